/*
 * Polls the new-feedback-count endpoint and passes the raw JSON to a FeedbackListener, calling
 * onCount first when count is positive. onPreExecute builds the query parameters, so it has to run
 * before generalUrl reads params. Presets are requested at most once per date value: fetchPreset=1
 * is added only when the stored sync time differs from the current date, and a response holding
 * presets stores that date.
 */
package unnamed;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈信息拉取
 */
public class FeedbackInfoFetcher extends ApiTask {

    private RequestParams params;
    private String fetchTime;
    private FeedbackListener listener;

    @Override
    protected void onSuccess(Object result) {
        handleResponse((String) result);
    }

    /**
     * 反馈信息监听接口
     */
    public interface FeedbackListener{
        void onCount(int count);
        void onResult(String results);
    }

    /**
     * 设置监听器
     */
    public void setListener(FeedbackListener listener){
        this.listener = listener;
    }

    @Override
    protected String generalUrl() {
        return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().fetchNewCountUrl);
    }

    @Override
    protected void onAuthFailure(int errorCode) {

    }

    @Override
    protected void onError(int errorCode, ApiError error) {

    }

    protected void handleResponse(String resultInfo) {
        if(!StringUtil2.isEmpty(resultInfo)) {
            // Only a response mentioning appPreset or videoPreset is cached with its sync time, so
            // a response without them leaves the next fetch asking for presets again.
            if(resultInfo.contains("appPreset") || resultInfo.contains("videoPreset")){
                PrefsUtil.putString("flag_fetch_feedback_info", resultInfo);
                PrefsUtil.putString("fb_info_synch_time", fetchTime);
            }
            try {
                JSONObject json = new JSONObject(resultInfo);
                // A missing count reads as 0 and skips onCount; onResult still fires with the full
                // text.
                int count = json.optInt("count");
                if (count > 0 && listener != null) {
                    listener.onCount(count);
                }
                if(listener != null){
                    listener.onResult(resultInfo);
                }
            } catch (JSONException e) {
                LogUtil.logException(e);
            }
        }
    }
    
    @Override
    protected void onPreExecute() {
        params = new RequestParams();
        params.add("net", NetworkUtils.getNetworkType());
        params.add("sysInfo", Build.VERSION.RELEASE);
        params.add("mobileInfo", Build.BRAND + "_" + Build.MODEL);
        fetchTime = TimeFormatter.getCurrentDate();
        String lastFetchTime = PrefsUtil.getString("fb_info_synch_time", null);
        // Example: if the stored sync time is an earlier date than the one just read, or nothing
        // is stored, fetchPreset=1 is sent.
        if(StringUtil2.isEmpty(lastFetchTime) || !lastFetchTime.equals(fetchTime)){
            params.add("fetchPreset", "1");
        }
    }
}
