/*
 * Drives one play of a player built by PlayerTestAccess, with a PlayerTrackController attached,
 * and then reads what two monitors recorded: the shared MotuVideoPlayerMonitor.COMMITS list and
 * the VpmMonitor record list. Each test starts the access helper and empties COMMITS before
 * playing, then stops the helper afterwards, so commits from an earlier test can't satisfy the
 * waits. The test waits for a first playKey commit after playVideo. After play(32) it waits for a
 * second playKey commit together with a playHeartbeat record. It then checks the first commit's
 * dimensions and measures, and that both commits share a vvId.
 */
package com.youku.playerservice.statistics;

import android.app.Activity;

import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.PlayerImpl;
import com.youku.playerservice.PlayerTestAccess;
import com.youku.playerservice.statistics.report.VpmMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The play statistics of one play, tracked as the player view plugin wires them, reach the
 * monitors.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTrackControllerTest {

    private final PlayerTestAccess support = new PlayerTestAccess();

    @Before
    public void setUp() throws Exception {
        support.start();
        // The clear holds the list's own monitor, the same lock commits() takes while scanning, so
        // in this class a clear and a scan never interleave.
        synchronized (MotuVideoPlayerMonitor.COMMITS) {
            MotuVideoPlayerMonitor.COMMITS.clear();
        }
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Copies the commits whose point equals the given name into a new list while the lock is held,
     * so callers can size or index the result after the lock is released; an empty list means no
     * such commit yet.
     */
    private static List<MotuVideoPlayerMonitor.Commit> commits(String point) {
        List<MotuVideoPlayerMonitor.Commit> list = new ArrayList<>();
        synchronized (MotuVideoPlayerMonitor.COMMITS) {
            for (MotuVideoPlayerMonitor.Commit c : MotuVideoPlayerMonitor.COMMITS) {
                if (c.point.equals(point)) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    /**
     * True once any VpmMonitor record carries the playHeartbeat event; these records are scanned
     * without a lock, unlike COMMITS.
     */
    private static boolean heartbeatCommitted() {
        for (VpmMonitor.Record r : VpmMonitor.getInstance().getRecords()) {
            if (r.event.equals("playHeartbeat")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playStatisticsReachTheMonitors() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerImpl player = support.newPlayer();
        // The controller is built only for the wiring it sets up with the player; no reference to
        // it is kept.
        new PlayerTrackController(activity, player);
        player.setPlayTimeTracker(new PlayTimeTracker());

        player.playVideo(new PlayParams().setVideoId("v104"));
        // The playKey commit arrives asynchronously after playVideo, hence a wait rather than an
        // immediate check.
        PlayerTestAccess.await(() -> commits("playKey").size() == 1);
        PlayerTestAccess.play(32);
        // Both conditions sit in one wait because the second playKey commit and the heartbeat
        // record may land in either order.
        PlayerTestAccess.await(() -> commits("playKey").size() == 2 && heartbeatCommitted());

        MotuVideoPlayerMonitor.Commit begin = commits("playKey").get(0);
        assertEquals("v104", begin.dimensions.get("vid"));
        assertEquals("高清", begin.dimensions.get("videoFormat"));
        // Only the tail of the URL is compared, leaving its prefix free.
        assertTrue(begin.dimensions.get("URL").endsWith("/ups/media/v104/mp4hd/0.mp4"));
        assertEquals(2d, begin.measures.get("beginStage"), 0);
        assertEquals(30000d, begin.measures.get("videoPlayDuration"), 0);
        assertTrue(begin.dimensions.get("vvId").length() > 0);
        // A non-empty vvId that is the same on both playKey commits ties the two commits to one
        // play.
        assertEquals(begin.dimensions.get("vvId"), commits("playKey").get(1).dimensions.get("vvId"));
        // Released inside the test, so if an assertion fails first, only tearDown's support.stop()
        // runs.
        player.release();
    }
}
