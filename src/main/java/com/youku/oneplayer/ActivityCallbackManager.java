/*
 * Keeps three listener lists, for lifecycle, window focus and configuration callbacks, and fans
 * each activity event out to the matching list in the order listeners were added. It records
 * whether the activity is paused and guards destroy so listeners hear it only once. Back and key
 * events stop at the first lifecycle listener that reports it handled them. Adding a listener
 * while a list is being walked, such as from inside a callback, makes the ArrayList iterator throw
 * ConcurrentModificationException.
 */
package com.youku.oneplayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;

import com.youku.kubus.Keep;
import com.youku.oneplayer.api.ActivityCallbackRegistry;
import com.youku.oneplayer.api.ActivityLifeCycleListener;
import com.youku.oneplayer.api.ConfigurationListener;
import com.youku.oneplayer.api.WindowFocusListener;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ActivityCallbackManager implements ActivityCallbackRegistry{
    private List<ActivityLifeCycleListener> mActivityLifeCycleListeners = new ArrayList<>();
    private List<WindowFocusListener> mWindowFocusChangeListeners = new ArrayList<>();
    private List<ConfigurationListener> mConfigurationChangeListeners = new ArrayList<>();
    /**
     * True between onPause and the next onResume; false before either is called.
     */
    private boolean isOnPause;
    private boolean isDestroyed;
    private static final String TAG = "ActivityCallbackManager";

    public void onCreate() {
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityCreate();
        }
    }

    public void onPause() {
        isOnPause = true;
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityPause();
        }
    }

    public void onResume() {
        isOnPause = false;
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityResume();
        }
    }

    public void onStart() {
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityStart();
        }
    }

    public void onStop() {
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityStop();
        }
    }

    public void onDestroy() {

        // Only the first call reaches listeners and later calls return here. Nothing resets the
        // flag, so one instance serves one activity life.
        if(isDestroyed) {
            return;
        }

        for(ActivityLifeCycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityDestroy();
        }

        isDestroyed = true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for(ConfigurationListener listener : mConfigurationChangeListeners) {
            listener.onConfigurationChanged2(newConfig);
        }
    }

    /**
     * Only logs the intent; no listener is told.
     */
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent:" + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:" + requestCode + " " + resultCode + " " + data);
    }

    /**
     * Always false: no listener takes part in search requests.
     */
    public boolean onSearchRequested() {
        return false;
    }

    public void onLowMemory() {

    }

    /**
     * Once one listener returns true, listeners later in the list are not asked. With no listeners
     * registered, the result is false.
     */
    public boolean onBackPressed() {
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListeners) {
            if(listener.onActivityBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListeners) {
            if(listener.onActivityKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        for(WindowFocusListener listener : mWindowFocusChangeListeners) {
            listener.onWindowFocusChanged2(hasWindowFocus);
        }
    }

    public void onActivityMultiWindowModeChanged(boolean isInMultiWindowMode) {
        for(ActivityLifeCycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /**
     * No duplicate check, so a listener added twice is called twice per event. This class offers
     * no way to remove a listener.
     */
    @Override
    public void addActivityLifeCycleListener(ActivityLifeCycleListener lifeCycleListener) {
        mActivityLifeCycleListeners.add(lifeCycleListener);
    }

    @Override
    public void addWindowFocusChangeListener(WindowFocusListener focusChanged) {
        mWindowFocusChangeListeners.add(focusChanged);
    }

    @Override
    public void addConfigurationChangeListener(ConfigurationListener configurationChange) {
        mConfigurationChangeListeners.add(configurationChange);
    }

    /**
     * Reflects whichever of onPause and onResume was called last on this manager.
     */
    public boolean isOnPause() {
        return isOnPause;
    }
}
