/*
 * Hosts a FeedbackMyPointFragment and opens the feedback form when the feedback view is tapped.
 * The form is started with request code 102, and a RESULT_OK reply reloads the fragment's session
 * list and sets hasFeedback. When the screen closes with that flag set, finish starts a
 * FeedbackInfoFetcher before the activity goes away.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.fragments.FeedbackMyPointFragment;

import unnamed.FeedbackInfoFetcher;
import unnamed.StringUtil2;

public class FeedbackCenterActivity extends BaseActivity implements View.OnClickListener {

	private String refer;
	private FaceVideo video;

	private View feedbackView;
	private FeedbackMyPointFragment pointFragment;
	private boolean hasFeedback;

	public static void start(Context context, String from) {
		Intent intent = new Intent(context, FeedbackCenterActivity.class);
		intent.putExtra("refer", from);
		context.startActivity(intent);
	}

	public static void startWithVideo(Context context, String from, FaceVideo video) {
		Intent intent = new Intent(context, FeedbackCenterActivity.class);
		intent.putExtra("video", video);
		intent.putExtra("refer", from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_feedback_center);
		setSwipeBackEnabled(false);
		// Extras are read before initViews builds the fragment. The click listener is attached
		// last, after the view has been found.
		initData();
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initData() {
		Intent intent = getIntent();
		if(intent != null) {
			refer = intent.getStringExtra("refer");
			video = (FaceVideo)intent.getSerializableExtra("video");
		}
	}

	private void initViews() {
		titleBar.titleText.setText(R.string.app_feedback);
		feedbackView = findViewById(R.id.view_feedback);
		// The fragment is added during onCreate, so pointFragment is set before onActivityResult
		// can call loadSessionList on it.
		pointFragment = FeedbackMyPointFragment.newInstance(getRseq());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_container, pointFragment);
		ft.commit();
	}

	private void bindListeners() {
		feedbackView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == feedbackView) {
			// The refer extra is passed on. When it is empty, this screen's own name, pfpoint, is
			// used as the source instead.
			FeedbackActivity.startFeedback(FeedbackCenterActivity.this, StringUtil2.isEmpty(refer)?getPageName():refer);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 102 is the request code used by FeedbackActivity.startFeedback, and that activity sets
		// RESULT_OK only when the server accepted the feedback.
		if(requestCode == 102 && resultCode == RESULT_OK) {
			pointFragment.loadSessionList();
			hasFeedback = true;
		}
	}

	@Override
	public void finish() {
		// The fetch runs only if at least one feedback was accepted while this screen was open.
		if(hasFeedback) {
			FeedbackInfoFetcher feedbackHelper = new FeedbackInfoFetcher();
			feedbackHelper.start();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "pfpoint";
	}
}
