/*
 * Shows a paged list of cards for the block-management screen, fetched 20 at a time from
 * forbidListUrl by the inner ForbidListTask. A task with page 1 replaces the adapter's list, and
 * any other page appends to it. userInfo keeps the last response, and its last_pos gives the next
 * offset, with -1 marking the end. A broadcast receiver is registered in onCreate and unregistered
 * in onDestroy; on a removal-success action it switches to the no-content state once the list is
 * empty. onResume reports a page view carrying the anchor uid and source refer read from the
 * launching intent.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import unnamed.ApiTask;
import unnamed.CardAdapter;
import unnamed.StatsReporter;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ApiError;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class ForbidListActivity extends BaseActivity implements LoadStatusView.LoadErrorListener,ScrollOverListView.OnPullDownListener {
	
	private LoadStatusView statusView;
	private ScrollOverListView listView;
	private UserInfoContent userInfo;//分页加载返回数据
	private CardAdapter adapter;
	private String anchorUid;
	private String sourceRefer;

	/**
	 * Created and registered in onCreate; the null check in unregisterRemoveReceiver covers the
	 * case where it was never created.
	 */
	private ForbidRemoveReceiver removeReceiver;
	
	class ForbidRemoveReceiver extends BroadcastReceiver {

		private ForbidRemoveReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && StringUtil2.isNotEmpty(intent.getAction())){
				if("action_forbid_remove_success".equals(intent.getAction())){
					// The receiver does not change the list itself; it only reacts when the
					// adapter already holds zero items.
					if(adapter.getList().size() == 0){
						listView.setHideFooter();
						statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT,getPageName());
					}
				}
			}
		}
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, ForbidListActivity.class));
	}

	@Override
	public String getPageName() {
		return "pffl";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnabled(false);
		setContentView(R.layout.layer_forbid_list);
		
		registerRemoveReceiver();
		
		// Either extra may be absent; onResume then reports an empty value instead of null.
		anchorUid = getIntent().getStringExtra("anchor_uid");
		sourceRefer = getIntent().getStringExtra("sourceRefer");
		
		initViews();
		new ForbidListTask(1).start(UserInfoContent.class);
	}
	
	@Override
	protected void onResume() {
		// For example, with no anchor uid extra this sends "info:". The event is tracked before
		// super.onResume runs.
		StatsReporter.getInstance().track(new String[]{"refer:" + getPageName(),"info:" + ((StringUtil2.isNotEmpty(anchorUid))?anchorUid:""),
				"source:" + ((StringUtil2.isNotEmpty(sourceRefer))?sourceRefer:""),"rseq:"+getRseq()});	
		super.onResume();
	}
	
	private void initViews() {
		titleBar.titleView.setText("屏蔽管理");
		statusView = (LoadStatusView) findViewById(R.id.lsv_status);
		listView = (ScrollOverListView) findViewById(R.id.lv_relate_pl_of_pl);
		adapter = new CardAdapter(this,getPageName());
		listView.setAdapter(adapter);
		listView.setOnPullDownListener(this);
		statusView.setLoadErrorListener(this);
	}


	/**
	 * A pull-down starts no reload here, so the list shown stays unchanged.
	 */
	@Override
	public void onRefresh() {
	}


	@Override
	public void onMore() {
		// The footer is shown right away and hidden again in the else branch when there is nothing
		// more to fetch.
		listView.setShowFooter();
		if (userInfo != null && userInfo.last_pos != -1) {//有分页数据
			new ForbidListTask(2).start(UserInfoContent.class);
		} else {
			listView.getMoreComplete();
			listView.setHideFooter();
		}		
	}

	@Override
	public void onRetry() {
		new ForbidListTask(1).start(UserInfoContent.class);
	}

	@Override
	public void onNoContentClick() {
		new ForbidListTask(1).start(UserInfoContent.class);
	}
	
	class ForbidListTask extends ApiTask {

		private int page;

		private ForbidListTask(int page) {
			this.page = page;
		}
		@Override
		protected String generalUrl() {
			RequestParams builder = new RequestParams();
			builder.append("size", 20);
			// Unlike later pages, page 1 sends only size=20 and no start parameter; later pages
			// send start set to the saved last_pos.
			if (userInfo != null && page != 1) {
				builder.append("start", userInfo.last_pos);
			}
			return UrlConfig.getInstance().buildUrl(builder.build(),UrlConfig.getInstance().forbidListUrl);
		}

		@Override
		protected void onSuccess(Object data) {
			renderUserInfo((UserInfoContent) data);
		}

		@Override
		protected void onPreExecute() {
			if (page == 1) {
				listView.setHideFooter();
				if (adapter.getCount() == 0) {
					statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING,getPageName());
				}
			} 
		}

		@Override
		protected void onError(int errorCode, ApiError baseError) {
			listView.setHideFooter();
			listView.getMoreComplete();
			listView.refreshComplete();
			// Only a first-page failure with nothing on screen shows the error state: code 1 when
			// the network is connected, code 2 when it is not.
			if (page == 1 && adapter.getCount() == 0) {
				statusView.setStatus(NetworkUtils.isConnected(context) ? 1 : 2,getPageName());
			}
		}
		
		@Override
		protected void onAuthFailure(int errorCode) {
			listView.setHideFooter();
			listView.getMoreComplete();
			listView.refreshComplete();
			if (page == 1 && adapter.getCount() == 0) {
				statusView.setStatus(NetworkUtils.isConnected(context) ? 1 : 2,getPageName());
			}
		}

		protected void renderUserInfo(final UserInfoContent userInfotemp) {
			// Stored even when null or empty, so onMore's check then stops further paging.
			userInfo = userInfotemp;
			listView.refreshComplete();
			listView.getMoreComplete();
			if(page == 1){
				statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN,getPageName());	
			}
			// 更新卡片数据
			if (userInfo != null && !ToastUtil.isEmpty(userInfo.cards)) {
				// Page 1 replaces the whole list, which drops stale rows after a retry; later
				// pages append.
				if (page == 1) {
					adapter.setList(userInfo.cards);
				} else {
					adapter.addAll(userInfo.cards);
				}
				adapter.notifyDataSetChanged();
				// A last_pos of -1 hides the footer; any other value keeps it visible for the next
				// onMore.
				if (userInfo.last_pos == -1) {
					listView.setHideFooter();
				} else {
					listView.setShowFooter();
				}
			} else {
				listView.setHideFooter();
				// 无数据时,显示无记录(只有在第一次加载时,没有数据才显示)
				if (page == 1 && adapter.getCount() == 0) {
					statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT,getPageName());
				}
			}
		}
	}
	
	private void registerRemoveReceiver() {
		removeReceiver = new ForbidRemoveReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_forbid_remove_success");
		// Only the removal-success action is delivered to this receiver.
		registerReceiver(removeReceiver, filter);
	}
	
	private void unregisterRemoveReceiver(){
		// Guards against unregistering a receiver that was never created.
		if(removeReceiver != null){
			unregisterReceiver(removeReceiver);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterRemoveReceiver();
	}
	
}
