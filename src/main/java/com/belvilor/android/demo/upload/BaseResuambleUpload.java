/*
 * Implements the shared flow of an OSS resumable upload. setUploadObject records the local file
 * path, and getRequest builds the request from the STS data with a server callback and a progress
 * hook. resumableUploadWithRecordPathSetting runs that request on the OSS client and blocks until
 * it ends. Outcomes go to subclass hooks for progress, success and failure, which report through
 * the Handler given to setHandler. The running task is kept so stopUpload can cancel it while the
 * starting thread waits.
 */
package com.belvilor.android.demo.upload;

import android.os.Handler;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.belvilor.android.demo.R;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.STSData;

import java.io.File;
import java.util.HashMap;

import unnamed.LiveUploadItem;
import unnamed.LogUtil;
import unnamed.ToastUtil;

public abstract class BaseResuambleUpload<T>  extends AbsResuambleUpload<T> {

    /**
     * OSS
     */
    protected OSS oss;
    /**
     * 上传任务
     */
    protected OSSAsyncTask resumableTask;
    /**
     * 上传路径
     */
    protected String uploadPath;
    /**
     * 上传对象
     */
    protected T uploadObject;

    /**
     * In ResuambleUploadLive, progress and status messages are skipped while this is null.
     */
    protected Handler handler;

    /**
     * Supplies the bucket, object key, callback settings and credentials, so it must be set before
     * getRequest, which dereferences it.
     */
    protected STSData stsData;

    protected String uploadRecordFilePath;

    protected ResumableUploadRequest request;

    protected String callBack;

    /**
     * 获取文件目录。
     */
    @Override
    public String generateRecordFileIfNo() {
        // The path is stored in uploadRecordFilePath and returned; the directory is created only
        // when it does not exist yet.
        uploadRecordFilePath = Session.getInstance().getRootPath() + "/oss_upload";
        File recordDir = new File(uploadRecordFilePath);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        return uploadRecordFilePath;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = null;
        this.handler = handler;
    }

    @Override
    public void releaseHandler() {
        this.handler = null;
    }

    @Override
    public void stopUpload() {
        // Does nothing before the first upload starts; after that it cancels the most recently
        // started task.
        if (resumableTask != null) {
            resumableTask.cancel();
        }
    }

    @Override
    public void resumableUploadWithRecordPathSetting() {
        // A fresh request is built on each call, but it points at the same record directory, so
        // the SDK can pick up a file whose earlier upload was interrupted.
        ResumableUploadRequest request = getRequest();

        OSSAsyncTask task = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                onUploadSuccess(result);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                // 请求异常
                onUploadFail();
                // onUploadFail has already run at this point, so subclasses see the failure even
                // when both exceptions are null.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    LogUtil.log(clientExcepion);
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    ToastUtil.show(Application.getInstance(), Application.getInstance().getResources().getString(R.string.ali_service_error), Toast.LENGTH_SHORT);
                    LogUtil.log(serviceException);
                }
            }
        });
        resumableTask = task;
        // Blocks the calling thread until the task completes, so callers should run this off the
        // UI thread.
        task.waitUntilFinished();
    }

    @Override
    public ResumableUploadRequest getRequest(){
        // uploadPath is the local file and is set only by setUploadObject, so that call must come
        // before this one.
        request = new ResumableUploadRequest(stsData.getBucketKey(), stsData.key, uploadPath, generateRecordFileIfNo());
        // OSS posts callbackBody to callbackUrl once the object is stored, and the server's reply
        // becomes the result's callback return body, which onUploadSuccess reads.
        request.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", stsData.getCallBack().callbackUrl);
                put("callbackBody", stsData.getCallBack().callbackBody);
            }
        });

        // Each SDK progress event is forwarded as raw byte counts, and the subclass decides how to
        // report them.
        request.setProgressCallback((req, currentSize, totalSize) -> sendProgressHandler(currentSize, totalSize)
        );
        return request;
    }

    @Override
    public void setUploadObject(T uploadObject) {
        this.uploadObject = uploadObject;
        // Only a LiveUploadItem supplies a file path; for any other type uploadPath keeps its
        // previous value.
        if (uploadObject instanceof LiveUploadItem){
            uploadPath = ((LiveUploadItem) uploadObject).filePath;
        }
    }

    /**
     * 显示上传通知
     */
    protected void showNotification(boolean uploading) {
    }

    protected abstract void sendProgressHandler(long currentSize,long totalSize);

    public abstract void sendHandler(int what);

    protected abstract void onUploadSuccess(ResumableUploadResult result);

    protected abstract void onUploadFail();
}
