package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Video cache: a video asked for is fetched into the cache directory (as "key.download", renamed to "key" when
 * whole) while it plays from its address; once whole it plays from the file. The oldest files go when the
 * cache outgrows its size.
 */
public class ProxyCache {
    private final File cacheDirectory;
    private final long maxCacheSize;
    private final CacheKeyGenerator keyGenerator;
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private final Set<String> pending = new HashSet<String>();
    private final Map<String, Set<ProxyCacheListener>> listeners = new HashMap<String, Set<ProxyCacheListener>>();

    private ProxyCache(ProxyCacheBuilder builder) {
        cacheDirectory = builder.cacheDirectory;
        maxCacheSize = builder.maxCacheSize;
        keyGenerator = builder.keyGenerator;
    }

    /** The cached file when whole, else the address itself (and the fetch into the cache starts). */
    public synchronized String getProxyUrl(final String url) {
        final String key = keyGenerator.extractVideoId(url);
        File file = new File(cacheDirectory, key);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return file.getAbsolutePath();
        }
        if (pending.add(key)) {
            downloads.execute(new Runnable() {
                @Override
                public void run() {
                    fetch(url, key);
                }
            });
        }
        return url;
    }

    public synchronized void registerCacheListener(ProxyCacheListener listener, String url) {
        String key = keyGenerator.extractVideoId(url);
        Set<ProxyCacheListener> set = listeners.get(key);
        if (set == null) {
            set = new HashSet<ProxyCacheListener>();
            listeners.put(key, set);
        }
        set.add(listener);
    }

    public synchronized void unregisterCacheListener(ProxyCacheListener listener) {
        for (Set<ProxyCacheListener> set : listeners.values()) {
            set.remove(listener);
        }
    }

    private void fetch(String url, String key) {
        File part = new File(cacheDirectory, key + ".download");
        File whole = new File(cacheDirectory, key);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            long total = conn.getContentLengthLong();
            long done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    notifyListeners(key, part, url, total > 0 ? (int) (done * 100 / total) : 0);
                }
            } finally {
                conn.disconnect();
            }
            if (part.renameTo(whole)) {
                notifyListeners(key, whole, url, 100);
                trim();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            part.delete();
        } finally {
            synchronized (this) {
                pending.remove(key);
            }
        }
    }

    private void notifyListeners(String key, File file, String url, int percents) {
        Set<ProxyCacheListener> set;
        synchronized (this) {
            set = listeners.containsKey(key) ? new HashSet<ProxyCacheListener>(listeners.get(key)) : null;
        }
        if (set != null) {
            for (ProxyCacheListener listener : set) {
                listener.onCacheAvailable(file, url, percents);
            }
        }
    }

    private void trim() {
        File[] files = cacheDirectory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; size > maxCacheSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public static class ProxyCacheBuilder {
        private File cacheDirectory;
        private long maxCacheSize = 512L * 1024 * 1024;
        private CacheKeyGenerator keyGenerator;

        public ProxyCacheBuilder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
            keyGenerator = new CacheKeyGenerator() {
                @Override
                public String extractVideoId(String originalUrl) {
                    return String.valueOf(originalUrl.hashCode());
                }
            };
        }

        public ProxyCacheBuilder maxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        public ProxyCacheBuilder keyGenerator(CacheKeyGenerator generator) {
            keyGenerator = generator;
            return this;
        }

        public ProxyCacheBuilder cacheDirectory(File directory) {
            cacheDirectory = directory;
            return this;
        }

        public ProxyCache build() {
            cacheDirectory.mkdirs();
            return new ProxyCache(this);
        }
    }
}
