/*
 * Applies system UI visibility flags to the view it wraps, either hiding the navigation and status
 * bars in sticky immersive mode or clearing the flags so the bars show.
 */
package com.youku.player2.plugin.systemui;

import android.os.Handler;
import android.view.View;

import com.youku.oneplayer.view.BasePresenter;

/**
 * 自定义的SystemUi插件
 * 用法参考{@link android.view.View#setSystemUiVisibility(int)}
 */

public class SystemUiViewImpl implements SystemUiContract.SystemUiView {

    private Handler handler;

    private Runnable hideRunnable;

    private Runnable showRunnable;

    private View systemUiRoot;

    public SystemUiViewImpl(View view) {
        // The no-argument Handler binds to the constructing thread's Looper, so this object must
        // be built on a thread that has one.
        handler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                // Sticky immersive mode lets a swipe reveal the bars briefly without clearing
                // these hide flags.
                systemUiRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        };
        showRunnable = new Runnable() {
            @Override
            public void run() {
                systemUiRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        };
        systemUiRoot = view;
        // Lets the root apply the system bar insets as padding.
        systemUiRoot.setFitsSystemWindows(true);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        bindPresenter((SystemUiContract.SystemUiPresenter)presenter);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isInflated() {
        return false;
    }

    @Override
    public void inflate() {

    }

    @Override
    public View getView() {
        return null;
    }

    public void bindPresenter(SystemUiContract.SystemUiPresenter presenter) {

    }

    @Override
    public void hideSystemUi() {
        // Runs synchronously on the calling thread; the runnable is not posted to the handler.
        hideRunnable.run();
    }

    @Override
    public void showSystemUi() {
        showRunnable.run();
    }
}
