/*
 * Shows one impression tag name as a search result card. When tapped inside an
 * AddImpressionActivity, it hands the impression back to that activity. setCardContent ignores
 * cards without an impression, so the tag text and stored card stay as they were.
 */
package com.belvilor.android.demo.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.AddImpressionActivity;

/**
 * 搜索的印象
 */
public class CardSearchImpressionView extends AbstractCard<CardContent.Card> implements
		View.OnClickListener {

	private TextView tagView;

	public CardSearchImpressionView(Context context, String refer) {
		super(context, refer);
		initViews();
	}

	public CardSearchImpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.layer_item_search_impression, this);
		tagView = (TextView) findViewById(R.id.tv_impression_name);

		setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		if (card == null || card.impression == null) {
			return;
		}
		this.card = card;
		this.position = position;
		bindTagName();
	}

	private void bindTagName() {
		this.tagView.setText(this.card.impression.tagName);
	}

	@Override
	public void onClick(View view) {
		// A tap does nothing until a card with an impression has been bound, or when the hosting
		// context is not an AddImpressionActivity.
		if (this.card != null && this.card.impression != null) {
			if(getContext() instanceof AddImpressionActivity){
				((AddImpressionActivity)getContext()).onImpressionSelected(this.card.impression);
			}
		}
	}
}
