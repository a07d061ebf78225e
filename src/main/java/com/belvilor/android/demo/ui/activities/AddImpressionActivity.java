/*
 * Lets the user pick an impression tag, either from recommendations for an optional video or from
 * search results, and returns it to the caller with RESULT_OK. Callers start it for result with
 * request code 152 and pass a refer and, optionally, a FaceVideo. onCreate reads the video before
 * initViews so the recommendations can use it. Typing a non-empty query starts an
 * ImpressionSearchLoader. For the "pplays" source, a pick that is not praised goes through
 * AddImpressionLoader behind a progress dialog that cannot be cancelled. Static helpers let other
 * classes reach the private views, the video, the dialog and the finishing step.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.android.duipai.presenter.store.model.Impression;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.content.RecomImpressionContent;
import com.belvilor.android.demo.ui.extendviews.RecomImpressionView;
import com.belvilor.android.demo.ui.extendviews.SearchTitleView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import unnamed.ImpressionSearchLoader;
import unnamed.AddImpressionLoader;
import unnamed.StatsReporter;
import unnamed.StringUtil2;

/**
 *
 * 添加印象界面
 *
 */
public class AddImpressionActivity extends BaseActivity implements SearchTitleView.OnKeyInputListener, ScrollOverListView.OnPullDownListener {
	private RecomImpressionView recomImpressionView;
	private SearchTitleView searchTitleView;
	private ProgressDialog loadingDialog;
	private FaceVideo faceVideo;

	public static SearchTitleView getSearchTitleView(AddImpressionActivity activity) {
		return activity.searchTitleView;
	}

	public static void returnImpression(AddImpressionActivity activity, Impression impression) {
		activity.finishWithImpression(impression);
	}

	public static RecomImpressionView getRecomImpressionView(AddImpressionActivity activity) {
		return activity.recomImpressionView;
	}

	public static FaceVideo getFaceVideo(AddImpressionActivity activity) {
		return activity.faceVideo;
	}

	public static void hideLoadingDialog(AddImpressionActivity activity) {
		activity.dismissLoadingDialog();
	}

	public static void startForRefer(Activity from, String refer) {
		Intent intent = new Intent(from, AddImpressionActivity.class);
		intent.putExtra("source_refer", refer);
		from.startActivityForResult(intent, 152);
	}

	public static void startWithVideo(Activity from, String refer, FaceVideo faceVideo) {
		Intent intent = new Intent(from, AddImpressionActivity.class);
		intent.putExtra("source_refer", refer);
		intent.putExtra("extra_video", faceVideo);
		from.startActivityForResult(intent, 152);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setSwipeBackEnabled(false);
		setFullscreenLegacy();
		setContentView(R.layout.layer_add_impression);
		readVideoExtra();
		initViews();
	}

	private void readVideoExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			// startForRefer adds no video extra, so in that case faceVideo stays null.
			faceVideo = (FaceVideo) intent.getSerializableExtra("extra_video");
		}
	}

	private void initViews() {
		applyTopBarColor();
		titleBar.titleView.setText("添加印象");

		searchTitleView = (SearchTitleView) findViewById(R.id.v_search_title);
		searchTitleView.getListView().setOnPullDownListener(this);

		searchTitleView.setRefer(getPageName());
		searchTitleView.setOnKeyInputListener(this);
		searchTitleView.setSearchHint("搜索印象");
		searchTitleView.setSearchTitleRlBg(R.drawable.bg_corner_30_white_stoken_20);
		searchTitleView.setSearchHintColor(R.color.color_c2);
		
		searchTitleView.setEditFilt();
		
		recomImpressionView = (RecomImpressionView) findViewById(R.id.v_recom_impression);
		// This has to run after readVideoExtra; before that, faceVideo would still be null here.
		recomImpressionView.loadImpressions(faceVideo);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reports the page name, source refer and rseq.
		StatsReporter.getInstance().track(new String[] { "refer:" + getPageName(), "source:" + sourceRefer,
				"rseq:" + getRseq() });
	}

	@Override
	public String getPageName() {
		return "add_tag";
	}

	@Override
	public void onRefresh() {
		// A pull on the search list only ends its loading indicator; no data is reloaded.
		searchTitleView.finishLoading();
	}

	@Override
	public void onMore() {
		searchTitleView.finishLoading();
	}
	
	private void loadCards(String query){
		ImpressionSearchLoader cardLoader = new ImpressionSearchLoader(this, query);
		cardLoader.start(CardContent.class);
	}

	public void onImpressionSelected(Impression impression) {
		// Only source "pplays" can add an impression through the loader, and a praised one just
		// returns. Every path dereferences impression.tagName, and the "pplays" path also
		// dereferences faceVideo.wid when faceVideo is set.
		if("pplays".equals(sourceRefer)){
			if (impression != null && impression.isPraise) {
				finishWithImpression(impression);
			} else {
				addImpression(impression);
			}
			if (faceVideo != null) {
				StatsReporter.getInstance().track("add_tag", new String[] { "wid:" + faceVideo.wid, "refer:" + sourceRefer, "tag:" + impression.tagName });
			}
		}else{
			StatsReporter.getInstance().track("add_tag", new String[] { "refer:" + sourceRefer, "tag:" + impression.tagName });
			finishWithImpression(impression);
		}
		
	}

	private void finishWithImpression(Impression impression) {
		Intent intent = new Intent();
		// The caller receives the impression under "extra_impression", and this screen closes.
		intent.putExtra("extra_impression", impression);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void addImpression(Impression impression) {
		// With no video or no impression nothing happens, so the screen stays open and no dialog
		// is shown.
		if (faceVideo != null && impression != null) {
			showLoadingDialog();
			new AddImpressionLoader(this, impression).start(1, RecomImpressionContent.class);
		}
	}

	private void dismissLoadingDialog() {
		// Nothing is dismissed once the activity is finishing, or when no dialog was ever shown.
		if (loadingDialog != null && !this.isFinishing()) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	private void showLoadingDialog() {
		if (!this.isFinishing()) {
			// No title, indeterminate false and cancelable false, so back cannot dismiss it; it
			// stays until dismissLoadingDialog runs.
			loadingDialog = ProgressDialog.show(this, null, "正在添加印象...", false, false);
		}
	}

	@Override
	public void onKeyInput(String s) {
		// An empty query runs no search and shows the recommendation view again.
		if(StringUtil2.isNotEmpty(s)){
			loadCards(s);
		}else{
			recomImpressionView.setVisibility(View.VISIBLE);
		}
	}
}
