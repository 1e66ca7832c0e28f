/*
 * Downloads one URL with HttpURLConnection on the AsyncTask thread pool. It reports either the
 * headers and the whole body, or a response code. The callback, the open connection and the
 * released flag are volatile because load, setCallback and release run on the caller's thread
 * while fetch runs on a worker. Callbacks also run on that worker, so any UI work must be posted
 * back.
 */
package com.youku.usercenter.passport.net;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Fetches one image over HTTP on a worker thread and hands its headers and bytes to the callback
 * on that thread. release() stops a running fetch; a released fetch calls back nothing.
 */
public class ImageFetcher {

    private volatile ImageFetcherCallback callback;

    private volatile HttpURLConnection connection;

    /**
     * Once set it stays true. Each callback site checks it just before calling, so a fetch that
     * ends after release reports nothing.
     */
    private volatile boolean released;

    public ImageFetcher(Context context) {
    }

    public void setCallback(ImageFetcherCallback callback) {
        this.callback = callback;
    }

    /**
     * The new callback replaces any earlier one. fetch reads the field only when it finishes, so a
     * later setCallback also changes who hears a running fetch.
     */
    public void load(final String url, ImageFetcherCallback callback) {
        this.callback = callback;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        });
    }

    private void fetch(String url) {
        // -1 means no HTTP status was obtained; onError gets it when opening, connecting or
        // reading throws.
        int code = -1;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Stored in the field so release can disconnect it from another thread.
            connection = conn;
            // Both timeouts are 15 seconds, so a stalled server ends in an exception and
            // onError(-1) instead of holding the worker.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            code = conn.getResponseCode();
            // Only status 200 reads the body; any other status, for example 404, falls through to
            // onError with that status.
            if (code == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = conn.getInputStream();
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                Map<String, List<String>> headers = conn.getHeaderFields();
                // The field is read once into a local so the null check and the call see the same
                // callback.
                ImageFetcherCallback cb = callback;
                if (!released && cb != null) {
                    cb.onSuccess(headers, out.toByteArray());
                }
                return;
            }
        } catch (Exception e) {
            // Any failure, including the one a release-driven disconnect causes mid-read, reports
            // -1.
            code = -1;
            HttpURLConnection failed = connection;
            if (failed != null) {
                failed.disconnect();
            }
        } finally {
            // Cleared on every exit, so release does not disconnect a connection fetch has
            // finished with.
            connection = null;
        }
        ImageFetcherCallback cb = callback;
        if (!released && cb != null) {
            cb.onError(code);
        }
    }

    /**
     * The flag is set before disconnecting, so the exception the disconnect causes in fetch is not
     * reported.
     */
    public void release() {
        released = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public interface ImageFetcherCallback {

        void onSuccess(Map<String, List<String>> responseHeaders, byte[] responseBody);

        /**
         * Receives the HTTP status, or -1 when no status was read.
         */
        void onError(int responseCode);
    }
}
