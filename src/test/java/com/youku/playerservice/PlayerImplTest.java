/*
 * Before each test the gateway and a fresh player start; after it both are released. Each test
 * drives the player through its public calls and reads the results from the recorder's events, the
 * current item and the underlying media player proxy. Time moves only through
 * PlayerTestSupport.play and await. Both step the main looper and sleep the test thread so the
 * player's threads can work. The expected durations, segment counts and stream paths are those of
 * the video data the gateway serves for v101, v102 and v104.
 */
package com.youku.playerservice;

import com.youku.uplayer.MediaPlayerProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The player's jobs, driven as the player framework drives PlayerImpl, against the stand-in UPS
 * service and media on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerImplTest {

    private final PlayerTestSupport support = new PlayerTestSupport();
    /**
     * JUnit builds a new test instance for each test, so the recorded events never carry over from
     * one test to the next.
     */
    private final PlayerTestSupport.Recorder recorder = new PlayerTestSupport.Recorder();
    private PlayerImpl player;

    @Before
    public void setUp() throws Exception {
        support.start();
        player = support.newPlayer(recorder);
    }

    @After
    public void tearDown() {
        // Released first, while the gateway the player reads from is still up.
        player.release();
        support.stop();
    }

    private MediaPlayerProxy proxy() {
        // Reaches through the player core to the media player now playing. It can be null while a
        // stream restarts, which is why one wait below checks for null first.
        return player.getPlayerCore().getMediaPlayer().mCurrentPlayer;
    }

    private void playAndWaitForStart(String vid) throws Exception {
        player.playVideo(new PlayParams().setVideoId(vid));
        // Waits for the real video start rather than for prepare, so later position checks count
        // from actual playback.
        PlayerTestSupport.await(() -> recorder.has("realStart"));
    }

    @Test
    public void videoPlaysFromItsUpsStreams() throws Exception {
        playAndWaitForStart("v101");

        assertEquals("v101", player.getCurrentItem().getVid());
        assertTrue(support.ups.getRequests().get(0).contains("vid=v101"));
        // the requested quality 1 is mp4hd; its three segments (30 + 30 + 2 s) are played
        assertEquals(1, player.getCurrentItem().getSelectedQuality());
        // 30 + 30 + 2 s gives 62000 ms.
        assertEquals(62000, proxy().getDuration());
        assertEquals(3, proxy().getSource().segments.size());
        assertTrue(proxy().getSource().segments.get(0).url.endsWith("/ups/media/v101/mp4hd/0.mp4"));
        PlayerTestSupport.play(5);
        assertTrue(player.isPlaying());
        // Five virtual seconds less the start-up lag, so the check needs at least 4000 ms rather
        // than 5000.
        assertTrue(player.getCurrentPosition() >= 4000);
        assertTrue(recorder.has("position"));
    }

    @Test
    public void pauseAndResume() throws Exception {
        playAndWaitForStart("v101");
        PlayerTestSupport.play(3);

        player.pause();
        // The pause is asked of the player, but the wait is on the proxy, since the proxy is what
        // stops advancing the position.
        PlayerTestSupport.await(() -> !proxy().isPlaying());
        int pausedAt = player.getCurrentPosition();
        PlayerTestSupport.play(4);
        // Four more seconds pass and the position stays where it was.
        assertEquals(pausedAt, player.getCurrentPosition());
        assertEquals(Player.STATE_PAUSED, player.getCurrentState());
        assertTrue(!player.isPlaying());

        player.releaseAll(); // resumes
        PlayerTestSupport.await(() -> proxy().isPlaying());
        PlayerTestSupport.play(3);
        // Three seconds of playback, with one second allowed for resume lag, gives at least
        // pausedAt + 2000.
        assertTrue(player.getCurrentPosition() >= pausedAt + 2000);
        assertTrue(player.isPlaying());
    }

    @Test
    public void seek() throws Exception {
        playAndWaitForStart("v102");

        player.seekTo(60000);
        // Waits for the seek callback before letting time run, so the position check follows the
        // completed seek.
        PlayerTestSupport.await(() -> recorder.has("seekComplete"));
        PlayerTestSupport.play(2);
        assertTrue(player.getCurrentPosition() >= 60000);
        assertTrue(player.isPlaying());
    }

    @Test
    public void changeQuality() throws Exception {
        playAndWaitForStart("v102");
        PlayerTestSupport.play(3);
        player.pause();
        PlayerTestSupport.await(() -> !proxy().isPlaying());

        // With false the switch is recorded as MODE_SMOOTH; with true, as at the second switch
        // below, it is recorded as MODE_RESTART. Each record is {mode, from, to}.
        player.changeVideoQuality(0, false);
        PlayerTestSupport.await(() -> recorder.has("qualitySwitched"));

        // smooth switch from 1 (mp4hd) to 0 (mp4hd2)
        assertArrayEquals(new int[]{VideoQualityController.MODE_SMOOTH, 1, 0}, recorder.qualityChanges.get(0));
        assertEquals(0, player.getCurrentItem().getSelectedQuality());
        assertEquals(0, proxy().getSource().quality);
        assertTrue(proxy().getSource().segments.get(0).url.endsWith("/ups/media/v102/mp4hd2/0.mp4"));
        // Three seconds were played before the pause, so the new stream keeps a position of at
        // least 2000 ms.
        assertTrue(proxy().getCurrentPosition() >= 2000);

        // the quality menu restarts the player on the new stream, from where it was
        player.resume();
        PlayerTestSupport.play(2);
        int position = player.getCurrentPosition();
        player.changeVideoQuality(2, true);
        PlayerTestSupport.await(() -> proxy() != null && proxy().isPlaying() && proxy().getSource().quality == 2);
        assertArrayEquals(new int[]{VideoQualityController.MODE_RESTART, 0, 2}, recorder.qualityChanges.get(1));
        assertTrue(proxy().getSource().segments.get(0).url.endsWith("/ups/media/v102/flvhd/0.mp4"));
        assertTrue(player.getCurrentPosition() >= position);
    }

    @Test
    public void playsToTheEnd() throws Exception {
        playAndWaitForStart("v104");

        // 32 s leaves a 2 s margin past 30000 ms, the final position the test expects.
        PlayerTestSupport.play(32);
        PlayerTestSupport.await(() -> recorder.has("realCompletion"));
        assertTrue(recorder.has("completion"));
        assertEquals(Player.STATE_COMPLETED, player.getCurrentState());
        assertEquals(30000, player.getCurrentPosition());
    }

    @Test
    public void unknownVidOrUpsErrorIsAPlayError() throws Exception {
        player.playVideo(new PlayParams().setVideoId("v999"));
        PlayerTestSupport.await(() -> recorder.has("failed"));
        assertEquals(-4001, recorder.failure.getErrorCode());
        assertEquals("视频不存在", recorder.failure.getNote());
        assertEquals(Player.STATE_ERROR, player.getCurrentState());
        // A failed lookup leaves no current item.
        assertNull(player.getCurrentItem());

        // UPS not answering
        PlayerTestSupport.Recorder other = new PlayerTestSupport.Recorder();
        // A second player with its own recorder, so its failure does not mix with the first
        // player's events.
        PlayerImpl unreachable = support.newPlayer(other);
        // Port 1 on loopback, where the test expects nothing to answer, so the lookup fails as a
        // network error and not as a service error.
        unreachable.getPlayerParams().setUpsUrl("http://127.0.0.1:1");
        unreachable.playVideo(new PlayParams().setVideoId("v101"));
        PlayerTestSupport.await(() -> other.has("failed"));
        assertEquals(com.youku.upsplayer.UpsClient.ERROR_NETWORK, other.failure.getErrorCode());
    }
}
