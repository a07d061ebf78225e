package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the face engines' model files (and the default AR sticker) out of the assets into the app's files
 * directory, where the engines read them by path.
 */
public class ModelPathProvider {
    private static final String HUMAN_ACTION_MODEL = "human_action.model";
    private static final String FACE_ATTRIBUTE_MODEL = "face_attribute.model";

    public static void init(Context context) {
        getHumanActionModelPath(context);
        getFaceAttributeModelPath(context);
    }

    public static String getHumanActionModelPath(Context context) {
        return getModelPath(context, HUMAN_ACTION_MODEL);
    }

    public static String getFaceAttributeModelPath(Context context) {
        return getModelPath(context, FACE_ATTRIBUTE_MODEL);
    }

    /** The copied file's path, or null when the asset is not shipped. */
    public static String getModelPath(Context context, String assetName) {
        File dir = new File(context.getFilesDir(), "models");
        File file = new File(dir, assetName);
        if (file.exists()) {
            return file.getPath();
        }
        dir.mkdirs();
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }
}
