/*
 * Keeps one process-wide list of change listeners: create() must run before getInstance(),
 * register() adds a listener and calls it once right away, fire() calls every registered listener,
 * and destroy() drops the instance and then checks that all listeners were unregistered.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.callback;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.util.LinkedList;

/**
 * 使用单例的回调列表
 */
public class CallbackDispatcher {
    private String tag() {
        return LogEx.tag(this);
    }

    private static CallbackDispatcher mInst;

    public static void create() {
        Preconditions.checkNotEmptyFlag(mInst == null);

        mInst = new CallbackDispatcher();
    }

    public static void destroy() {
        if (null != mInst) {
            CallbackDispatcher inst = mInst;
            // The static reference is cleared before the check, so getInstance() fails from this
            // point on.
            mInst = null;
            inst.notifyDestroyed();
        }
    }

    public static CallbackDispatcher getInstance() {
        Preconditions.checkNotEmptyFlag(mInst != null);
        return mInst;
    }

    public static boolean isCreated() {
        return mInst != null;
    }

    private LinkedList<Listeners.Listener> mCallbacks;

    private CallbackDispatcher() {
        mCallbacks = new LinkedList<>();
    }

    private void notifyDestroyed() {
        Preconditions.checkEmpty(mCallbacks.toArray(), getClass().getName());
    }

    public void register(Listeners.Listener listener) {
        Preconditions.checkNotEmptyFlag(listener != null);
        Preconditions.checkTrue("duplicated register",
                !mCallbacks.contains(listener));

        mCallbacks.add(listener);

        // Called right away so the new listener sees the current state without waiting for the
        // next fire().
        listener.onChanged();
    }

    public void unregister(Listeners.Listener listener) {
        Preconditions.checkNotEmptyFlag(listener != null);
        mCallbacks.remove(listener);
    }

    public void fire() {
        LogEx.info(tag(), "hit");
        // Iterates over a copy, so listeners may unregister themselves inside onChanged().
        for (Object obj : mCallbacks.toArray()) {
            Listeners.Listener listener = (Listeners.Listener) obj;
            listener.onChanged();
        }
    }
}
