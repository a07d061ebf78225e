package unnamed;

import android.content.Context;

import com.belvilor.android.demo.content.ExpandableContent;
import com.belvilor.android.framework.Application;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The provinces and their cities (assets/address.json), read once and kept.
 */
public class AddressDataLoader {
    private static List<ExpandableContent> addresses;

    /** Reads the list ahead of the first picker, off the calling thread. */
    public static void load() {
        final Context context = Application.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAddresses(context);
            }
        }).start();
    }

    public static synchronized List<ExpandableContent> loadAddresses(Context context) {
        if (addresses == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("address.json"), "UTF-8")) {
                addresses = new Gson().fromJson(reader, new TypeToken<List<ExpandableContent>>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            if (addresses == null) {
                addresses = new ArrayList<ExpandableContent>();
            }
        }
        return addresses;
    }
}
