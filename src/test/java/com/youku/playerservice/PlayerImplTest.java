package com.youku.playerservice;

import com.youku.uplayer.MediaPlayerProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerImplTest {

    private final PlayerTestSupport support = new PlayerTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void videoPlaysFromItsUpsStreams() throws Exception {
        final PlayerTestSupport.Recorder recorder = new PlayerTestSupport.Recorder();
        final PlayerImpl player = support.newPlayer(recorder);

        player.playVideo(new PlayParams().setVideoId("v101"));
        PlayerTestSupport.await(() -> recorder.has("realStart"));

        assertEquals("v101", player.getCurrentItem().getVid());
        // default quality 1 (mp4hd), its segments from the UPS answer
        assertEquals(1, player.getCurrentItem().getSelectedQuality());
        MediaPlayerProxy proxy = player.getPlayerCore().getMediaPlayer().mCurrentPlayer;
        assertEquals(62000, proxy.getDuration());
        assertEquals(3, proxy.getSource().segments.size());
        assertTrue(proxy.getSource().segments.get(0).url.contains("/ups/media/v101/mp4hd/0.mp4"));
        PlayerTestSupport.play(5);
        assertEquals(Player.STATE_PLAYING, player.getBufferedCount());
        assertTrue(player.getCurrentPosition() >= 4000);
    }
}
