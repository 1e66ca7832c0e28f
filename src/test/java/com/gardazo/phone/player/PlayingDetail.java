package com.gardazo.phone.player;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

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
