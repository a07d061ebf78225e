package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.framework.Application;

/**
 * The clipboard and the soft keyboard.
 */
public class ClipboardHelper {

	public static void copy(String text) {
		ClipboardManager manager = (ClipboardManager) Application.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * At launch: a copied share link of the app that carries a channel ("puid") counts as the deep link
	 * with that channel, unless the launch already came with one.
	 */
	public static void checkClipboard(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = manager.getPrimaryClip();
				if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
					return;
				}
				String text = clip.getItemAt(0).getText().toString().trim();
				if (!text.startsWith("http") && !text.startsWith("lian://")) {
					return;
				}
				String channel = Uri.parse(text).getQueryParameter("puid");
				if (StringUtil2.isNotEmpty(channel) && StringUtil2.isEmpty(WaquApplication.getInstance().channelId)) {
					WaquApplication.getInstance().channelId = channel;
				}
			}
		});
	}

	public static void showSoftInput(Context context, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
