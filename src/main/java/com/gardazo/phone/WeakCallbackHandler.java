package com.gardazo.phone;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its callback weakly and hands messages on only while enabled, so
 * a destroyed screen or fragment is neither kept alive nor called.
 */
public class WeakCallbackHandler extends Handler {
    private final WeakReference<Handler.Callback> callbackRef;
    private volatile boolean enabled = true;

    public WeakCallbackHandler(Handler.Callback callback) {
        super(Looper.getMainLooper());
        callbackRef = new WeakReference<>(callback);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = callbackRef.get();
        if (enabled && callback != null) {
            callback.handleMessage(msg);
        }
    }
}
