package unnamed;

import android.content.Context;

import com.belvilor.android.demo.content.STData;
import com.belvilor.android.framework.store.model.STSData;

import java.security.MessageDigest;

/**
 * Asks the backend for storage credentials and the object key for one file (named by fileName, described by
 * its size and MD5) and hands them to the listener.
 */
public class StsUploader extends ApiTask<STData> {

    public interface UploadListener {
        void onStsReceived(STSData stsData);

        void onUploadFailed();
    }

    private final String fileName;
    private final byte[] bytes;
    private final Object item;
    private final UploadListener listener;

    public StsUploader(Context context, String fileName, byte[] bytes, Object item, UploadListener listener) {
        this.fileName = fileName;
        this.bytes = bytes;
        this.item = item;
        this.listener = listener;
    }

    @Override
    protected String generalUrl() {
        RequestParams params = new RequestParams();
        params.add("fileName", fileName);
        params.add("size", bytes == null ? 0 : bytes.length);
        params.add("md5", md5(bytes));
        if (item instanceof LiveUploadItem) {
            params.add("type", ((LiveUploadItem) item).type);
        }
        return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().uploadCreateUrl);
    }

    private static String md5(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onSuccess(STData content) {
        if (content != null && content.data != null) {
            listener.onStsReceived(content.data);
        } else {
            listener.onUploadFailed();
        }
    }

    @Override
    protected void onError(int code, ApiError error) {
        listener.onUploadFailed();
    }

    @Override
    protected void onAuthFailure(int code) {
        listener.onUploadFailed();
    }
}
