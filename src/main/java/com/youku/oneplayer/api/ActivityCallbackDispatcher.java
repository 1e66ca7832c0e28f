/*
 * Fans Activity lifecycle, key, focus, configuration and multi-window callbacks out to every
 * attached PlayerContext by calling the matching method on that context's activity callback
 * manager. Contexts join and leave through attachContext and detachContext, and each dispatch
 * walks the same set. Void callbacks reach all contexts, while back press and key down stop at the
 * first context that reports them handled.
 */
package com.youku.oneplayer.api;

import android.content.res.Configuration;
import android.view.KeyEvent;

import com.youku.oneplayer.PlayerContext;

import java.util.HashSet;
import java.util.Set;

/**
 * 将 Activity 回调分发给所有已挂载的 PlayerContext。
 */
public final class ActivityCallbackDispatcher implements
        ConfigurationListener, PlayerContextListener, WindowFocusListener {

    /**
     * HashSet iteration order is unspecified, so contexts are not visited in attach order.
     */
    protected Set<PlayerContext> contexts = new HashSet<>();

    @Override
    public void attachContext(PlayerContext context) {
        // Attaching an equal context twice keeps one entry, so it gets each callback once.
        if (!contexts.contains(context)) {
            contexts.add(context);
        }
    }

    @Override
    public void detachContext(PlayerContext context) {
        // Detaching a context that is not attached does nothing.
        if (contexts.contains(context)) {
            contexts.remove(context);
        }
    }

    public void dispatchCreate() {
        // Attaching or detaching from inside a callback during any dispatch loop changes the set
        // mid-iteration, which HashSet iterators reject with ConcurrentModificationException.
        for (PlayerContext context : contexts) {
            context.getActivityCallbackManager().onCreate();
        }
    }

    public void dispatchPause() {
        for (PlayerContext context : contexts) {
            context.getActivityCallbackManager().onPause();
        }
    }

    public void dispatchResume() {
        for (PlayerContext context : contexts) {
            context.getActivityCallbackManager().onResume();
        }
    }

    public void dispatchStart() {
        for (PlayerContext context : contexts) {
            context.getActivityCallbackManager().onStart();
        }
    }

    public void dispatchStop() {
        for (PlayerContext context : contexts) {
            context.getActivityCallbackManager().onStop();
        }
    }

    public void dispatchDestroy() {
        for (PlayerContext context : contexts) {
            context.getActivityCallbackManager().onDestroy();
        }
    }

    public boolean dispatchBackPressed() {
        for (PlayerContext context : contexts) {
            // The first true return ends the loop, so later contexts never see this press; with no
            // context attached the result is false.
            if (context.getActivityCallbackManager().onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        for (PlayerContext context : contexts) {
            // Which context gets to consume the key first depends on set order.
            if (context.getActivityCallbackManager().onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    public void dispatchMultiWindowModeChanged(boolean multiwindow) {
        for (PlayerContext context : contexts) {
            context.getActivityCallbackManager().onActivityMultiWindowModeChanged(multiwindow);
        }
    }

    @Override
    public void onWindowFocusChanged2(boolean hasFocus) {
        for (PlayerContext context : contexts) {
            context.getActivityCallbackManager().onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged2(Configuration newConfig) {
        for (PlayerContext context : contexts) {
            context.getActivityCallbackManager().onConfigurationChanged(newConfig);
        }
    }
}
