/*
 * Uploads a LiveUploadItem's file through the base resumable flow and reports its state to a
 * Handler, in messages that carry the item under upload_live_path. Progress, completion and
 * failure use codes 107, 109, and 108 or 110. On success the server callback JSON is parsed, and
 * its URLs and ids are copied onto the item before the live upload manager is told the upload
 * finished. On failure the upload service is stopped instead.
 */
package com.belvilor.android.demo.upload;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.framework.store.model.STSData;

import java.io.File;

import unnamed.JsonParser;
import unnamed.LiveUploadItem;
import unnamed.LiveUploadManager;
import unnamed.NetworkUtils;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UploadServiceManager;

public class ResuambleUploadLive extends BaseResuambleUpload<LiveUploadItem> {

    /**
     * Both arguments must be non-null before an upload starts, because getRequest and the upload
     * itself read them.
     */
    public ResuambleUploadLive(OSS oss,STSData data) {
        this.oss = oss;
        stsData = data;
    }

    @Override
    protected void sendProgressHandler(long currentSize,long totalSize) {
        if (handler!=null){
            Message msg = new Message();
            // 上传进度
            msg.what = 107;
            Bundle bundle = new Bundle();
            bundle.putLong("current_size",currentSize);
            bundle.putLong("total_size", totalSize);
            bundle.putSerializable("upload_live_path", uploadObject);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void sendHandler(int what) {
        if (handler!=null){
            Message msg = new Message();
            msg.what = what;
            Bundle bundle = new Bundle();
            bundle.putSerializable("upload_live_path", uploadObject);
            if (what == 109 && uploadObject!=null)
                bundle.putSerializable("upload_success_url", uploadObject);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onUploadSuccess(ResumableUploadResult result) {
        /**
         * 上传成功回调check
         */
        CallbackServerReturn csr = JsonParser.fromJson(result.getServerCallbackReturnBody(),CallbackServerReturn.class);

        // csr is null-checked before its fields are read, and the reply is accepted only if
        // success is true and at least one of url, msg or wid is non-empty. filePath is
        // overwritten with csr.url even when the match came from msg or wid alone.
        if (csr != null && csr.success && (StringUtil2.isNotEmpty(csr.url) || StringUtil2.isNotEmpty(csr.msg) || StringUtil2.isNotEmpty(csr.wid))) {
            uploadObject.filePath = csr.url;
            uploadObject.bigUrl = csr.bigUrl;
            uploadObject.smallUrl = csr.smallUrl;
            uploadObject.msg = csr.msg;
            uploadObject.uploadSuccess = true;
            uploadObject.wid = csr.wid;
        } else {
            uploadObject.uploadSuccess = false;
        }
        // 上传结束
        sendHandler(109);
        // This runs for both accepted and rejected callback replies, after the 109 message has
        // been sent.
        LiveUploadManager.getInstance().onUploadFinished();
    }

    @Override
    protected void onUploadFail() {
        // uploadPath must already be set by setUploadObject here; a missing local file is reported
        // as 108 whatever the network state.
        if (!new File(uploadPath).exists()){
            ToastUtil.show(WaquApplication.getInstance(),"本地文件不存在！",Toast.LENGTH_SHORT);
            sendHandler(108);
        }else{
            // With the file present, 110 marks a failure while no network is available, and any
            // other failure is 108.
            if (!NetworkUtils.isNetworkAvailable()){
                // 无网络导致的失败
                sendHandler(110);
            }else {
                sendHandler(108);
            }
        }
        uploadObject.uploadSuccess = false;
        UploadServiceManager.getInstance().stopUploadLiveService();
    }

    /**
     * Describes the JSON the app server returns through the OSS callback; its fields are filled by
     * name when JsonParser reads the body.
     */
    class CallbackServerReturn {
        @Expose
        public boolean success;
        @Expose
        public String url;
        @Expose
        public String bigUrl;
        @Expose
        public String smallUrl;
        @Expose
        public String msg;
        @Expose
        public String wid;

        private CallbackServerReturn() {
        }
    }

}
