/*
 * Runs HTTP GET and JSON POST requests in the background and reports each result through a
 * callback. All requests share one fixed thread pool inside a single instance reached through
 * getInstance. Each task opens a connection and sends the request. If the status is below 300, it
 * reads the whole body into a string for onSuccess. Any other status, or any exception on the way,
 * ends in onFailed. Callbacks run on a pool thread, so UI work must be moved to the main thread by
 * the caller.
 */
package com.support.module.gdt.auth.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AuthHttpUtil {
    private static final String TAG = AuthHttpUtil.class.getName();
    /**
     * Sized to the processor count plus one, e.g. 9 threads on 8 cores; requests beyond that wait
     * in the pool's queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

    /**
     * The enum constant is built by the JVM on first use of Singleton, so only one AuthHttpUtil
     * and one pool ever exist.
     */
    private enum Singleton {
        INSTANCE;
        private final AuthHttpUtil instance;

        Singleton() {
            instance = new AuthHttpUtil();
        }

        private AuthHttpUtil getInstance() {
            return instance;
        }
    }
    private AuthHttpUtil() {
    }


    public static AuthHttpUtil getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * The listener must be non-null, because both outcomes call it without a check.
     */
    public void get(final String url, final Map<String, String> headers, final HttpListener listener) {
        executorService.execute(() -> {
            HttpURLConnection conn = null;
            try {
                Log.e(TAG, "start request get url:" + url);
                conn = (HttpURLConnection) new URL(url).openConnection();

                if (conn != null) {
                    // A null or empty header map just sends the request with default headers.
                    if (headers != null && headers.size() > 0) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            conn.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }


                    // Reading the status code sends the request; the method stays at the default
                    // GET.
                    final int responseCode = conn.getResponseCode();
                    // Any code below 300 counts as success, e.g. 204 gives onSuccess an empty
                    // string.
                    if (responseCode < 300) {
                        final byte[] dataBytes = readStream(conn.getInputStream());
                        conn.disconnect();
                        listener.onSuccess(new String(dataBytes, Charset.defaultCharset()));
                    } else {
                        conn.disconnect();
                        throw new Exception("server response code error: " + responseCode);
                    }
                } else {
                    throw new Exception("open connection failed.");
                }
            } catch (final Throwable ex) {
                if (conn != null) {
                    conn.disconnect();
                }
                listener.onFailed(ex);
            }
        });
    }

    /**
     * A null jsonData throws inside the task and is reported through onFailed, not to the caller.
     */
    public void postJson(final String url, final String jsonData, final HttpListener listener) {
        executorService.execute(() -> {
            HttpURLConnection conn = null;
            try {
                Log.e(TAG, "start request post json url:" + url);
                conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn != null) {
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; utf-8");
                    conn.setDoOutput(true);
                    // The body stream is closed before the status is read, so the request is
                    // complete when it is sent.
                    try (OutputStream os = conn.getOutputStream()) {
                        byte[] input = jsonData.getBytes("UTF-8");
                        os.write(input, 0, input.length);
                    }
                    final int responseCode = conn.getResponseCode();
                    if (responseCode < 300) {
                        final byte[] dataBytes = readStream(conn.getInputStream());
                        conn.disconnect();
                        listener.onSuccess(new String(dataBytes, Charset.defaultCharset()));
                    } else {
                        conn.disconnect();
                        throw new Exception("server response code error: " + responseCode);
                    }
                } else {
                    throw new Exception("open connection failed.");
                }
            } catch (final Throwable ex) {
                if (conn != null) {
                    conn.disconnect();
                }
                listener.onFailed(ex);
            }
        });
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it; the caller
     * still disconnects.
     */
    private byte[] readStream(InputStream is) throws IOException {
        byte[] buff = new byte[1024]; //buff用于存放循环读取的临时数据
        int count = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((count = is.read(buff)) != -1) {
            baos.write(buff, 0, count);
        }
        byte[] result = baos.toByteArray(); //result为转换之后的结果
        baos.close();
        is.close();
        return result;
    }

    public interface HttpListener {
        void onSuccess(String result);
        void onFailed(Throwable throwable);
    }
}
