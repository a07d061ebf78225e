package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.widget.CircleImageView;

/**
 * The camera tab's game gallery: one row per game (icon, name), the selected one highlighted.
 */
public class SelectGameAdapter2 extends ListBaseAdapter<SelectGame> {

	private int mSelectedPosition;

	public SelectGameAdapter2(Context context) {
		super(context);
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_choose_game, null);
		}
		SelectGame game = getList().get(position);
		CircleImageView pic = (CircleImageView) convertView.findViewById(R.id.iv_game_pic);
		if (game.resId != 0) {
			pic.setImageResource(game.resId);
		} else {
			ImageLoader2.loadImage(game.pic, pic);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_game_name);
		name.setText(game.name);
		RelativeLayout frame = (RelativeLayout) convertView.findViewById(R.id.rlayout_game_pic);
		if (mSelectedPosition == position) {
			name.setTextColor(mContext.getResources().getColor(R.color.blue_normal));
			frame.setBackgroundResource(R.drawable.bg_circle_solid_blue);
		} else {
			name.setTextColor(mContext.getResources().getColor(R.color.white));
			frame.setBackgroundResource(R.drawable.transparent);
		}
		return convertView;
	}
}
