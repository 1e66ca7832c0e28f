package com.gardazo.phone.player.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.player.DetailPlayer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.youku.oneplayer.AbsPlayerActivity;
import com.youku.oneplayer.PlayerContext;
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
public class SmallPlayerControlPluginTest {
    private HttpServer media;

    @After
    public void stopMedia() {
        media.stop(0);
    }

    @Test
    public void barShowsOnRealStartAndItsButtonPausesAndPlays() throws Exception {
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
        ActivityController<AbsPlayerActivity> controller = Robolectric.buildActivity(AbsPlayerActivity.class).setup();
        AbsPlayerActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        DetailPlayer detailPlayer = new DetailPlayer(activity, container);
        PlayerContext playerContext = detailPlayer.getPlayerContext();
        Player player = playerContext.getPlayer();
        detailPlayer.play("http://127.0.0.1:" + media.getAddress().getPort() + "/video.mp4");
        for (int i = 0; i < 40 && player.getCurrentPosition() < 2000; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        View playButton = playerContext.getPlayerContainerView().findViewById(R.id.player_btn);
        assertTrue(playButton.isShown());
        TextView position = (TextView) playerContext.getPlayerContainerView().findViewById(R.id.venvy_position_text);
        // the bar follows the position events
        assertFalse("00:00".equals(position.getText().toString()));
        playButton.performClick();
        assertFalse(player.isPlaying());
        playButton.performClick();
        assertTrue(player.isPlaying());
        // the player ends with the screen, and the casting services it started with it
        controller.pause().stop().destroy();
    }
}
