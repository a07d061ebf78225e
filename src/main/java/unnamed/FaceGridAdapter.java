package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvilor.android.demo.R;

import java.util.List;

/**
 * One page of the emoji panel: a grid of emoji pictures; the item is the emoji's key.
 */
public class FaceGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> keys;

	public FaceGridAdapter(Context context, List<String> keys) {
		this.context = context;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return keys == null ? 0 : keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		int size = DensityUtils.dp2px(context, 36f);
		view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		String key = keys.get(position);
		if (EmojiManager.EMOJI_DELETE_NAME.equals(key)) {
			view.setImageResource(R.drawable.ic_live_voice_cancel);
		} else {
			view.setImageBitmap(EmojiManager.getInstance().getEmojiBitmap(context, key));
		}
		return view;
	}
}
