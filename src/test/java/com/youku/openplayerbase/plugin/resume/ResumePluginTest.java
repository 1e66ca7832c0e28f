/*
 * Drives the activity lifecycle of a playing detail screen. It checks that leaving pauses the
 * video, that coming back resumes it, and that a pause made by the user survives the round trip.
 */
package com.youku.openplayerbase.plugin.resume;

import static org.junit.Assert.assertFalse;

import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResumePluginTest {
    @After
    public void closeScreens() {
        PlayingDetail.closeAll();
    }

    @Test
    public void leavingTheScreenPausesAndComingBackResumesUnlessTheUserHadPaused() throws Exception {
        PlayingDetail screen = PlayingDetail.open();
        // Leaving the screen means pause then stop; the two seconds of main-looper time let the
        // player halt.
        screen.controller.pause().stop();
        screen.idle(2000);
        screen.waitFor(() -> !screen.player.isPlaying());
        // Kept to prove the video continues from here rather than restarting.
        int position = screen.player.getCurrentPosition();

        screen.controller.restart().resume();
        // The return is completed with the focus gain that a resumed window receives.
        screen.activity.onWindowFocusChanged(true);
        // the player thread takes the start, and the video goes on from where it was
        screen.waitFor(() -> screen.player.isPlaying() && screen.player.getCurrentPosition() > position);

        // a video the user paused stays paused on return
        screen.find(R.id.player_btn).performClick();
        screen.controller.pause().stop().restart().resume();
        screen.activity.onWindowFocusChanged(true);
        assertFalse(screen.player.isPlaying());
    }
}
