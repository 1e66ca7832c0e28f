/*
 * Fans IB connection state out to registered IbStateListeners and exposes the IB version code once
 * connected. The single instance registers its own listener on IB at construction and removes it
 * on release, so IB must exist for the hub's whole life. IB onConnected sets available and calls
 * onStart on each listener; onDisconnected calls onStop in reverse registration order before
 * clearing the flag.
 */
package com.yunos.tvhelper.inputboost.biz.listeners;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.yunos.tvhelper.inputboost.api.IbPublic;
import com.yunos.tvhelper.inputboost.biz.main.IB;

import java.util.LinkedList;

public class ListenerHub implements IbPublic.IbTouchSource {
    private String logTag() {
        return LogEx.tag(this);
    }

    public static void create() {
        Preconditions.checkNotEmptyFlag(instance == null);
        instance = new ListenerHub();
    }

    public static void destroy() {
        if (instance != null) {
            ListenerHub settings = instance;
            instance = null;

            settings.release();
        }
    }

    public static ListenerHub getInstance() {
        Preconditions.checkNotEmptyFlag(instance != null);
        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    private ListenerHub() {
        LogEx.i(logTag(), "hit");

        // Requires IB to be created first; InputBoostBiz creates IB before the hub.
        IB.getInstance().addStateListener(deviceListener);
    }

    private void release() {
        LogEx.i(logTag(), "hit");

        // Listeners still registered at release are logged and dropped without an onStop call.
        if (!listeners.isEmpty()) {
            for (IbPublic.IbStateListener listener : listeners) {
                LogEx.w(logTag(), "remain item: " + listener);
            }

            listeners.clear();
        }

        IB.getInstance().removeStateListener(deviceListener);
    }

    @Override
    public void addListener(IbPublic.IbStateListener listener) {
        Preconditions.checkNotEmptyFlag(listener != null);
        // The same listener may be registered only once.
        Preconditions.checkTrue("duplicated register", !this.listeners.contains(listener));

        this.listeners.add(listener);

        // A listener added while IB is already connected gets onStart at once, matching what it
        // would have received at connect time.
        if (isEnabled()) {
            listener.onStart();
        }
    }

    @Override
    public void removeListener(IbPublic.IbStateListener listener) {
        Preconditions.checkNotEmptyFlag(listener != null);

        // onStop goes only to a listener that was actually registered, and only while available.
        if (this.listeners.remove(listener)) {
            if (isEnabled()) {
                listener.onStop();
            }
        }
    }

    @Override
    public int getCount() {
        // Returns IB's version code; CommandSender compares it against 313 to choose a key path.
        Preconditions.checkTrue("will not available until input boost available", isEnabled());
        return IB.getInstance().getVersionCode();
    }

    @Override
    public boolean isEnabled() {
        return available;
    }

    private void notifyAvailable() {
        LogEx.i(logTag(), "hit");

        // Iterates a snapshot so listeners may add or remove themselves inside onStart.
        Object[] items = listeners.toArray();
        for (Object obj : items) {
            ((IbPublic.IbStateListener) obj).onStart();
        }
    }

    private void notifyUnavailable() {
        LogEx.i(logTag(), "hit");

        Object[] safeArr = listeners.toArray();
        // Stops in reverse order of registration, the mirror of notifyAvailable.
        for (int i = safeArr.length - 1; i >= 0; --i) {
            ((IbPublic.IbStateListener) safeArr[i]).onStop();
        }
    }

    private static ListenerHub instance;

    private LinkedList<IbPublic.IbStateListener> listeners = new LinkedList<IbPublic.IbStateListener>();
    boolean available = false;

    private IB.StateListener deviceListener = new IB.StateListener() {
        @Override
        public void onConnected() {
            // Set before notifying, so listeners that call isEnabled() or getCount() in onStart
            // see the connected state.
            available = true;
            notifyAvailable();
        }

        @Override
        public void onDisconnected() {
            // Notified while still available, so onStop handlers can still query the hub.
            notifyUnavailable();
            available = false;
        }
    };
}
