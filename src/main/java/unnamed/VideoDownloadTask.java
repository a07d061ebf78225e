package unnamed;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Downloads one video to a file on a worker thread and reports to the handler: what 0 = started,
 * 1 = progress (arg1 percent), 2 = done, 3 = failed (the partial file is deleted).
 */
public class VideoDownloadTask {

	private final Context context;

	public VideoDownloadTask(Context context) {
		this.context = context;
	}

	public void download(final String url, final String path, final Handler handler) {
		handler.sendEmptyMessage(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File target = new File(path);
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					if (target.getParentFile() != null) {
						target.getParentFile().mkdirs();
					}
					conn = (HttpURLConnection) new URL(url).openConnection();
					long total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(target);
					byte[] buf = new byte[8192];
					long done = 0;
					int lastPercent = -1;
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						if (percent != lastPercent) {
							lastPercent = percent;
							handler.obtainMessage(1, percent, 0).sendToTarget();
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					LogUtil.e(e);
					target.delete();
					handler.sendEmptyMessage(3);
				} finally {
					IOUtils.closeQuietly(out);
					IOUtils.closeQuietly(in);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

}
