/*
 * Uploads the local files of a face video record and then registers the video with a server call.
 * startUpload picks the files that still need uploading, hands them to the shared upload service
 * and switches the main tab screen, or calls the create request at once when nothing is left to
 * upload. The upload service reports back through handleMessage, which turns byte counts into a
 * percentage for the UI handler and starts the create request once every item is done. The current
 * record, the three upload items and the progress counters are shared singleton state, and each
 * success, failure or stop path saves or deletes the record and then clears it.
 */
package com.belvilor.android.demo.shoot.manager;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.content.ResultInfoContent;
import com.belvilor.android.demo.ui.activities.MainTabActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil;
import unnamed.StringUtil2;
import unnamed.CacheCleaner;
import unnamed.LogUtil;
import unnamed.LiveUploadManager;
import unnamed.LiveUploadItem;
import unnamed.UploadServiceManager;
import unnamed.ApiTask;
import unnamed.DaoManager;
import unnamed.ApiError;
import unnamed.CommonParams;
import unnamed.UrlConfig;

/**
 * 视频上传管理
 */
public class UploadFaceVideoManager {

    /**
     * Created lazily on the first getInstance call and reused, so upload state survives between
     * screens.
     */
    private static UploadFaceVideoManager mInstance;

    /**
     * Upload item for the record's localPath video, tagged index 0; null when that video needs no
     * upload.
     */
    private LiveUploadItem mDuitVideoData;

    /**
     * Upload item for the self video, tagged index 1; null when it needs no upload.
     */
    private LiveUploadItem mSelfVideoData;

    /**
     * Upload item for the cover image, tagged index 2; its filePath is replaced with the value
     * reported on success.
     */
    private LiveUploadItem mCoverImgData;

    /**
     * Byte count last reported for the item now uploading, from the "current_size" extra of
     * message 107.
     */
    private float testProgress;

    /**
     * Sum of the last reported byte counts of items already finished, so a new item's progress
     * adds on top of them.
     */
    private float actualProgress;

    /**
     * Receiver of progress and state messages; replaced in startUpload when files must be
     * uploaded, and set to null after a successful create.
     */
    private Handler mHandler;
    private FaceRecord mFaceRecord;
    /**
     * Byte total of all files picked for upload, the divisor in the progress percentage.
     */
    private long uploadTotalSize;

    public static UploadFaceVideoManager getInstance() {
        if (mInstance == null) {
            mInstance = new UploadFaceVideoManager();
        }
        return mInstance;
    }

    /**
     * 开始传
     */
    public void startUpload(FaceRecord faceRecord) {
        mFaceRecord = faceRecord;
        List<LiveUploadItem> datas = getUploadData();
        // With nothing to upload, arg1 99 goes to whatever handler is already set, and the create
        // request uses the record's existing wid and imgUrl.
        if (ToastUtil.isEmpty(datas)) {
            //没有要上传的文件 直接进入创建视频接口
            Message message = new Message();
            message.arg1 = 99;
            message.what = 153;
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
            new CreateFaceVideoTask().start(1, ResultInfoContent.class);
            MainTabActivity.startAtTab(WaquApplication.getInstance().getTopActivity(), 0);
        } else {
            //更换UI Handler
            mHandler = WaquApplication.getInstance().getMainTabState();
            if (mHandler != null) {
                Message message = new Message();
                message.what = 154;
                message.obj = mFaceRecord.imgUrl;
                mHandler.sendMessage(message);
            }
            // Must run after getUploadData, because it reads the three item fields that call has
            // just set.
            uploadTotalSize = getUploadTotalSize();
            LiveUploadManager.getInstance().setDataList(datas);
            LiveUploadManager.getInstance().setHandler(WaquApplication.getInstance().getMainTabState());
            UploadServiceManager.getInstance().toggleUploadLiveService();
            MainTabActivity.startAtTab(WaquApplication.getInstance().getTopActivity(), 0);
        }
    }

    public boolean isUploading() {
        // True from startUpload until a success, failure or stop path sets the record to null.
        return mFaceRecord != null;
    }

