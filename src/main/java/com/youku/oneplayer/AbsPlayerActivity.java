/*
 * Base activity for player screens that forwards lifecycle, configuration, focus, key and back
 * events to an ActivityCallbackDispatcher, and lets player contexts attach to or detach from it.
 * Outside multi-window mode, pause and resume pass straight through. In multi-window mode a
 * visible but unfocused activity stays resumed for the dispatcher, because pause is sent from
 * onStop and resume from onStart. pausedInMultiWindow lets only the first pause and resume after
 * entering the mode go through.
 */
package com.youku.oneplayer;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.youku.oneplayer.api.ActivityCallbackDispatcher;
import com.youku.oneplayer.api.PlayerContextListener;

@TargetApi(24)
public class AbsPlayerActivity extends FragmentActivity implements PlayerContextListener{

    private ActivityCallbackDispatcher delegate = new ActivityCallbackDispatcher();
    /**
     * Set true when the activity enters multi-window mode. It is cleared by the next resume, or by
     * a start, while in that mode.
     */
    protected boolean pausedInMultiWindow;

    @Override
    public void attachContext(PlayerContext playerContext) {
        delegate.attachContext(playerContext);
    }

    @Override
    public void detachContext(PlayerContext playerContext) {
        delegate.detachContext(playerContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.dispatchCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!isInMultiWindowMode()) {
            pauseDelegate();
        } else {
            // Example: entering multi-window sets the flag, so the following onPause still pauses
            // the dispatcher. Once a resume has cleared the flag, later onPause calls in the mode
            // do not.
            if(pausedInMultiWindow) {
                pauseDelegate();
            }
        }
    }

    private void pauseDelegate(){
        delegate.dispatchPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!isInMultiWindowMode()) {
            resumeDelegate();
        } else {
            if(pausedInMultiWindow) {
                resumeDelegate();
                // Cleared only after the resume is sent, so a pause and its matching resume both
                // go through.
                pausedInMultiWindow = false;
            }
        }
    }

    private void resumeDelegate() {
        delegate.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // In multi-window the dispatcher gets pause before stop, mirroring onStart, which sends
        // start and then resume.
        if(isInMultiWindowMode()) {
            pauseDelegate();
        }
        stopDelegate();
    }

    private void stopDelegate() {
        delegate.dispatchStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startDelegate();
        if(isInMultiWindowMode()) {
            pausedInMultiWindow = false;
            resumeDelegate();
        }
    }

    private void startDelegate() {
        delegate.dispatchStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.dispatchDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged2(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        delegate.onWindowFocusChanged2(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dispatcher sees the key first; true consumes it and the default handling is skipped.
        if(delegate.dispatchKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if(delegate.dispatchBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        delegate.dispatchMultiWindowModeChanged(isInMultiWindowMode);
        pausedInMultiWindow = isInMultiWindowMode;
    }

    @TargetApi(24)
    @Override
    public boolean isInMultiWindowMode() {
        // Short-circuits below API 24, so those devices always take the non-multi-window paths.
        return Build.VERSION.SDK_INT >= 24 && super.isInMultiWindowMode();
    }
}
