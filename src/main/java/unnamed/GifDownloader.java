/*
 * Downloads files from URLs into a directory on a fixed pool of three threads, where waiting
 * downloads run highest priority first. download makes sure the directory exists and then submits
 * a DownloadTask. The pool wraps that task in a PriorityFutureTask, whose comparison delegates to
 * DownloadTask.compareTo. When the task finishes, done reports the file or the error to the
 * Callback on the pool thread.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class GifDownloader {

    private static GifDownloader instance;
    private final ExecutorService executor;

    private GifDownloader() {
        // The pool has three core threads and an unbounded priority queue, and the ordering
        // applies only to tasks that wait because all three threads are busy.
        executor = PriorityThreadPool.newPriorityPool(3);
    }

    public static GifDownloader getInstance() {
        if (instance == null) {
            instance = new GifDownloader();
        }
        return instance;
    }

    public void download(int priority, final String url, String saveDir, Callback callback) {
        File f = new File(saveDir);
        // mkdir creates only the last directory level, so a missing parent leaves the directory
        // absent.
        if (!f.exists() && !f.isDirectory()) {
            f.mkdir();
        }
        executor.submit(new DownloadTask(priority, url, saveDir, callback));
    }

    public interface Callback {
        void onSuccess(File file);

        void onFailure(String error);
    }

    class DownloadTask extends PriorityFutureTask {
        private Callback callback;

        private DownloadTask(int priority, final String url, final String dir, Callback callback) {
            super(new Callable() {
                @Override
                public Object call() throws Exception {
                    return downloadFile();
                }

                //Download gif or zip
                public File downloadFile() throws Exception {
                    LogUtil.log("Gif Download url =" + url);
                    URL myFileUrl = new URL(url);
                    URLConnection conn = myFileUrl.openConnection(); //链接
                    conn.setConnectTimeout(8000);//8秒超时
                    conn.connect();
                    // getContentLength returns -1 when the length is unknown, which ends in the
                    // IOException below and then onFailure.
                    int length = conn.getContentLength();
                    if(length >= 0){
                        //get filename
                        String fileName = !url.contains(".zip")
                                ? String.valueOf(url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length()).hashCode())
                                : url.substring(url.lastIndexOf("/") + 1, url.length());

                        // For non-zip URLs the name is the hashCode of the last path segment
                        // without its extension; for example, .../a/b.gif gives "b" and the file
                        // name "98". Zip URLs keep their last segment, such as "x.zip".
                        File file = new File(dir + File.separator + fileName);
                        // An existing file at least as long as the reported length is reused
                        // without reading the body, and a shorter one is treated as partial and
                        // replaced.
                        if(file.exists()){
                            if(file.length() < length){
                                file.delete();
                            }else {
                                return file;
                            }
                        }

                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            int read;
                            byte[] temp = new byte[1024];
                            while ((read = is.read(temp)) > 0) {
                                fos.write(temp, 0, read);
                            }
                        } finally {
                            try {
                                is.close();
                            } finally {
                                if (fos != null) {
                                    fos.close();
                                }
                            }
                        }
                        return file;
                    }else{
                       throw new IOException("Content-Length not present");
                    }
                }
            });
            this.priority = priority;
            this.callback = callback;
        }

        @Override
        public int compareTo(Object another) {
            return compareWithTask((PriorityFutureTask) another);
        }

        @Override
        public int compareWithTask(PriorityFutureTask another) {
            // The comparison is reversed so a higher priority sorts first; for example, priority 5
            // against 1 gives 1.compareTo(5) = -1, so the task with priority 5 leaves the queue
            // earlier.
            return another.priority.compareTo(priority);
        }

        @Override
        protected void done() {

            // get does not block here because done runs only after the task has completed.
            try {
                if (callback != null) {
                    callback.onSuccess((File) get());
                }
            } catch (InterruptedException e) {
                // An interruption is reported through onSuccess with a null file, and the thread's
                // interrupt flag is then restored.
                if (callback != null) {
                    callback.onSuccess((File) null);
                }
                e.printStackTrace();
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                // The message comes from the ExecutionException that wraps the download's
                // exception, such as the IOException thrown for a missing Content-Length.
                e.printStackTrace();
                if(callback != null){
                    callback.onFailure(e.getMessage());
                }
            }
        }
    }
}
