/*
 * Sends a praise, cancel-praise or delete request for a video and reports the outcome.
 * performAction returns at once for a null video or when there is no network. Otherwise it starts
 * an ApiTask whose URL depends on the action and whose post parameters add the video's wid to the
 * common params. Every outcome ends in applyResult: server success, server failure, auth failure
 * or request error. applyResult updates the video's praise flag, may set a preference flag or send
 * a delete broadcast, calls the listener and shows a toast.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.content.ResultInfoContent;

/**
 * 视频动作，点赞、取消点赞、删除视频
 */
public class VideoActionHelper {

    /**
     * Action codes. applyResult switches on these exact strings, so an action that matches none of
     * them still posts to the delete URL but changes no state and has no default tip.
     */
    public static final String PRAISE = "praise";//点赞
    public static final String CANCEL_PRAISE = "cancel_praise";//取消点赞
    public static final String DELETE = "delete";//删除

    public void performAction(final FaceVideo video, final String action,
                              final VideoActionListener listener){
        if(video == null){
            return;
        }

        if(!NetworkUtils.isNetworkAvailable(WaquApplication.getInstance())){
            ToastUtil.show("网络未连接,请检查网络设置!");
            return;
        }

        new ApiTask() {
            @Override
            protected void onSuccess(Object result) {
                handleResult((ResultInfoContent)result);
            }

            @Override
            protected String generalUrl() {
                // The delete URL is the default, so DELETE and any unknown action both post there.
                // Each praise branch reports its stats event every time the URL is built.
                String url = UrlConfig.getInstance().deleteVideoUrl;
                if(PRAISE.equals(action)){
                    //点赞
                    StatsReporter.getInstance().report("vp",new String[]{
                            "info:"+video.wid,"type:duipai"
                    });

                    url = UrlConfig.getInstance().praiseUrl;
                }else if(CANCEL_PRAISE.equals(action)){//取消点赞
                    StatsReporter.getInstance().report("uvp",new String[]{
                            "info:"+video.wid,"type:duipai"
                    });

                    url = UrlConfig.getInstance().cancelPraiseUrl;
                }

                return url;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                params.put("wid", video.wid);
                return params;
            }

            @Override
            protected void onAuthFailure(int reqType) {
                // Auth failures and request errors both reach applyResult with an empty tip, so
                // the action's default failure message is shown.
                applyResult(false,"");
            }

            @Override
            protected void onError(int reqType, ApiError e) {
                applyResult(false,"");
            }

            protected void handleResult(ResultInfoContent result){
                if(result != null && result.success) {
                    applyResult(true,"");
                }else {
                    // A null result keeps the generic server-error tip. A non-null failed result
                    // uses its msg instead; if that msg is empty, applyResult falls back to the
                    // action's default failure tip.
                    String tips = "服务器异常,请稍候再试!";
                    if(result != null){
                        tips = result.msg;
                    }
                    applyResult(false,tips);
                }
            }

            private void applyResult(boolean success,String tips){
                switch (action){
                    case PRAISE:
                        // The praise flag follows the outcome: a successful praise leaves it true
                        // and a failed one false.
                        video.isPraise = success;
                        if(success){
                            tips = "点赞成功";
                            PrefsUtil.putBoolean("sp_video_praise_change",true);
                        }else{
                            if(!StringUtil2.isNotEmpty(tips)){
                                tips =  "点赞失败";
                            }
                        }
                        break;
                    case CANCEL_PRAISE:
                        // The flag is inverted for a cancel: success clears it, while failure sets
                        // it back to true.
                        video.isPraise = !success;
                        if(success){
                            tips = "取消点赞成功";
                            PrefsUtil.putBoolean("sp_video_praise_change", true);
                        }else{
                            if(!StringUtil2.isNotEmpty(tips)){
                                tips = "取消点赞失败";
                            }
                        }
                        break;
                    case DELETE:
                        if(success){
                            tips = "删除成功";
                            sendDeleteBroadcast();

                        }else{
                            if(!StringUtil2.isNotEmpty(tips)){
                                tips =  "删除失败";
                            }
                        }
                        break;
                }

                // The listener hears success or failure only after the state changes above, with
                // the same action string.
                if(success){
                    if(listener != null){
                        listener.onActionSuccess(action);
                    }
                }else{
                    if(listener != null){
                        listener.onActionFailure(action);
                    }
                }
                // The network is checked again at the end. If it has dropped, the network message
                // replaces the outcome tip. Otherwise an empty tip, such as after a successful
                // unknown action, shows nothing.
                if(!NetworkUtils.isNetworkAvailable(WaquApplication.getInstance())){
                    ToastUtil.show("网络未连接,请检查网络设置!");
                }else if(StringUtil2.isNotEmpty(tips)){
                    ToastUtil.show(tips);
                }
            }
        }.start(1, ResultInfoContent.class);
    }


    /**
     * The broadcast carries no extras, so receivers learn only that a video was deleted, not which
     * one.
     */
    private void sendDeleteBroadcast(){
        Intent deleteIntent = new Intent("action_delete_video");
        WaquApplication.getInstance().sendBroadcast(deleteIntent);
    }

    public interface VideoActionListener {
        void onActionSuccess(String action);
        void onActionFailure(String action);
    }
}
