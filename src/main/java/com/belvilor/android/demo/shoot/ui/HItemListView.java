/*
 * Shows a horizontal list of cards, either impressions or friends, whose entry at position 0 opens
 * the screen for adding more. setDeleteListener sets the type, refer, activity and delete
 * callback, and must run before the first addCard, since the adapter is built from type and the
 * callback at that point. addCard rejects a duplicate and shows a toast. Impressions count as
 * duplicates by tag name and friends by uid.
 */
package com.belvilor.android.demo.shoot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.AddImpressionActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;
import com.belvilor.android.demo.ui.extendviews.HListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ImpressionAdapter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class HItemListView extends RelativeLayout implements HListView.OnItemClickListener {
    public static final int TYPE_IMPRESSION = 0;
    public static final int TYPE_FRIEND = 1;
    private ImpressionAdapter adapter;
    private HListView listView;
    private BaseActivity activity;
    private String refer;
    private ImpressionAdapter.OnDeleteListener deleteListener;
    private int type;

    public HItemListView(BaseActivity activity, int type) {
        super(activity);
        LayoutInflater.from(getContext()).inflate(R.layout.include_hv_item_listview, this);
        initList();
    }

    public HItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.include_hv_item_listview, this);
        initList();
    }

    public HItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.include_hv_item_listview, this);
        initList();
    }

    private void initList(){
        listView = (HListView) findViewById(R.id.hlistview);
        listView.setOnItemClickListener(this);
        // -1 is passed so that no index starts out selected.
        listView.setSelectedIndex(-1);
    }

    public boolean addCard(CardContent.Card card){
        boolean flag = true;
        // The adapter is built once, so a type or delete callback set after the first card does
        // not reach it.
        if(adapter == null){
            adapter = new ImpressionAdapter(getContext(), type, deleteListener);
        }
        if(!containsCard(card)){
            adapter.add(card);
            // The adapter is set again after each add so the list redraws with the new card.
            listView.setAdapter(adapter);
        }else{
            ToastUtil.showToast("已添加");
            flag = false;
        }
        return flag;
    }

    private boolean containsCard(CardContent.Card card){
        boolean flag = false;
        if(!ToastUtil.isEmpty(getList())){
            Iterator<CardContent.Card> iterator = getList().iterator();
            while (iterator.hasNext()){
                CardContent.Card c1 = iterator.next();
                // Null cards never match. Impressions match on an equal non-empty tagName, friends
                // on an equal non-empty uid. The loop goes on after a match, but the result is the
                // same.
                if(c1 != null && card != null){
                    if(type == TYPE_IMPRESSION){
                        if(card.impression != null && c1.impression != null
                                && StringUtil2.isNotEmpty(card.impression.tagName) && card.impression.tagName.equals(c1.impression.tagName)){
                            flag = true;
                        }
                    }else{
                        if(c1.user != null && card.user != null
                                && StringUtil2.isNotEmpty(c1.user.uid) && c1.user.uid.equals(card.user.uid)){
                            flag = true;
                        }
                    }
                }
            }
        }
        return flag;
    }

    public void setDeleteListener(BaseActivity act, int type, String refer, final ImpressionAdapter.OnDeleteListener deleteListener){
        this.type = type;
        this.refer = refer;
        this.deleteListener = deleteListener;
        activity = act;
    }

    public void removeCard(int position){
        // A position at or beyond the list size is ignored.
        if(adapter.getList().size() > position){
            adapter.getList().remove(position);
            listView.setAdapter(adapter);
        }
    }

    public List<CardContent.Card> getList(){
        // With no adapter or no cards, a new empty list is returned, so adding to it does not
        // change the view. Otherwise the adapter's own list is returned without a copy.
        List<CardContent.Card> list = new ArrayList<>();
        if(adapter != null && !ToastUtil.isEmpty(adapter.getList())){
            list = adapter.getList();
        }
        return list;
    }

    @Override
    public void onItemClick(View v, int position) {
        // Position 0 is the add entry. Friends can still open search while 10 or fewer are listed,
        // impressions their picker while 6 or fewer are.
        if(position == 0){
            // Positions other than 0 are ignored. The size checks run at tap time, so one friend
            // beyond 10 or one impression beyond 6 blocks the add screen.
            if(type == TYPE_FRIEND){
                if(getList().size() > 10) {
                    ToastUtil.showToast("脸神好友不能超过10个");
                }else{
                    SearchFriendsActivity.start(activity, refer);
                }
            }else if(type == TYPE_IMPRESSION){
                if(getList().size() > 6){
                    ToastUtil.showToast("印象不能超过6个");
                }else{
                    AddImpressionActivity.startForRefer(activity, refer);
                }
            }
        }
    }
}
