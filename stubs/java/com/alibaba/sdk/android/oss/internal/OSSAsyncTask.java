// Stand-in for the Alibaba Cloud OSS Android SDK: a request running on the client's pool; the
// caller can wait for it (the completion callback has run by then) or cancel it.
package com.alibaba.sdk.android.oss.internal;

import com.alibaba.sdk.android.oss.model.OSSResult;

import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

public class OSSAsyncTask<T extends OSSResult> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void waitUntilFinished() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
        if (canceled && connection != null) {
            connection.disconnect();
        }
    }

    public void finish() {
        done.countDown();
    }
}
