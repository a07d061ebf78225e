/*
 * Binds each DuiPaiUserInfo to a game-wall row showing avatar, gender icon, win/loss record and
 * nickname. Rows are recycled through a ViewHolder kept in the view's tag, so every field set here
 * must be set on every bind. Tapping the avatar opens that user's personal page with the
 * "match_list" source.
 */
package com.belvilor.android.demo.game.gamewall;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.ImageLoader2;
import unnamed.ListBaseAdapter;

/**
 * @des 游戏Wall界面列表适配器
 */
public class GameWallAdapter extends ListBaseAdapter<DuiPaiUserInfo>{


    public GameWallAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled convertView already holds its ViewHolder, so the child lookups run only when
        // a new row is inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_game_wall, null);
            viewHolder = new ViewHolder();
            viewHolder.userGames = (TextView) convertView
                    .findViewById(R.id.tv_user_games);
            viewHolder.userNickName = (TextView) convertView
                    .findViewById(R.id.tv_user_nickname);
            viewHolder.userPic = (ImageView) convertView
                    .findViewById(R.id.iv_user_pic);
            viewHolder.userGender = (ImageView) convertView
					.findViewById(R.id.iv_user_gender);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
       final DuiPaiUserInfo userInfo = mList.get(position);
		// Visibility is restored first because a recycled row may have been hidden for a user with
		// an unknown gender.
		viewHolder.userGender.setVisibility(View.VISIBLE);
        if ("lady".equals(userInfo.gender)) {
			viewHolder.userGender.setImageResource(R.drawable.ic_female);
		} else if ("man".equals(userInfo.gender)) {
			viewHolder.userGender.setImageResource(R.drawable.ic_male);
		} else {
			viewHolder.userGender.setVisibility(View.GONE);
		}
        ImageLoader2.loadImage(userInfo.picAddress,viewHolder.userPic);
        // Builds the record text, for example winNum 5 and loseNum 3 give "5胜3负".
        viewHolder.userGames.setText(userInfo.winNum +"胜"+ userInfo.loseNum +"负");
		if (!TextUtils.isEmpty(userInfo.nickName)) {
			// Nicknames longer than 10 characters are cut to their first 10, so a 12-character
			// name shows only its first 10; an empty or null name clears the text so a recycled
			// row shows no old name.
			viewHolder.userNickName.setText(userInfo.nickName.length() > 10 ? userInfo.nickName.substring(0, 10) : userInfo.nickName);
		} else {
			viewHolder.userNickName.setText("");
		}

		// The listener is replaced on each bind so it captures the user of this position, not the
		// one the recycled row showed before.
		viewHolder.userPic.setOnClickListener(v -> PersonalPageActivity.start(mContext, userInfo, "match_list"));
        return convertView;
    }

    class ViewHolder {
        private TextView userGames;
        private TextView userNickName;
        private ImageView userPic;
		private ImageView userGender;
    }
}
