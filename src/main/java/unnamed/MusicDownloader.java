package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (music or video) to a path on a background thread and reports to a handler:
 * what 0 started, 1 progress in arg1 (0..100), 2 done (obj = path), 3 failed.
 */
public class MusicDownloader {

    public MusicDownloader(Context context) {
    }

    public void download(final String url, final String path, final Handler handler) {
        handler.sendEmptyMessage(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(path);
                File part = new File(path + ".part");
                try {
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        int total = conn.getContentLength();
                        in = conn.getInputStream();
                        out = new FileOutputStream(part);
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                handler.sendMessage(Message.obtain(handler, 1, (int) (done * 100 / total), 0));
                            }
                        }
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } finally {
                            try {
                                if (in != null) {
                                    in.close();
                                }
                            } finally {
                                conn.disconnect();
                            }
                        }
                    }
                    if (!part.renameTo(target)) {
                        throw new java.io.IOException("cannot move " + part);
                    }
                    handler.sendMessage(Message.obtain(handler, 2, path));
                } catch (Exception e) {
                    part.delete();
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }
}
