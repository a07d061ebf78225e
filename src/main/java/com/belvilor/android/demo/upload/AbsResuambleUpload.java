/*
 * Declares what a resumable OSS upload must provide, generic over the object being uploaded: a
 * local record directory, a Handler for status messages, building the request, and starting or
 * cancelling the upload.
 */
package com.belvilor.android.demo.upload;

import android.os.Handler;

import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

public abstract class AbsResuambleUpload<T> {

    /**
     * 生成缓存文件路径
     */
    public abstract String generateRecordFileIfNo();

    /**
     * 设置Handler
     */
    public abstract void setHandler(Handler handler);

    /**
     * 清空Handler
     */
    public abstract void releaseHandler();

    /**
     * 断点续传
     */
    public abstract void resumableUploadWithRecordPathSetting();

    /**
     * 停止上传
     */
    public abstract void stopUpload();

    /**
     * 获取request
     */
    public abstract ResumableUploadRequest getRequest();

    /**
     * 设置上传对象
     */
    public abstract void setUploadObject(T uploadObject);

}
