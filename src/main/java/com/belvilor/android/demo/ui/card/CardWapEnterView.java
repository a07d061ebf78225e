/*
 * Shows a tappable entrance picture that opens a web page. initView sizes the picture from the
 * screen width, and setCardContent stores the card and loads card.wapEntrance.picurl. A tap builds
 * a Message from the entrance's wapurl and refer and opens it in CommonWebviewActivity.
 */
package com.belvilor.android.demo.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.CommonWebviewActivity;
import com.belvilor.android.framework.store.model.Message;

import unnamed.DensityUtils;
import unnamed.ImageLoader2;
import unnamed.StringUtil2;

/**
 * 活动入口
 */
public class CardWapEnterView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

	private ImageView enterPicView;

	public CardWapEnterView(Context context, String refer) {
		super(context, refer);
		initView();
	}

	public CardWapEnterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(11)
	public CardWapEnterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_enter_view, this);
		enterPicView = (ImageView) findViewById(R.id.iv_enter_pic);
		// The height is a fifth of the screen width, so a 1080 px wide screen gives 216 px.
		enterPicView.getLayoutParams().height = DensityUtils.getScreenWidth(activity) / 5;
		setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card object, int position, ViewGroup parent) {
		if (object != null) {
			this.card = object;

			loadPicture();
		}
	}

	private void loadPicture() {
		// With no picture URL the image view keeps what it showed before, which for a reused view
		// can be an earlier card's picture.
		if (card != null && card.wapEntrance != null && StringUtil2.isNotEmpty(card.wapEntrance.picurl)) {
			ImageLoader2.display(card.wapEntrance.picurl, enterPicView);
		}
	}

	@Override
	public void onClick(View v) {
		// Without a wapurl the tap does nothing.
		if (card != null && card.wapEntrance != null && StringUtil2.isNotEmpty(card.wapEntrance.wapurl)) {
			Message message = new Message();
			message.url = card.wapEntrance.wapurl;
			message.refer = StringUtil2.isEmpty(card.wapEntrance.refer) ? "" : card.wapEntrance.refer;
			// message.refer carries the entrance's own refer, while message.source carries this
			// card's refer.
			message.source = getCardRefer();
			CommonWebviewActivity.start(activity, message);
		}
	}
}
