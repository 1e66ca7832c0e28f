package com.youku.player2.plugin.baseplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.gardazo.phone.player.DetailPlayer;
import com.gardazo.phone.player.PlayingDetail;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.youku.kubus.Event;
import com.youku.oneplayer.AbsPlayerActivity;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.plugin.gesture.SeekController;
import com.youku.playerservice.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewPluginTest {
    private HttpServer media;

    @After
    public void stopMedia() {
        media.stop(0);
    }

    private static void idleUntil(Player player, int position) throws InterruptedException {
        for (int i = 0; i < 40 && player.getCurrentPosition() < position; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void doubleTapPausesAndResumesAndASeekStopSeeks() throws Exception {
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
        ActivityController<AbsPlayerActivity> controller = Robolectric.buildActivity(AbsPlayerActivity.class).setup();
        AbsPlayerActivity activity = controller.get();
        DetailPlayer detailPlayer = new DetailPlayer(activity, new FrameLayout(activity));
        PlayerContext playerContext = detailPlayer.getPlayerContext();
        Player player = playerContext.getPlayer();
        detailPlayer.play("http://127.0.0.1:" + media.getAddress().getPort() + "/video.mp4");
        idleUntil(player, 1);
        assertTrue(player.isPlaying());

        playerContext.getEventBus().post(new Event("kubus://gesture/notification/on_gesture_double_tap"));
        assertFalse(player.isPlaying());
        playerContext.getEventBus().post(new Event("kubus://gesture/notification/on_gesture_double_tap"));
        idleUntil(player, 1);
        assertTrue(player.isPlaying());

        SeekController.postSeekStop(playerContext.getEventBus(), 60000, true);
        idleUntil(player, 60000);
        assertTrue(player.getCurrentPosition() >= 60000);
        // the player ends with the screen, and the casting services it started with it
        controller.pause().stop().destroy();
    }
}
