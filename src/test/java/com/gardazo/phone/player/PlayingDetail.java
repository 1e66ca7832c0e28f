package com.gardazo.phone.player;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardazo.phone.AppHarness;
import com.gardazo.phone.activity.DetailActivity;
import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.Player;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the detail screen of video 101 (黄山日出, 62 s) opened as the feed opens it, against
 * the stand-in gateway, playing for a second on Wi-Fi.
 */
public final class PlayingDetail {
    public final ActivityController<DetailActivity> controller;
    public final DetailActivity activity;
    public final PlayerContext playerContext;
    public final Player player;

    private PlayingDetail(ActivityController<DetailActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        playerContext = activity.getDetailPlayer().getPlayerContext();
        player = playerContext.getPlayer();
    }

    /** Makes the active network Wi-Fi (Robolectric's default is a cellular one, where the 3G tip holds playback). */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the screen; the caller waits for what it needs (see {@link #open()}). */
    public static PlayingDetail start() {
        AppHarness.gateway();
        Intent intent = new Intent().putExtra("vs_id", 101L).putExtra("from_type", 2).putExtra("navigation_type", 1);
        return new PlayingDetail(Robolectric.buildActivity(DetailActivity.class, intent).setup().visible());
    }

    /** Opens the screen and waits until the video has played a second. */
    public static PlayingDetail open() throws Exception {
        onWifi();
        final PlayingDetail screen = start();
        screen.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.player.isPlaying() && screen.player.getCurrentPosition() >= 1000;
            }
        });
        return screen;
    }

    public View find(int id) {
        return playerContext.getPlayerContainerView().findViewById(id);
    }

    /** The view a plugin put into its layer (the layer's first child). */
    public View layerView(String layerId) throws Exception {
        return ((ViewGroup) playerContext.getLayerManager().getLayerById(layerId, activity).getUIContainer()).getChildAt(0);
    }

    /** A finger taps the view (the tap counts once the double-tap time has passed). */
    public void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 50, MotionEvent.ACTION_UP, x, y);
        idle(400);
    }

    /** A finger drags across the view at half its height, from x0 to x1, in ten moves, and lifts. */
    public void drag(View view, float x0, float x1) {
        long t = hold(view, x0, x1);
        touch(view, t, t + 220, MotionEvent.ACTION_UP, x1, view.getHeight() / 2f);
    }

    /** Like drag, but the finger stays down; returns the down time. */
    public long hold(View view, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        touch(view, t, t, MotionEvent.ACTION_DOWN, x0, y);
        for (int i = 1; i <= 10; i++) {
            touch(view, t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y);
        }
        return t;
    }

    /** Lifts the finger of hold at x. */
    public void lift(View view, long downTime, float x) {
        touch(view, downTime, downTime + 220, MotionEvent.ACTION_UP, x, view.getHeight() / 2f);
    }

    private static void touch(View view, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The device turns ("land" or "port"), and the activity hears of the new configuration. */
    public void rotate(String orientation) {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        idle(100);
    }

    /** Lets ms of (virtual) time pass on the main looper. */
    public void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper in 100 ms steps while the media is fetched, until the condition holds (10 s real time). */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
