/*
 * Fetches a JSON map of service hosts and stores each known key's URL in preferences, then
 * rebuilds the UrlConfig singleton so later requests use them. Candidate host-list URLs are
 * shuffled once per loader; a failed or unauthorized request moves hostIndex forward and calls
 * requestHosts again, so the loader works through the list until one succeeds or all have been
 * tried. The retry state lives in the loader instance, so repeated requestHosts calls on one
 * object continue from the current index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class HostListLoader {

    /**
     * Index into hostUrls of the source to try next; it only grows.
     */
    private int hostIndex = 0;

    private ArrayList<String> hostUrls = new ArrayList<String>();

    public HostListLoader() {
        hostUrls.add("https://203.0.113.1/hosts.json");
        hostUrls.add("https://203.0.113.2/hosts.json");
        hostUrls.add("https://203.0.113.3/hosts.json");
        hostUrls.add("https://203.0.113.4/hosts.json");
        hostUrls.add("https://203.0.113.5/hosts.json");
        // Shuffling gives each loader its own random order of sources.
        Collections.shuffle(hostUrls);
        // A host setting starting with "http" replaces the whole list with that one source, so a
        // single failure ends the retries.
        if (UrlConfig.hostSetting().startsWith("http")) {
            hostUrls.clear();
            hostUrls.add(UrlConfig.hostSetting() + "hosts.json");
        }
    }

    public void requestHosts() {
        ApiTask jsonRequest = new ApiTask() {

            @Override
            protected void onSuccess(Object result) {
                handleResult((JSONObject) result);
            }

            @Override
            protected String generalUrl() {
                String url;
                RequestParams params = new RequestParams();
                // In debug builds the list entry is always used; in other builds the stored
                // app_common_host defaults to "offline", and that branch builds the URL from
                // offlineHost without reading hostIndex, so a retry requests the same address
                // again.
                if (AppConfig.debug) {
                    System.out.println("-----> get host url :" + hostUrls.get(hostIndex));
                    url = UrlConfig.getInstance().buildUrl(params.getParams(), hostUrls.get(hostIndex));
                } else {
                    if ("offline".equals(PrefsUtil.getString("app_common_host", "offline"))) {
                        url = UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().offlineHost + "hosts.json");
                    } else {
                        url = UrlConfig.getInstance().buildUrl(params.getParams(), hostUrls.get(hostIndex));
                    }
                }
                return url;
            }

            @Override
            protected RequestPriority.Level setPriority() {
                return RequestPriority.Level.IMMEDIATE;
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                // With five sources: the first fails, the index becomes 1 and the second is tried;
                // after the fifth fails the index is 5, no longer less than the size, and retrying
                // stops.
                hostIndex ++;
                if (hostUrls.size() > hostIndex) {
                    requestHosts();
                }
            }

            @Override
            protected void onError(int errorCode, ApiError error) {
                hostIndex ++;
                if (hostUrls.size() > hostIndex) {
                    requestHosts();
                }
            }

            protected void handleResult(JSONObject resultInfo) {
                // Only keys present in the response are written; absent keys keep their earlier
                // stored values.
                if(resultInfo != null){
                    if (resultInfo.has("api")) {
                        PrefsUtil.putString("url_waqu_api", resultInfo.optString("api"));
                    }
                    if (resultInfo.has("feedback")) {
                        PrefsUtil.putString("url_feedback_api", resultInfo.optString("feedback"));
                    }
                    if (resultInfo.has("picstat")) {
                        PrefsUtil.putString("url_picstat_api", resultInfo.optString("picstat"));
                    }
                    if (resultInfo.has("stat")) {
                        PrefsUtil.putString("url_stat_api", resultInfo.optString("stat"));
                    }
                    if (resultInfo.has("appupdate")) {
                        PrefsUtil.putString("url_app_update_api", resultInfo.optString("appupdate"));
                    }
                    if (resultInfo.has("op")) {
                        PrefsUtil.putString("url_op_api", resultInfo.optString("op"));
                    }
                    if (resultInfo.has("img")) {
                        PrefsUtil.putString("url_img_api", resultInfo.optString("img"));
                    }
                    if (resultInfo.has("static")) {
                        PrefsUtil.putString("url_static_api", resultInfo.optString("static"));
                    }
                    if (resultInfo.has("m")) {
                        PrefsUtil.putString("url_m_api", resultInfo.optString("m"));
                    }
                    // drop the cached config so it is rebuilt with the new hosts
                    UrlConfig.instance = null;
                    UrlConfig.getInstance();
                }
            }
        };
        jsonRequest.start(JSONObject.class);
    }
}
