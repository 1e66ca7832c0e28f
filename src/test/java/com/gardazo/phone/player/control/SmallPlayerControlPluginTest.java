package com.gardazo.phone.player.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.player.DetailPlayer;
import com.gardazo.phone.player.PlayingDetail;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.youku.oneplayer.AbsPlayerActivity;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmallPlayerControlPluginTest {
    private HttpServer media;
    private ActivityController<AbsPlayerActivity> controller;
    private AbsPlayerActivity activity;
    private PlayerContext playerContext;
    private Player player;

    /** A video playing for two seconds in a hosted player. */
    @Before
    public void playVideo() throws Exception {
        media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = new byte[1024];
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        media.start();
        PlayingDetail.onWifi();
        controller = Robolectric.buildActivity(AbsPlayerActivity.class).setup();
        activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        DetailPlayer detailPlayer = new DetailPlayer(activity, container);
        playerContext = detailPlayer.getPlayerContext();
        player = playerContext.getPlayer();
        detailPlayer.play("http://127.0.0.1:" + media.getAddress().getPort() + "/video.mp4");
        for (int i = 0; i < 40 && player.getCurrentPosition() < 2000; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @After
    public void stopMedia() {
        // the player ends with the screen, and the casting services it started with it
        controller.pause().stop().destroy();
        media.stop(0);
    }

    @Test
    public void barShowsOnRealStartAndItsButtonPausesAndPlays() {
        View playButton = playerContext.getPlayerContainerView().findViewById(R.id.player_btn);
        assertTrue(playButton.isShown());
        TextView position = (TextView) playerContext.getPlayerContainerView().findViewById(R.id.venvy_position_text);
        // the bar follows the position events
        assertFalse("00:00".equals(position.getText().toString()));
        playButton.performClick();
        assertFalse(player.isPlaying());
        playButton.performClick();
        assertTrue(player.isPlaying());
    }

    @Test
    public void fullscreenButtonTurnsTheScreenToLandscapeAndFullScreen() {
        playerContext.getPlayerContainerView().findViewById(R.id.venvy_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // the device turns
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        assertTrue(ModeManager.isFullScreen(playerContext));
        assertFalse(playerContext.getPlayerContainerView().findViewById(R.id.venvy_screen).isShown());
    }
}
