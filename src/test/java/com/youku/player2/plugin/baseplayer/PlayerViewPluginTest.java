/*
 * Posts gesture and seek events on the player's event bus and watches the real player's state. It
 * checks that a double tap toggles pause and play and that a finished seek moves the position.
 */
package com.youku.player2.plugin.baseplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardazo.phone.player.PlayingDetail;
import com.youku.kubus.Event;
import com.youku.player2.plugin.gesture.SeekController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewPluginTest {
    @After
    public void closeScreens() {
        PlayingDetail.closeAll();
    }

    @Test
    public void doubleTapPausesAndResumesAndASeekStopSeeks() throws Exception {
        final PlayingDetail screen = PlayingDetail.open();

        screen.playerContext.getEventBus().post(new Event("kubus://gesture/notification/on_gesture_double_tap"));
        // The first tap pauses at once.
        assertFalse(screen.player.isPlaying());
        final int position = screen.player.getCurrentPosition();
        screen.playerContext.getEventBus().post(new Event("kubus://gesture/notification/on_gesture_double_tap"));
        // Waiting for the position to pass the paused one shows that playback really went on.
        screen.waitFor(() -> screen.player.isPlaying() && screen.player.getCurrentPosition() > position);

        // The target is in milliseconds, so 60000 is one minute in.
        SeekController.postSeekStop(screen.playerContext.getEventBus(), 60000, true);
        screen.waitFor(() -> screen.player.getCurrentPosition() >= 60000);
        assertTrue(screen.player.getCurrentPosition() >= 60000);
    }
}
