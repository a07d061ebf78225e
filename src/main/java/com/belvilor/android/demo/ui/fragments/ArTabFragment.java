/*
 * Shows one tab of AR resources in a grid. newInstance packs the tab id, gid and read-only flag
 * into arguments, and the first onCreateView reads them, builds the views and starts loading. The
 * history tab is filled from the local ArRes table after a 500 ms delay, and every other tab comes
 * from the network through ArResLoadTask, which either fills the adapter or shows a retry status.
 * Tapping an item marks it selected, notifies the tab listener, hands the resource's id, zip path,
 * download URL and version to the resource listener, and writes the item back to the table.
 */
package com.belvilor.android.demo.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.dao.ArResDao;
import com.android.duipai.presenter.store.model.ArRes;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.ArResContent;
import com.belvilor.android.demo.shoot.ui.ShootArResourceView;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.util.List;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.ArResAdapter;
import unnamed.ArTabFirstRunnable;
import unnamed.ArTabSecondRunnable;
import unnamed.CacheCleaner;
import unnamed.DaoManager;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class ArTabFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View rootView;
	private GridView gridView;
	private ArResAdapter adapter;
	private List<ArRes> arList;
	private int gid;
	private String tabId;

	private ShootArResourceView.OnItemClickListener resourceListener;

	private LinearLayout statusLayout;
	private TextView errorText;
	private ImageView statusImage;
	private BaseActivity activity;
	private boolean isWyw;

	/**
	 * A value of -1 means no item is selected; the adapter receives it when it is created and on
	 * every change.
	 */
	private int selectedPosition = -1;

	private OnArTabSelectListener listener;

	public static ArTabFragment newInstance(String tabId, int gid, boolean isWyw) {
		ArTabFragment arTabFragment = new ArTabFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("gid", gid);
		bundle.putString("tab_id", tabId);
		bundle.putBoolean("isWYW", isWyw);
		arTabFragment.setArguments(bundle);
		return arTabFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a BaseActivity; loadLocalData uses this reference to reach the
		// UI thread.
		this.activity = (BaseActivity) activity;
	}

	public void setWywMode(boolean wywFlag) {
		this.isWyw = wywFlag;
		// The adapter is null until the views exist, and initViews then applies the stored flag.
		// Switching mode with an adapter present also clears the selection.
		if (adapter != null) {
			adapter.setReadOnly(this.isWyw);
			clearSelection();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so arguments are read and views built only on the first
		// call, and later calls reuse it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_list_ar_res_view,
					container, false);

			gid = getArguments().getInt("gid");
			tabId = getArguments().getString("tab_id");
			isWyw = getArguments().getBoolean("isWYW");

			initViews();

		}

		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	public void initViews() {
		gridView = (GridView) rootView.findViewById(R.id.res_grid_view);
		adapter = new ArResAdapter(getContext());
		adapter.setReadOnly(isWyw);
		adapter.setSelectedPosition(selectedPosition);

		statusLayout = (LinearLayout) rootView.findViewById(R.id.lv_load_status);
		statusImage = (ImageView) rootView.findViewById(R.id.iv_load_status);
		errorText = (TextView) rootView.findViewById(R.id.tv_load_error);
		statusImage.setOnClickListener(this);

		gridView.setOnItemClickListener(this);

		loadData();
	}

	public void loadData() {
		if (ArResContent.HISTORY.equals(tabId)) {
			new Handler().postDelayed(ArTabFirstRunnable.create(this), 500);
		} else {
			new ArResLoadTask().start(ArResContent.class);
		}
	}

	/**
	 * Reads every stored resource through the DAO's getAllArByDesc, then runs showData through
	 * runOnUiThread so the adapter and views are updated on the UI thread.
	 */
	private void loadLocalData() {
		arList = ((ArResDao) DaoManager.getInstance().getDao(ArRes.class)).getAllArByDesc();
		activity.runOnUiThread(ArTabSecondRunnable.create(this));
	}

	private void showData() {
		// When ToastUtil.isEmpty reports the list empty, the no-content status replaces the grid.
		if (!ToastUtil.isEmpty(arList)) {
			adapter.setList(arList);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			statusLayout.setVisibility(View.GONE);
		} else {
			statusLayout.setVisibility(View.VISIBLE);
			statusImage.setImageResource(R.drawable.ic_no_content);
			errorText.setText("未找到内容");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedPosition = position;
		adapter.setSelectedPosition(selectedPosition);
		adapter.notifyDataSetChanged();
		if (listener != null) {
			listener.onArTabSelected(this);
		}

		// 触发列表外部监听
		if (resourceListener != null && !ToastUtil.isEmpty(arList)) {
			ArRes arRes = arList.get(position);

			// The zip path is the AR cache directory plus id, underscore and version, so id 12
			// with version 3 gives "<dir>12_3.zip". The first argument is always 0. The item is
			// then written back with insertOrReplace into the table that the history tab reads.
			resourceListener.onItemClick(
					0,
					arRes.id, CacheCleaner.getArResPath() + arRes.id + "_" + arRes.version + ".zip",
					position, arRes.downloadUrl, arRes.version);

			// 更新本次使用数据
			DaoManager.getInstance().getDao(ArRes.class).insertOrReplace(arRes);
		}
	}

	public void setResourceListener(ShootArResourceView.OnItemClickListener listener) {
		// Both setters keep the first non-null listener and ignore later calls.
		if (this.resourceListener == null) {
			this.resourceListener = listener;
		}
	}

	public void setListener(OnArTabSelectListener listener) {
		if (this.listener == null) {
			this.listener = listener;
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the status image hides the status and repeats the same load as the first time.
		if (v == statusImage) {
			statusLayout.setVisibility(View.GONE);
			loadData();
		}
	}

	public void clearSelection() {
		selectedPosition = -1;
		adapter.setSelectedPosition(selectedPosition);
		adapter.notifyDataSetChanged();
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	class ArResLoadTask extends ApiTask {

		private ArResLoadTask() {
		}

		@Override
		protected void onSuccess(Object obj) {
			ArResContent content = (ArResContent) obj;
			onContentLoaded(content);
		}

		@Override
		protected String generalUrl() {
			RequestParams params = new RequestParams();
			// gid is always sent, but tabId is sent only when it is non-empty and not the hot tab,
			// so the hot tab requests with gid alone.
			params.add("gid", gid);
			if (StringUtil2.isNotEmpty(tabId)
					&& !ArResContent.HOT.equals(tabId)) {
				params.add("tabId", tabId);
			}
			String url = UrlConfig.getInstance().buildUrl(
					params.getParams(),
					UrlConfig.getInstance().listArResourcesUrl);
			return url;
		}

		@Override
		protected void onAuthFailure(int code) {
			// Auth failures and API errors both fall back to the same retry status.
			showErrorStatus();
		}

		@Override
		protected void onError(int code, ApiError error) {
			showErrorStatus();
		}

		protected void onContentLoaded(ArResContent content) {
			// A null response or an empty data list counts as a failure, so an empty tab shows the
			// retry status rather than an empty grid.
			if (content == null || ToastUtil.isEmpty(content.dataList)) {
				showErrorStatus();
				return;
			}

			statusLayout.setVisibility(View.GONE);

			onDataLoaded(content);
		}
	}

	private void onDataLoaded(ArResContent content) {
		adapter.setList(content.dataList);
		arList = content.dataList;
		gridView.setAdapter(adapter);
	}

	private void showErrorStatus() {
		// The message depends on connectivity: with a network the tab reports no content, and
		// without one it reports no connection. Both messages ask the user to retry through the
		// status image.
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			statusLayout.setVisibility(View.VISIBLE);
			statusImage.setImageResource(R.drawable.ic_no_content);
			errorText.setText("未找到内容，请重试");
		} else {
			statusLayout.setVisibility(View.VISIBLE);
			statusImage.setImageResource(R.drawable.ic_no_network);
			errorText.setText("网络未连接，请重试");
		}
	}

	@Override
	public String getRefer() {
		return null;
	}

	public interface OnArTabSelectListener {
		void onArTabSelected(ArTabFragment fragment);
	}

	/**
	 * These static helpers give code outside the class access to the private loadLocalData and
	 * showData.
	 */
	public static void runLoadLocalData(ArTabFragment fragment) {
		fragment.loadLocalData();
	}

	public static void runShowData(ArTabFragment fragment) {
		fragment.showData();
	}
}
