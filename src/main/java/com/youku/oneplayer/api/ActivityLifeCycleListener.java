package com.youku.oneplayer.api;

import android.view.KeyEvent;

/**
 * Activity callbacks as ActivityCallbackManager hands them on. The back and key callbacks return
 * true when they consumed the event.
 */
public interface ActivityLifeCycleListener {
    void onActivityCreate();

    void onActivityPause();

    void onActivityResume();

    void onActivityStart();

    void onActivityStop();

    void onActivityDestroy();

    boolean onActivityBackPressed();

    boolean onActivityKeyDown(int keyCode, KeyEvent event);

    void onActivityMultiWindowModeChanged(boolean isInMultiWindowMode);
}
