/*
 * Opens the quality panel through the event bus on a bare activity. It checks that the first back
 * press only closes the panel and the second one finishes the activity.
 */
package com.youku.player2.plugin.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.gardazo.phone.player.DetailPlayer;
import com.youku.kubus.Event;
import com.youku.oneplayer.AbsPlayerActivity;
import com.youku.oneplayer.PlayerContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QualityPluginTest {

    @Test
    public void backClosesTheQualityPanelFirstThenLeavesTheScreen() {
        ActivityController<AbsPlayerActivity> controller = Robolectric.buildActivity(AbsPlayerActivity.class).setup();
        AbsPlayerActivity activity = controller.get();
        // The player is built on a detached FrameLayout, since only its context and plugins are
        // needed.
        PlayerContext playerContext = new DetailPlayer(activity, new FrameLayout(activity)).getPlayerContext();

        playerContext.getEventBus().post(new Event("kubus://function/notification/change_quality_show"));
        activity.onBackPressed();
        // The first press is taken by the open panel.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // the player ends with the screen, and the casting services it started with it
        controller.pause().stop().destroy();
    }
}
