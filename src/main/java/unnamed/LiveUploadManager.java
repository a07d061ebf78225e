/*
 * Uploads queued live items one at a time and stops the live upload service once the queue is
 * empty. uploadNext takes the head of the queue, names the file by timestamp and passes the file's
 * bytes to StsUploader. StsUploader reports back through onStsReceived, which starts a resumable
 * upload on a new thread, or through onUploadFailed, which posts a message to the handler. The
 * shared currentItem field links these steps, so uploadNext must set it before either callback
 * reads it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.content.STData;
import com.belvilor.android.demo.upload.ResuambleUploadLive;
import com.belvilor.android.demo.upload.service.UploadLiveService;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.STSData;

import java.io.File;

public class LiveUploadManager  extends UploadTaskQueue<LiveUploadItem> implements StsUploader.UploadListener {

    private static LiveUploadManager instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static LiveUploadManager getInstance() {
        if (instance == null) {
            instance = new LiveUploadManager();
        }
        return instance;
    }

    @Override
    public void sendMessage(int what, LiveUploadItem item) {
        // With no handler set, the message is dropped.
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            Bundle data = new Bundle();
            // The bundle carries currentItem, the item now uploading, under the key
            // upload_live_path.
            data.putSerializable("upload_live_path", currentItem);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
    @Override
    public void uploadNext() {
        // 已经没有要上传的文件
        if (ToastUtil.isEmpty(queue)) {
            //没有上传任务要求时
            UploadServiceManager.getInstance().stopUploadLiveService();
        } else {
            // Taking and removing the head uploads items in queue order, each once.
            currentItem = queue.get(0);
            queue.remove(0);
            // For example, a time value of 12345 gives 12345.mp4 for the three video types and
            // 12345.jpg for any other type.
            String filename = System.currentTimeMillis() + "";
            if (currentItem.type == LiveUploadItem.TYPE_VIDEO || currentItem.type == LiveUploadItem.TYPE_LIVE_VIDEO || currentItem.type == LiveUploadItem.TYPE_LOCAL_VIDEO) {
                filename = filename + ".mp4";
            } else {
                filename = filename + ".jpg";
            }
            // With no current user, nothing starts and the queue only moves on when uploadNext is
            // called again.
            if (Session.getInstance().getCurDpUserInfo() != null) {
                new StsUploader(WaquApplication.getInstance(), filename, CacheCleaner.readFileBytes(new File(currentItem.filePath)), currentItem, this).start(STData.class);
            }
        }
    }

    @Override
    public void uploadWithSts(final STSData stsData) {
        // Credentials that arrive after the live service has stopped are ignored.
        if(!WaquApplication.isServiceRunning(WaquApplication.getInstance(),UploadLiveService.class.getName())) return ;

        LogUtil.log("------开始上传-----"+currentItem.title);

        // The upload runs off the calling thread, and the uploader reports progress and results to
        // the shared handler.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                uploader = new ResuambleUploadLive(createConfig(WaquApplication.getInstance(), stsData), stsData);
                uploader.setUploadObject(currentItem);
                uploader.setHandler(handler);
                uploader.resumableUploadWithRecordPathSetting();
            }
        };
        new Thread(runnable).start();
    }

    @Override
    public void onUploadFailed(){
        // Failure is posted with what code 108 for currentItem.
        sendMessage(108, currentItem);
    }

    @Override
    public void onStsReceived(STSData stsData){
        uploadWithSts(stsData);
    }
}
