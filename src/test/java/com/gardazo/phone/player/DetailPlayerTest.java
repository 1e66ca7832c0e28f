package com.gardazo.phone.player;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gardazo.phone.player.control.SmallPlayerControlPlugin;
import com.youku.oneplayer.AbsPlayerActivity;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.plugin.baseplayer.PlayerViewPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailPlayerTest {

    @Test
    public void hostedPlayerHasItsSurfaceAndTheAppControlBar() throws Exception {
        AbsPlayerActivity activity = Robolectric.buildActivity(AbsPlayerActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        DetailPlayer detailPlayer = new DetailPlayer(activity, container);
        PlayerContext playerContext = detailPlayer.getPlayerContext();

        assertSame(playerContext.getPlayerContainerView(), container.getChildAt(0));
        assertTrue(playerContext.getPluginManager().getPlugin("player") instanceof PlayerViewPlugin);
        assertTrue(playerContext.getPluginManager().getPlugin("player_small_control") instanceof SmallPlayerControlPlugin);
        ViewGroup videoLayer = (ViewGroup) playerContext.getLayerManager().getLayerById("player", activity).getUIContainer();
        assertSame(videoLayer, playerContext.getPluginManager().getPlugin("player").getHolderView().getParent());
        assertSame(playerContext.getPlayer(), ((PlayerViewPlugin) playerContext.getPluginManager().getPlugin("player")).getPlayer());
    }
}