    /**
     * 获取文件上传对象数据
     */
    private List<LiveUploadItem> getUploadData() {

        // The three fields are reset first so that items left from an earlier record can't count
        // towards this upload's completion check or size.
        List<LiveUploadItem> uploadDataList = new ArrayList<>();
        mDuitVideoData = null;
        mSelfVideoData = null;
        mCoverImgData = null;

        if (mFaceRecord != null) {
            // A video is uploaded only if its path is set, is not an http or https address and the
            // record has no wid for it yet; a remote path or existing wid means the server already
            // has it.
            if (StringUtil2.isNotEmpty(mFaceRecord.localPath) && isLocalFile(mFaceRecord.localPath) && StringUtil2.isEmpty(mFaceRecord.wid)) {
                mDuitVideoData = generalUploadData(mFaceRecord.localPath, LiveUploadItem.TYPE_VIDEO);
                mDuitVideoData.index = 0;
                uploadDataList.add(mDuitVideoData);
            }
            //自拍视频
            if (StringUtil2.isNotEmpty(mFaceRecord.selfVideoPath) && isLocalFile(mFaceRecord.selfVideoPath) && StringUtil2.isEmpty(mFaceRecord.selfWid)) {
                mSelfVideoData = generalUploadData(mFaceRecord.selfVideoPath, LiveUploadItem.TYPE_VIDEO);
                mSelfVideoData.index = 1;
                uploadDataList.add(mSelfVideoData);
            }
            //封面图
            if (StringUtil2.isNotEmpty(mFaceRecord.imgUrl) && isLocalFile(mFaceRecord.imgUrl)) {
                mCoverImgData = generalUploadData(mFaceRecord.imgUrl, LiveUploadItem.TYPE_IMAGE);
                mCoverImgData.index = 2;
                uploadDataList.add(mCoverImgData);
            }
        }
        return uploadDataList;
    }

    private LiveUploadItem generalUploadData(String filePath, int type) {
        LiveUploadItem uploadData = new LiveUploadItem();
        uploadData.filePath = filePath;
        uploadData.type = type;
        return uploadData;
    }

