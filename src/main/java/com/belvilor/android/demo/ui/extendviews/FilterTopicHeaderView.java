/*
 * Header holding a horizontal HListView of topic tabs backed by a TopicListAdapter. setTopics
 * refills the adapter and binds it again, and the lookup methods convert between tab positions and
 * tab ids. setCheckedItem marks a tab selected in both the adapter and the list.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.ArResContent;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.util.List;

import unnamed.ToastUtil;
import unnamed.TopicListAdapter;

/**
 * 标签页头部，包括标签列表等
 */

public class FilterTopicHeaderView extends LinearLayout{

	private LinearLayout topicsLayout;
	public HListView topicListView;
	public TopicListAdapter topicAdapter; //话题标签adapter

	private BaseActivity activity;

	public FilterTopicHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public FilterTopicHeaderView(Context context, AttributeSet attr) {
		super(context, attr);
		
		initView(context);
	}
	
	private void initView(Context context) {
		// The context must be a BaseActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (BaseActivity) context;
		LayoutInflater.from(activity).inflate(R.layout.layer_filter_topic_header, this);
		topicsLayout = (LinearLayout) findViewById(R.id.layout_topics);
		topicListView = (HListView) findViewById(R.id.topic_list_view);
		topicAdapter = new TopicListAdapter(activity);
	}

	public void setTopics(List<ArResContent.ArTab> topics) {
		//话题
		topicAdapter.clean();
		// The adapter is cleared first so repeated calls replace the topics. setAdapter is called
		// again so HListView rebuilds its item views.
		topicAdapter.addAll(topics);
		topicsLayout.setVisibility(View.VISIBLE);
		topicListView.setVisibility(View.VISIBLE);
		topicListView.setAdapter(topicAdapter);
	}

	public String getTopicId(int selected) {
		// An index at or past the end yields ArResContent.EMPTY, and so does a null tab.
		if (topicAdapter.getList().size() <= selected) {
			return ArResContent.EMPTY;
		}
		
		ArResContent.ArTab tab = topicAdapter.getList().get(selected);
		if (tab == null) {
			return ArResContent.EMPTY;
		}
		return tab.tabId;
	}

	public int getTopicIndex(String topicId) {
		// Falls back to 0, the first tab, when the list is empty or no tab has the id, so a miss
		// looks the same as a match at index 0. A null topicId throws NullPointerException once
		// the list has tabs.
		int result = 0;
		if (!ToastUtil.isEmpty(topicAdapter.getList())) {
			for (ArResContent.ArTab tab : topicAdapter.getList()) {
				if (topicId.equals(tab.tabId)) {
					result = topicAdapter.getList().indexOf(tab);
					break;
				}
			}
		}
		return result;
	}

	public void setCheckedItem(int selectedIndex, String tabId) {
		// The adapter's selected id is set before selectTab, which swaps tab icons and schedules
		// centring of the chosen tab.
		topicAdapter.setSelectedTabId(tabId);
		topicListView.selectTab(selectedIndex);
	}

	public void setTopicOnClickListener(HListView.OnItemClickListener listener) {
		topicListView.setOnItemClickListener(listener);
	}
}
