/*
 * Opens the detail screen of video 101 through PlayingDetail, waits for the small control bar's
 * position text to leave 00:00, then clicks the play button twice and checks that the player
 * pauses, resumes and shows the pause drawable. The screen is destroyed after each test.
 */
package com.gardazo.phone.player.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallPlayerControlPluginTest {
    @After
    public void closeScreens() {
        PlayingDetail.closeAll();
    }

    @Test
    public void barShowsOnRealStartAndItsButtonPausesAndPlays() throws Exception {
        final PlayingDetail screen = PlayingDetail.open();
        View playButton = screen.find(R.id.player_btn);
        assertTrue(playButton.isShown());
        final TextView position = (TextView) screen.find(R.id.venvy_position_text);
        // the bar follows the position events
        screen.waitFor(() -> !"00:00".equals(position.getText().toString()));
        playButton.performClick();
        assertFalse(screen.player.isPlaying());
        playButton.performClick();
        assertTrue(screen.player.isPlaying());
        // the button follows the resume
        assertEquals(R.drawable.ic_player_pause, shadowOf(playButton.getBackground()).getCreatedFromResId());
    }
}