    public void handleMessage(Message msg) {

        Message message;
        switch (msg.what) {
            case 107:
                // getLong's result is stored in a float, so very large byte counts lose precision.
                testProgress = msg.getData().getLong("current_size");
                if (uploadTotalSize > 0) {
                    // Float math: with 400 bytes already finished, 300 reported now and a total of
                    // 1000, the result is (400 + 300) / 1000 * 100 = 70.
                    int progress = (int) ((actualProgress + testProgress) / uploadTotalSize * 100);
                    // A computed 100 is shown as 99, since the create request still has to finish
                    // after the last byte.
                    if (progress == 100) {
                        progress = 99;
                    }
                    message = new Message();
                    message.arg1 = progress;
                    message.what = 153;

                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                }
                break;
            case 109:
                boolean uploadSuccess = isUploadSuccess((LiveUploadItem) msg.getData().getSerializable("upload_live_path"));
                // The finished item's last count is folded into the running sum whether or not the
                // whole set is done.
                actualProgress += testProgress;
                if (uploadSuccess) {
                    actualProgress = 0;
                    testProgress = 0;
                    // The service is stopped before the create request, and the counters are
                    // cleared so the next upload starts from zero.
                    UploadServiceManager.getInstance().stopUploadLiveService();
                    new CreateFaceVideoTask().start(1, ResultInfoContent.class);
                }
                break;
            case 108:
                // On failure the record is saved so it can be resumed later, and the counters and
                // record are cleared so isUploading returns false.
                testProgress = 0;
                actualProgress = 0;
                ToastUtil.show("\u4f60\u7684\u89c6\u9891\u5728\u4e0a\u4f20\u4e2d\u9047\u5230\u4e86\u95ee\u9898\uff0c\u5df2\u4fdd\u5b58\u81f3\u8349\u7a3f\u7bb1");
                //添加草稿箱
                DaoManager.getInstance().getDao(FaceRecord.class).insertOrReplace(mFaceRecord);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(154);
                }
                UploadServiceManager.getInstance().stopUploadLiveService();
                mFaceRecord = null;
                break;
            case 110:
                ToastUtil.show("\u4f60\u7684\u89c6\u9891\u5728\u4e0a\u4f20\u4e2d\u9047\u5230\u4e86\u95ee\u9898\uff0c\u5df2\u4fdd\u5b58\u81f3\u8349\u7a3f\u7bb1");
                testProgress = 0;
                actualProgress = 0;
                DaoManager.getInstance().getDao(FaceRecord.class).insertOrReplace(mFaceRecord);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(154);
                }
                mFaceRecord = null;
                UploadServiceManager.getInstance().stopUploadLiveService();
                break;
        }
    }

    /**
     * 删除文件
     */
    private void deleteFile() {
        // The database row is removed before the null check below; on disk the whole parent folder
        // of localPath is deleted, not only the video file.
        DaoManager.getInstance().getDao(FaceRecord.class).delete(mFaceRecord);
        if (mFaceRecord != null && StringUtil2.isNotEmpty(mFaceRecord.localPath)) {
            File file = new File(mFaceRecord.localPath);
            if (file.exists()) {
                File parentFile = file.getParentFile();
                if (parentFile != null && parentFile.exists()) {
                    CacheCleaner.deleteFile(parentFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 判断上传是否全部成功
     */
    private boolean isUploadSuccess(LiveUploadItem uploadData) {
        // Returns false at once when the reported item itself did not succeed.
        boolean isAll = false;
        if (uploadData.uploadSuccess) {
            // The index sent back by the service picks which local item to mark; an index whose
            // item is null is ignored.
            if (uploadData.index == 0 && mDuitVideoData != null) {
                mDuitVideoData.uploadSuccess = true;
                mDuitVideoData.wid = uploadData.wid;
                // The server's wid is copied into the record so the create request and a saved
                // draft both carry it.
                mFaceRecord.wid = uploadData.wid;
            } else if (uploadData.index == 1 && mSelfVideoData != null) {
                mSelfVideoData.uploadSuccess = true;
                mSelfVideoData.wid = uploadData.wid;
                mFaceRecord.selfWid = mSelfVideoData.wid;
            } else if (uploadData.index == 2 && mCoverImgData != null) {
                mCoverImgData.uploadSuccess = true;
                mCoverImgData.filePath = uploadData.filePath;
                // For the image the reported filePath becomes the record's imgUrl, which the
                // create request later sends as "imgUrl".
                mFaceRecord.imgUrl = uploadData.filePath;
                LogUtil.debug("upload   success5  " + uploadData.filePath);
            }
            // Finished only when every item that was created is marked successful; null items
            // count as done, so two uploads with no cover need just those two.
            if ((mDuitVideoData != null && !mDuitVideoData.uploadSuccess)
                    || (mSelfVideoData != null && !mSelfVideoData.uploadSuccess)
                            || (mCoverImgData != null && !mCoverImgData.uploadSuccess)) {
                isAll = false;
            } else {
                isAll = true;
            }
        }
        return isAll;

    }

    private long getUploadTotalSize() {
        long totalSize = 0;
        // Sizes come from File.length, which is 0 for a missing file, so a missing file adds
        // nothing to the total.
        if (mDuitVideoData != null && StringUtil2.isNotEmpty(mDuitVideoData.filePath)) {
            totalSize += new File(mDuitVideoData.filePath).length();
        }
        if (mSelfVideoData != null && StringUtil2.isNotEmpty(mSelfVideoData.filePath)) {
            totalSize += new File(mSelfVideoData.filePath).length();
        }
        if (mCoverImgData != null && StringUtil2.isNotEmpty(mCoverImgData.filePath)) {
            totalSize += new File(mCoverImgData.filePath).length();
        }
        return totalSize;
    }

    private boolean isLocalFile(String filePath) {
        // Universal Image Loader's scheme parser decides; any scheme other than http or https,
        // including a plain path or file URI, counts as local.
        if (ImageDownloader.Scheme.ofUri(filePath).equals(ImageDownloader.Scheme.HTTP)
                || ImageDownloader.Scheme.ofUri(filePath).equals(ImageDownloader.Scheme.HTTPS)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Stops the service whatever its state and saves any current record so the work is not lost.
     */
    public void stopUpload() {
        testProgress = 0;
        actualProgress = 0;
        if (mFaceRecord != null) {
            DaoManager.getInstance().getDao(FaceRecord.class).insertOrReplace(mFaceRecord);
            mFaceRecord = null;
        }

        if (mHandler != null) {
            mHandler.sendEmptyMessage(154);
        }
        UploadServiceManager.getInstance().stopUploadLiveService();
    }

    /**
     * Sends the finished record to the create endpoint; every result path ends by saving or
     * deleting the record and clearing it.
     */
    class CreateFaceVideoTask extends ApiTask<ResultInfoContent> {
        private CreateFaceVideoTask() {}

        @Override
        protected void onAuthFailure(int errorCode) {
            DaoManager.getInstance().getDao(FaceRecord.class).insertOrReplace(mFaceRecord);
            mFaceRecord = null;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(154);
            }
            ToastUtil.show("\u4e0a\u4f20\u5931\u8d25");
        }

        @Override
        protected void onError(int errCode, ApiError error) {
            DaoManager.getInstance().getDao(FaceRecord.class).insertOrReplace(mFaceRecord);
            mFaceRecord = null;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(154);
            }
            ToastUtil.show("\u4e0a\u4f20\u5931\u8d25");
        }

        @Override
        protected String generalUrl() {
            return UrlConfig.getInstance().createFaceVideoUrl;
        }

        @Override
        protected ArrayMap<String, String> getPostParams() {
            // Optional values such as title, tags, fids, music id, source wid and self wid are
            // added only when non-empty; the other fields are always put.
            ArrayMap<String, String> params = CommonParams.createCommonParams();
            if (mFaceRecord != null) {
                params.put("uid", mFaceRecord.uid);
                params.put("wid", mFaceRecord.wid);
                if (StringUtil2.isNotEmpty(mFaceRecord.title)) {
                    params.put("title", mFaceRecord.title);
                }
                params.put("imgUrl", mFaceRecord.imgUrl);
                params.put("duration", String.valueOf(mFaceRecord.duration));
                params.put("fileSize", String.valueOf(mFaceRecord.fileSize));
                params.put("width", String.valueOf(mFaceRecord.width));
                params.put("height", String.valueOf(mFaceRecord.height));
                params.put("type", String.valueOf(mFaceRecord.type));
                params.put("isLeft", String.valueOf(mFaceRecord.isLeft));
                if (StringUtil2.isNotEmpty(mFaceRecord.impressionNames)) {
                    params.put("tagNames", mFaceRecord.impressionNames);
                }
                if (StringUtil2.isNotEmpty(mFaceRecord.fids)) {
                    params.put("fids", mFaceRecord.fids);
                }
                if (mFaceRecord.music != null && StringUtil2.isNotEmpty(mFaceRecord.music.musicId)) {
                    params.put("musicId", mFaceRecord.music.musicId);
                }
                if (!StringUtil2.isEmpty(mFaceRecord.sourceWid)) {
                    params.put("sourceWid", mFaceRecord.sourceWid);
                }
                if(!StringUtil2.isEmpty(mFaceRecord.selfWid)) {
                    params.put("selfWid", mFaceRecord.selfWid);
                }
            }
            return params;
        }

        @Override
        protected void onSuccess(ResultInfoContent content) {
            // The success flag in the response body decides the branch, not only whether the HTTP
            // call itself worked.
            if (content.success) {
                ToastUtil.show("\u4e0a\u4f20\u6210\u529f");
                // deleteFile runs before the record is cleared, because it needs the record's
                // localPath and row.
                deleteFile();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(154);
                }
                Message message = new Message();
                // The 155 message carries the finished record, sent after 154 and before the
                // handler is dropped.
                message.obj = mFaceRecord;
                message.what = 155;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
                mHandler = null;
                mFaceRecord = null;
            } else {
                // A server message is shown when present; otherwise a fixed text is shown, and in
                // both cases the record is saved.
                if (StringUtil2.isNotEmpty(content.msg)) {
                    ToastUtil.show(content.msg);
                    DaoManager.getInstance().getDao(FaceRecord.class).insertOrReplace(mFaceRecord);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(154);
                    }
                } else {
                    DaoManager.getInstance().getDao(FaceRecord.class).insertOrReplace(mFaceRecord);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(154);
                    }
                    ToastUtil.show("\u4e0a\u4f20\u5931\u8d25");
                }
            }
            // Runs on both branches, so after any server answer no upload is reported as running.
            actualProgress = 0;
            testProgress = 0;
            mFaceRecord = null;
        }
    }
}
