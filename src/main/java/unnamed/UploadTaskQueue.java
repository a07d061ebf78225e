package unnamed;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.belvilor.android.demo.upload.BaseResuambleUpload;
import com.belvilor.android.demo.upload.STSGetter;
import com.belvilor.android.framework.store.model.STSData;

import java.net.URI;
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

    /**
     * An OSS client on the endpoint the credentials name, signing with those credentials. An endpoint given as
     * an address gets its host sent as the Host header.
     */
    protected OSS createConfig(Context context, STSData stsData) {
        ClientConfiguration configuration = new ClientConfiguration();
        URI endpoint = URI.create(stsData.endpoint);
        configuration.setIpWithHeader(endpoint.getPort() > 0 ? endpoint.getHost() + ":" + endpoint.getPort() : endpoint.getHost());
        return new OSSClient(context, stsData.endpoint, new STSGetter(stsData), configuration);
    }

    public abstract void sendMessage(int what, T item);

    public abstract void uploadNext();

    public abstract void uploadWithSts(STSData stsData);
}
