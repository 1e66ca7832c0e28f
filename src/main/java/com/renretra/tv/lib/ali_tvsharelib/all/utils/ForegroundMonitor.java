/*
 * Tracks whether an activity of the app is resumed and tells listeners when that changes, with
 * debouncing. Resume and pause callbacks set a flag and reschedule a single runnable on a Handler,
 * 100 ms after a resume or 3000 ms after a pause; only the last scheduled run fires, so a pause
 * quickly followed by a resume gives no background event. The runnable compares the flag with the
 * last reported state and notifies only on change. A single instance is managed through init,
 * getInstance and destroy, and every listener must be removed before destroy.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;

import java.util.LinkedList;

public class ForegroundMonitor {




    private String logTag() {
        return LogEx.identityHex(this);
    }


    public static void init() {
        Preconditions.checkNotEmptyFlag(instance == null);
        instance = new ForegroundMonitor();
    }


    public static void destroy() {
        if(instance != null) {
            ForegroundMonitor m = instance;
            instance = null;
            m.release();
        }
    }


    public static ForegroundMonitor getInstance() {
        Preconditions.checkNotEmptyFlag(instance != null);
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * The application context must be an Application, since the callbacks are registered on it.
     */
    private ForegroundMonitor() {
        LogEx.info(logTag(), "hit");
        Application app = (Application) AppContextHolder.getContext();
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }


    /**
     * Cancels a pending notification before unregistering, then reports any listeners still
     * registered as a precondition failure.
     */
    private void release() {
        LogEx.info(logTag(), "hit");
        handler.removeCallbacks(notifyRunnable);
        Application app = (Application) AppContextHolder.getContext();
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

        Object[] ls = listeners.toArray();
        Preconditions.checkEmpty(ls, getClass().getName());
    }


    /**
     * Duplicates are rejected. When a state has already been reported, the new listener receives
     * it at once; before the first report nothing is called.
     */
    public void addListener(ForegroundListener l) {

        Preconditions.checkNotEmptyFlag(l != null);
        Preconditions.checkTrue("duplicated register", !listeners.contains(l));

        listeners.add(l);
        if(lastForeground != null) {
            if(lastForeground) {
                l.onForeground();
            }else {
                l.onBackground();
            }
        }
    }


    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeListener(ForegroundListener l) {
        Preconditions.checkNotEmptyFlag(l != null);
        listeners.remove(l);
    }


    public interface ForegroundListener {
        void onForeground();
        void onBackground();
    }


    private LinkedList<ForegroundListener> listeners = new LinkedList<>();

    /**
     * new Handler() binds to the looper of the thread that calls init, which must have one; every
     * notification runs on that thread.
     */
    private Handler handler = new Handler();

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {
            // Removing the pending run before posting restarts the delay. Example: a pause at 0 ms
            // schedules a run at 3000 ms; a resume at 500 ms cancels it and schedules one at 600
            // ms, which sees foreground true and, if foreground was last reported, notifies no
            // one.
            foreground = true;
            handler.removeCallbacks(notifyRunnable);
            handler.postDelayed(notifyRunnable, RESUME_DELAY_MS);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            foreground = false;
            handler.removeCallbacks(notifyRunnable);
            handler.postDelayed(notifyRunnable, PAUSE_DELAY_MS);
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}

    };

    private boolean foreground;
    /**
     * Null until the first notification, so the first run always counts as a change.
     */
    private Boolean lastForeground;
    // notifies listeners only when the foreground state actually changed
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            boolean f = foreground;
            // f is a primitive, so lastForeground is unboxed and the values are compared, not
            // references.
            boolean changed = lastForeground == null || lastForeground != f;
            lastForeground = f;

            if(changed) {
                LogEx.info(logTag(), "is foreground: " + lastForeground);
                if(lastForeground) {

                    // Iterates a snapshot so callbacks may add or remove listeners safely;
                    // foreground events go out in registration order.
                    Object[] ls = listeners.toArray();
                    int index = 0;
                    for(; index < ls.length; index++) {
                        ForegroundListener l = (ForegroundListener)ls[index];
                        l.onForeground();
                    }

                }else {

                    // Background events go out in reverse registration order.
                    Object[] ls = listeners.toArray();
                    int index = ls.length - 1;
                    for(; index >= 0; index--) {
                        ForegroundListener l = (ForegroundListener)ls[index];
                        l.onBackground();
                    }

                }
            }
        }
    };



    /**
     * A short delay for resume, a longer one for pause, so brief pauses between activities are
     * absorbed.
     */
    private final static int RESUME_DELAY_MS = 100;
    private final static int PAUSE_DELAY_MS = 3000;

    private static ForegroundMonitor instance;


}
