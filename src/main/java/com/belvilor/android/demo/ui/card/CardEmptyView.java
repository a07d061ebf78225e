/*
 * Placeholder card that inflates list_item_card_empty and then hides itself with GONE, so it takes
 * no room in the list.
 */
package com.belvilor.android.demo.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;

/**
 * 空卡片Card类
 */
public class CardEmptyView extends AbstractCard<CardContent.Card>{

	public CardEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CardEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public CardEmptyView(Context context,String refer) {
		super(context,refer);
		initViews();
	}
	
	private void initViews(){
		LayoutInflater.from(activity).inflate(R.layout.list_item_card_empty, this);
		setVisibility(View.GONE);
	}
	
	/**
	 * The item is ignored and nothing is stored, so card stays null, position keeps its default
	 * and getCardRefer returns just refer.
	 */
	@Override
	public void setCardContent(CardContent.Card item, int position,
			ViewGroup root) {
		
	}

}
