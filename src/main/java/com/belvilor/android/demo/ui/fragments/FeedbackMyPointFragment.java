/*
 * Lists the user's feedback sessions fetched from the feedback list URL and opens a
 * FeedbackSessionActivity for a tapped session. loadSessionList runs when the view is created and
 * again on retry from the status view, whose loading, hidden and error states follow the request.
 * The reply sequence passed to newInstance is read in onCreate and sent with the stats reported on
 * resume.
 */
package com.belvilor.android.demo.ui.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.FbMessageSessionContent;
import com.belvilor.android.demo.ui.activities.FeedbackCenterActivity;
import com.belvilor.android.demo.ui.activities.FeedbackSessionActivity;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.FbMessageSession;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.AppConfig;
import unnamed.FbSessionAdapter;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.StatsReporter;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class FeedbackMyPointFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        LoadStatusView.LoadErrorListener {

    private FeedbackCenterActivity centerActivity;
    public long replySeq;
    private ListView listView;
    private FbSessionAdapter adapter;
    private LoadStatusView statusView;

    public static FeedbackMyPointFragment newInstance(long rseq) {
        FeedbackMyPointFragment fragment = new FeedbackMyPointFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("rseq", rseq);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FeedbackCenterActivity; it also serves as the adapter's context.
        centerActivity = (FeedbackCenterActivity)activity;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replySeq = getArguments().getLong("rseq");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null parent means the layout parameters of the layout root are ignored.
        View rootView = inflater.inflate(R.layout.layer_fb_my_point, null);
        listView = (ListView)rootView.findViewById(R.id.lv_fb_reply_list);
        statusView = (LoadStatusView)rootView.findViewById(R.id.lsv_load_fb_center);

        adapter = new FbSessionAdapter(centerActivity);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        statusView.setLoadErrorListener(this);
        loadSessionList();
        return rootView;
    }

    @Override protected String getRefer() {
        return null;
    }

    @Override public void onFragmentResume() {
        // When replySeq is 42, for example, this reports "rseq:42" alongside the fixed refer tag.
        StatsReporter.getInstance().report(new String[]{"refer:pfpoint", "rseq:" + replySeq});
    }

    private void showLoading() {
        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, "pfpoint");
    }

    private void hideLoading() {
        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, "pfpoint");
    }

    @Override public void onRetry() {
        loadSessionList();
    }

    /**
     * Tapping the no-content view does nothing.
     */
    @Override public void onNoContentClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int i, long id) {
        // List positions include header views, so those are subtracted first: with one header,
        // tapping position 3 opens adapter item 2.
        FbMessageSession item = adapter.getList().get(
                i - listView.getHeaderViewsCount());
        FeedbackSessionActivity.start(centerActivity, item);
    }

    public void loadSessionList() {
        // Does nothing before onCreateView has set statusView, because the callbacks below use it.
        if (statusView != null) {
            new ApiTask() {

                @Override protected void onPreExecute() {
                    showLoading();
                }

                @Override protected String generalUrl() {
                    // The query carries platform, app name and version plus device details: brand
                    // and model joined by an underscore, the OS release and the network type.
                    RequestParams params = new RequestParams();
                    params.add("platform", AppConfig.PLATFORM);
                    params.add("appName", AppConfig.APP_NAME);
                    params.add("version", Application.getInstance().getVersionName());
                    params.add("mobileInfo", Build.BRAND + "_" + Build.MODEL);
                    params.add("sysInfo", Build.VERSION.RELEASE);
                    params.add("net", NetworkUtils.getNetworkType());
                    return UrlConfig.getInstance().buildUrl(params.getParams(),
                            UrlConfig.getInstance().feedbackLmUrl);
                }

                @Override protected void onAuthFailure(int errorCode) {
                }

                // The error state is shown only when the list is still empty, so a failed refresh
                // keeps sessions that are already loaded.
                @Override protected void onError(int errorCode, ApiError error) {
                    hideLoading();
                    if (adapter.getCount() == 0) {
                        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_ERROR, "pfpoint");
                    }
                }

                @Override protected void onSuccess(Object o) {
                    showSessions((FbMessageSessionContent)o);
                }

                protected void showSessions(FbMessageSessionContent content) {
                    hideLoading();
                    // A null or empty result only hides the loading state and leaves the current
                    // list as it is; otherwise the list is replaced, not appended to.
                    if (content != null && !ToastUtil.isEmpty(content.datas)) {
                        adapter.setList(content.datas);
                        adapter.notifyDataSetChanged();

                        // 跳到最新回复session
                        listView.setSelection(content.datas.size() - 1);
                    }
                }
            }.start(FbMessageSessionContent.class);
        }
    }
}
