package com.youku.openplayerbase.plugin.resume;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        screen.controller.pause().stop();
        screen.idle(2000);
        assertFalse(screen.player.isPlaying());
        int position = screen.player.getCurrentPosition();

        screen.controller.restart().resume();
        screen.activity.onWindowFocusChanged(true);
        // the player thread takes the start
        screen.waitFor(() -> screen.player.isPlaying());
        screen.idle(1000);
        assertTrue(screen.player.getCurrentPosition() > position);

        // a video the user paused stays paused on return
        screen.find(R.id.player_btn).performClick();
        screen.controller.pause().stop().restart().resume();
        screen.activity.onWindowFocusChanged(true);
        assertFalse(screen.player.isPlaying());
    }
}
