/*
 * Drives a video already cast to the TV from the phone's player, through the event bus, key events
 * and the projection panel's buttons. It checks each action against the TV's reported state,
 * position, volume or URI. setUp plays v101 and casts it before each test, so every test starts
 * with the TV playing and dlna mode on; tearDown stops projection and shuts the fixture down.
 */
package com.youku.player2.plugin.dlna;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.gardazo.phone.R;
import com.youku.playerservice.util.ClarityUtil;
import com.yunos.tvhelper.youku.dlna.DlnaFixture;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cast video driven from the player: each job reaches the stand-in TV. */
@RunWith(RobolectricTestRunner.class)
public class DlnaControlTest {
    /**
     * A fresh fixture is built for each test.
     */
    private CastFixture f;

    @Before
    public void setUp() throws Exception {
        f = new CastFixture();
        f.play("v101");
        f.cast();
    }

    @After
    public void tearDown() throws Exception {
        f.shutdown();
    }

    @Test
    public void playPauseToggleReachesTheTv() throws Exception {
        f.post("kubus://dlna/request/toggle_dlna_play_pause_status", null);
        // PLAYING, PAUSED_PLAYBACK and STOPPED are the transport states the TV reports, as named
        // by the UPnP AVTransport service.
        DlnaFixture.until(100, () -> "PAUSED_PLAYBACK".equals(f.dlna.tv.getState()));
        // Both the TV and the projection player's own state must reach pause.
        DlnaFixture.until(100, () -> DlnaPublic.DlnaPlayerStat.PAUSED_PLAYBACK == CastFixture.proj().getPlayerStat());
        // paused, not ended
        assertEquals(DlnaPublic.DlnaProjStat.PLAYING, CastFixture.proj().getProjStat());
        // A second toggle resumes playback.
        f.post("kubus://dlna/request/toggle_dlna_play_pause_status", null);
        DlnaFixture.until(100, () -> "PLAYING".equals(f.dlna.tv.getState()));
    }

    @Test
    public void seekOfTheControlsSeeksTheTv() throws Exception {
        Map<String, Object> seek = new HashMap<>();
        // Position in milliseconds, sent in the same form the player's controls use to report a
        // finished seek.
        seek.put("progress", 40000);
        seek.put("is_gesture", false);
        f.post("kubus://player/notification/on_seek_stop", seek);
        DlnaFixture.until(100, () -> f.dlna.tv.getPositionMs() >= 40000);
        // and the player's position follows the TV
        DlnaFixture.until(100, () -> f.playerContext.getPlayer().getCurrentItem().getPlayPosition() >= 40000);
    }

    @Test
    public void volumeKeysSetTheTvVolume() throws Exception {
        AudioManager am = (AudioManager) f.activity.getSystemService(Context.AUDIO_SERVICE);
        // Starts from volume 3 so the key has room to rise.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        assertTrue(f.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The phone volume after the key, scaled to 0–100 with integer division. For example, 4 of
        // a maximum of 15 gives 400 / 15 = 26, the value the TV must reach.
        int up = am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        DlnaFixture.until(100, () -> up == f.dlna.tv.getVolume());
        assertTrue(f.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // The down key only has to bring the TV volume below that value.
        DlnaFixture.until(100, () -> f.dlna.tv.getVolume() < up);
    }

    @Test
    public void pickedDefinitionIsProjected() throws Exception {
        // The cast starts on the mp4hd stream.
        assertTrue(f.dlna.tv.getUri().contains("/v101/mp4hd/"));
        f.activity.findViewById(R.id.proj_ctrl_definition).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        int picked = -1;
        for (int i = 0; i < popup.getListView().getCount(); i++) {
            // Finds the row labelled with the name of quality 0; picked stays -1 if no row
            // matches.
            if (ClarityUtil.getClarityName(0).equals(popup.getListView().getItemAtPosition(i))) {
                picked = i;
            }
        }
        shadowOf(popup).clickOnItem(picked);
        // The TV is switched to the mp4hd2 stream and plays it, and the player records quality 0
        // as the selected one.
        DlnaFixture.until(100, () -> f.dlna.tv.getUri().contains("/v101/mp4hd2/") && "PLAYING".equals(f.dlna.tv.getState()));
        assertEquals(0, f.playerContext.getPlayer().getCurrentItem().getSelectedQuality());
    }

    @Test
    public void exitEndsCastingAndThePhonePlaysAgain() throws Exception {
        f.activity.findViewById(R.id.proj_ctrl_exit).performClick();
        DlnaFixture.until(100, () -> "STOPPED".equals(f.dlna.tv.getState()));
        // Projection returns to idle and the sticky dlna mode turns false.
        assertEquals(DlnaPublic.DlnaProjStat.IDLE, CastFixture.proj().getProjStat());
        assertFalse(f.dlnaMode());
        // The phone player then takes the video back.
        DlnaFixture.until(100, () -> f.playerContext.getPlayer().isPlaying());
    }
}
