package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.demo.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageAdapter;
import unnamed.DensityUtils;
import unnamed.PopupListWindow;

/**
 * Base of the rows that show one line of text (text, missed call, call time).
 */
public abstract class AbsImTextView extends AbsChatMsgView {

	public TextView contentView;

	public AbsImTextView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
	}

	public AbsImTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsImTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** long press on the text offers "删除" */
	protected void showPopupMenu() {
		if (contentView == null) {
			return;
		}
		PopupListWindow popupListWindow = new PopupListWindow();
		List<String> lists = new ArrayList<String>();
		lists.add("删除");
		popupListWindow.showPopupListWindow(context, contentView, lists, new PopupListWindow.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, int which) {
				if (adapter != null && adapter.msgActionListener != null && which == 0) {
					adapter.msgActionListener.onDeleteMessage(msgInfo);
				}
			}
		});
		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.popuplist_arrow);
		popupListWindow.setIndicatorView(arrow);
		popupListWindow.setIndicatorSize(DensityUtils.dp2px(context, 16f), DensityUtils.dp2px(context, 8f));
	}



}
