/*
 * Shows the logged-in user's saved FaceRecord drafts in a list and lets the user clear them all.
 * onCreate sets up the title bar and list, then loadDrafts asks FaceRecordDao for the session
 * user's records and either fills the adapter or shows the no-content status. onResume runs the
 * same load again once the adapter exists. The title-bar action text opens a confirm dialog.
 * Confirming switches the page to its empty state at once and passes the deletion to a
 * ClearDraftsTask run through ThreadPool.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.duipai.presenter.store.dao.FaceRecordDao;
import com.android.duipai.presenter.store.model.FaceRecord;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

import unnamed.ClearDraftsTask;
import unnamed.DraftBoxAdapter;
import unnamed.ThreadPool;
import unnamed.DaoManager;
import unnamed.ToastUtil;
import unnamed.StringUtil2;
import unnamed.CommonDialog;

public class DraftBoxActivity extends BaseActivity implements OnClickListener{

	private ScrollOverListView draftListView;
	private DraftBoxAdapter draftAdapter;
	//需要删除的小视频列表
	private List<FaceRecord> draftRecords = null;
	/**
	 * Created on the first showClearDialog call and reused after that. Its title and buttons are
	 * set again each time it is shown.
	 */
	private CommonDialog clearDialog;
	private LoadStatusView statusView;

	@Override
	public String getPageName() {
		return "my_draft";
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, DraftBoxActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_draft_box);
		initViews();
		loadDrafts();
	}

	/**
	 * 加载草稿
	 */
	private void loadDrafts() {
		DuiPaiUserInfo duiPaiUserInfo = Session.getInstance().getCurDpUserInfo();
		// With no session user or an empty uid, this returns before touching any view. The list
		// then stays as initViews left it, with the clear action still visible.
		if (duiPaiUserInfo == null || StringUtil2.isEmpty(duiPaiUserInfo.uid)) {
			return;
		}
		AbstractDao abstractDao = DaoManager.getInstance().getDao(FaceRecord.class);
		// draftRecords is non-null only after an earlier load, so on a reload (for example the
		// onResume that follows onCreate) the old rows are cleared before the query.
		if (draftRecords != null) {
			draftAdapter.clear();
			draftAdapter.notifyDataSetChanged();
		}
		// If no DAO is returned, draftRecords keeps its previous value, and the empty check below
		// decides on that value.
		if (abstractDao != null) {
			draftRecords = ((FaceRecordDao) abstractDao).loadAllByUser(duiPaiUserInfo.uid);
		}
		// An empty result hides the clear action, because there is nothing to clear. A non-empty
		// one hides the status view and hands the records to the adapter.
		if (ToastUtil.isEmpty(draftRecords)) {
			titleBar.actionText.setVisibility(View.GONE);
			statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, "my_draft");
		} else {
			titleBar.actionText.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.GONE);
			draftAdapter.setList(draftRecords);
		}
		draftListView.setAdapter(draftAdapter);
	}

	private void initViews() {
		titleBar.titleText.setText("草稿箱");
		titleBar.actionText.setVisibility(View.VISIBLE);
		titleBar.actionText.setTextColor(getResources().getColor(R.color.main_sub_gray));
		titleBar.actionText.setText("清空");
		titleBar.actionText.setOnClickListener(this);
		statusView = (LoadStatusView) findViewById(R.id.lsv_status);
		draftListView = (ScrollOverListView) findViewById(R.id.lv_relate_pl_of_pl);
		// The adapter gets the status view too, so it can change the empty state itself.
		draftAdapter = new DraftBoxAdapter(this, statusView, getPageName());
		draftListView.setAdapter(draftAdapter);
	}

	@Override
	public void onClick(View view) {
		if (view == titleBar.actionText) {
			showClearDialog();
		}
	}

	private void showClearDialog() {

		if (clearDialog == null) {
			clearDialog = new CommonDialog(activity);
		}
		clearDialog.setTitle("确认清空草稿箱吗？清空后不可恢复");
		clearDialog.setMessage("");
		clearDialog.setPositiveButton("清空", this::onClearConfirmed);
		clearDialog.setNegativeButton("放弃", this::onClearCancelled);
		clearDialog.show();
	}

	private void onClearConfirmed(View v) {

		// The empty status and hidden action are shown before ClearDraftsTask runs, not after it
		// finishes.
		statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, "my_draft");
		clearDialog.dismiss();
		titleBar.actionText.setVisibility(View.GONE);
		clearAllDrafts();
	}

	private void onClearCancelled(View v) {
		clearDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// draftAdapter is null until initViews has run in onCreate, and loadDrafts dereferences
		// it.
		if (draftAdapter != null) {
			loadDrafts();
		}
	}

	/**
	 * 清空草稿箱
	 */
	private void clearAllDrafts() {
		// The task receives this activity.
		ThreadPool.execute(new ClearDraftsTask(this));
	}

}
