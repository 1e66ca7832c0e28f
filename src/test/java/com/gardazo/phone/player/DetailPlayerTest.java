/*
 * Builds a DetailPlayer inside a host player activity and checks how its player context is wired,
 * that it plays video 101 from the gateway, and that it is released with the activity. The gateway
 * is started inside the test and stopped after it, and Wi-Fi is set before the player is made.
 * After playVideo the main looper is stepped in 500 ms slices with short real sleeps until the
 * position moves, at most 30 rounds, and then the item, the stream URLs and the release are
 * checked.
 */
package com.gardazo.phone.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gardazo.phone.player.control.SmallPlayerControlPlugin;
import com.gardazo.standin.gateway.GatewayServer;
import com.youku.oneplayer.AbsPlayerActivity;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.plugin.baseplayer.PlayerViewPlugin;
import com.youku.playerservice.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DetailPlayerTest {
    private GatewayServer gateway;

    @After
    public void stopGateway() {
        gateway.stop();
    }

    @Test
    public void hostedPlayerPlaysTheUpsStreamsOfTheVideoGetPlayInfoNamesAndIsReleasedWithTheScreen() throws Exception {
        gateway = GatewayServer.start(0);
        // PlayingDetail notes that Robolectric's default cellular network brings up a 3G tip that
        // holds playback, so Wi-Fi is set first.
        PlayingDetail.onWifi();
        ActivityController<AbsPlayerActivity> controller = Robolectric.buildActivity(AbsPlayerActivity.class).setup();
        AbsPlayerActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);

        DetailPlayer detailPlayer = new DetailPlayer(activity, container);
        PlayerContext playerContext = detailPlayer.getPlayerContext();
        // The player's view must be the container's first child.
        assertSame(playerContext.getPlayerContainerView(), container.getChildAt(0));
        PlayerViewPlugin surface = (PlayerViewPlugin) playerContext.getPluginManager().getPlugin("player");
        ViewGroup videoLayer = (ViewGroup) playerContext.getLayerManager().getLayerById("player", activity).getUIContainer();
        // The surface plugin's holder view must sit inside the layer with id player.
        assertSame(videoLayer, surface.getHolderView().getParent());
        assertTrue(playerContext.getPluginManager().getPlugin("player_small_control") instanceof SmallPlayerControlPlugin);

        detailPlayer.playVideo("101");
        // Each round runs 500 ms of looper time and sleeps 50 ms so work on other threads can
        // finish; 30 rounds cover 15 s of looper time, and the loop ends as soon as the position
        // is above 0.
        for (int i = 0; i < 30 && playerContext.getPlayer().getCurrentPosition() == 0; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertSame(surface.getPlayer(), playerContext.getPlayer());
        assertTrue(playerContext.getPlayer().isPlaying());
        assertTrue(playerContext.getPlayer().getCurrentPosition() > 0);
        // getPlayInfo answers the video's id, whose UPS streams play
        assertEquals("v101", playerContext.getPlayer().getCurrentItem().getVid());
        // The first play URL must lie under the gateway's /ups/media/v101/ path.
        assertTrue(playerContext.getPlayer().getPlayUrls().get(0).startsWith(gateway.url("/ups/media/v101/")));

        // Destroying the activity through its controller runs the lifecycle that must release the
        // player.
        controller.pause().stop().destroy();
        // leaving the screen releases the player, and its destroy event releases the layers
        assertEquals(Player.STATE_RELEASED, playerContext.getPlayer().getCurrentState());
        assertNull(playerContext.getPlayerContainerView());
    }
}
