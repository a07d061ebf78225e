package unnamed;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.belvilor.android.demo.upload.BaseResuambleUpload;
import com.belvilor.android.demo.upload.STSGetter;
import com.belvilor.android.framework.store.model.STSData;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue of files uploaded one after another: each gets storage credentials, then an OSS upload.
 */
public abstract class UploadTaskQueue<T> {

    protected List<T> queue = new ArrayList<T>();
    protected T currentItem;
    protected Handler handler;
    protected BaseResuambleUpload uploader;

    public void enqueue(T item) {
        queue.add(item);
    }

    /** Replaces what is waiting with the given items. */
    public void setDataList(List<T> items) {
        queue = new ArrayList<T>(items);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void onUploadFinished() {
        uploadNext();
    }

    /** An OSS client on the endpoint the credentials name, signing with those credentials. */
    protected OSS createConfig(Context context, STSData stsData) {
        return new OSSClient(context, stsData.endpoint, new STSGetter(stsData));
    }

    public abstract void sendMessage(int what, T item);

    public abstract void uploadNext();

    public abstract void uploadWithSts(STSData stsData);
}
