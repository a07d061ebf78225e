/*
 * Renders a title card: a tip line that appears only when the card has a non-empty tip, with the
 * title below it. Each constructor inflates the layout and looks up both text views, so
 * setCardContent relies on initView having run first.
 */
package com.belvilor.android.demo.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;

import unnamed.StringUtil2;

/**
 * 标题卡片
 */
public class CardTitleView extends AbstractCard<CardContent.Card> {

	private TextView titleView;

	private TextView tipView;

	public CardTitleView(Context context, String refer) {
		super(context, refer);
		initView();
	}

	public CardTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.include_card_tip_view, this);
		tipView = (TextView) findViewById(R.id.tv_first_title);
		titleView = (TextView) findViewById(R.id.tv_second_title);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		if (card != null) {
			this.card = card;

			// Hiding the tip first resets a recycled view, so a tip shown for an earlier card does
			// not stay when the new card has none.
			tipView.setVisibility(View.GONE);
			if (StringUtil2.isNotEmpty(this.card.tip)) {
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(this.card.tip);
			}
			titleView.setText(StringUtil2.isEmpty(this.card.title) ? "" : this.card.title);

			// The blue title colour is set only for this refer, and no branch here sets any other
			// colour.
			if ("add_contact_friends".equals(refer)) {
				titleView.setTextColor(activity.getResources().getColor(R.color.blue_normal));
			}
		}
	}
}
