/*
 * Fetches a url over HTTP into a file in SdkEnv's cache folder, naming the file by the MD5 of the
 * url so the same url always maps to the same file. The blocking cacheUrl does the work and
 * returns a path or null. The callback form runs that method on a single background thread, so
 * downloads run one at a time in submission order, then delivers the result to the main thread
 * through SdkEnv.post. SdkEnv.onCreate must have set cacheDir before either form runs.
 */
package com.android.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads urls into the SDK's cache folder.
 */
public class SdkCache {

    public interface CacheCallback {
        void onSuccess(int id, String path);

        void onFailure(int id);
    }

    private static final SdkCache instance = new SdkCache();
    /**
     * A single thread, so queued requests run one after another and two requests for the same url
     * never write its file at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static SdkCache cache() {
        return instance;
    }

    /**
     * @param useCache keep a file downloaded before instead of fetching the url again
     * @return the local path, or null when the download fails
     */
    public String cacheUrl(String url, boolean useCache) {
        try {
            // BigInteger(1, ...) reads the digest as a positive number and toString(16) drops
            // leading zeros, so a name can be shorter than 32 hex digits but still differs for
            // every distinct digest.
            String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
            File file = new File(SdkEnv.env().cacheDir, name);
            // Without useCache, the url is fetched even when its file already exists.
            if (useCache && file.exists()) {
                return file.getAbsolutePath();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                // A status of 300 or more counts as failure, so a 404 or any redirect the
                // connection did not follow returns null.
                if (conn.getResponseCode() >= 300) {
                    SdkLog.log("cacheUrl " + url + ": " + conn.getResponseCode());
                    return null;
                }
                // Writing to a .tmp sibling and renaming afterwards keeps a partial download from
                // ever sitting under the final name that the useCache check accepts.
                File tmp = new File(file.getPath() + ".tmp");
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                // A failed rename returns null, so callers never receive a path that was not
                // written.
                if (!tmp.renameTo(file)) {
                    return null;
                }
                return file.getAbsolutePath();
            } finally {
                // Runs on every exit from the inner try, including the early null returns.
                conn.disconnect();
            }
        } catch (Exception e) {
            SdkLog.log("cacheUrl " + url + ": " + e);
            return null;
        }
    }

    /**
     * Downloads off the main thread and tells the callback on the main thread.
     */
    public void cacheUrl(final int id, final String url, final boolean useCache, final CacheCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, because Android refuses network calls on the main
                // thread.
                final String path = cacheUrl(url, useCache);
                SdkEnv.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null path from any failure above becomes onFailure with the same id,
                        // so the caller can match results to requests.
                        if (path != null) {
                            callback.onSuccess(id, path);
                        } else {
                            callback.onFailure(id);
                        }
                    }
                });
            }
        });
    }
}
