package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.belvilor.android.demo.WaquApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's emoji: names listed in assets/emoji/emoji.txt, one picture each (assets/emoji/NAME.png),
 * written in text as "[NAME]". Pages of 20 with the delete key last.
 */
public class EmojiManager {

	public static final String EMOJI_DELETE_NAME = "EMOJI_DELETE_NAME";
	private static final int PAGE_SIZE = 20;
	private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static EmojiManager instance;

	public List<List<String>> emojiGroups = new ArrayList<List<String>>();
	private final List<String> names = new ArrayList<String>();

	public static EmojiManager getInstance() {
		if (instance == null) {
			instance = new EmojiManager();
		}
		return instance;
	}

	public void loadEmojis() {
		names.clear();
		emojiGroups = new ArrayList<List<String>>();
		try {
			InputStream in = WaquApplication.getInstance().getAssets().open("emoji/emoji.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					names.add(line.trim());
				}
			}
			reader.close();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		List<String> page = null;
		for (String name : names) {
			if (page == null || page.size() == PAGE_SIZE) {
				page = new ArrayList<String>();
				emojiGroups.add(page);
			}
			page.add("[" + name + "]");
		}
		for (List<String> p : emojiGroups) {
			p.add(EMOJI_DELETE_NAME);
		}
	}

	private Bitmap bitmapOf(Context context, String key) {
		if (key == null || key.length() < 3) {
			return null;
		}
		if (names.isEmpty()) {
			loadEmojis();
		}
		String name = key.substring(1, key.length() - 1);
		if (!names.contains(name)) {
			return null;
		}
		try {
			InputStream in = context.getAssets().open("emoji/" + name + ".png");
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			return b;
		} catch (Exception e) {
			return null;
		}
	}

	/** the picture of one "[NAME]" key, or null for an unknown key */
	public SpannableString getEmojiSpan(Context context, String key) {
		Bitmap b = bitmapOf(context, key);
		if (b == null) {
			return null;
		}
		SpannableString span = new SpannableString(key);
		span.setSpan(new ImageSpan(context, b), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** the text with every known "[NAME]" shown as its picture */
	public SpannableString parseEmoji(Context context, String text) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		Matcher m = TOKEN.matcher(span);
		while (m.find()) {
			Bitmap b = bitmapOf(context, m.group());
			if (b != null) {
				span.setSpan(new ImageSpan(context, b), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}

	public SpannableString toSpannable(Context context, String text) {
		return parseEmoji(context, text);
	}

	/** the picture behind a key, for the emoji grid */
	public Bitmap getEmojiBitmap(Context context, String key) {
		return bitmapOf(context, key);
	}
}
