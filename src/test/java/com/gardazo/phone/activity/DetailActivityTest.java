/*
 * Drives the video detail screen under Robolectric against the gateway, which is started once per
 * class. Most tests open a playing screen through PlayingDetail.open and read its activity,
 * player, player context and controller. The After hook closes every such screen, so playback does
 * not carry over into the next test. assertShows builds a screen straight from an intent, waits
 * for its title and tears it down. The last test swaps the process-wide uncaught-exception handler
 * to catch failures on threads the screen starts.
 */
package com.gardazo.phone.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardazo.phone.AppHarness;
import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;
import com.youku.oneplayer.ModeManager;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * Runs after every test, including failed ones, so screens opened by PlayingDetail.open are
     * closed before the next test starts.
     */
    @After
    public void closeScreens() {
        PlayingDetail.closeAll();
    }

    @BeforeClass
    public static void startGateway() {
        AppHarness.gateway();
    }

    /**
     * The title is filled in after setup, so it is polled. The screen is then taken through pause,
     * stop and destroy in that order before the next call builds another one.
     */
    private static void assertShows(Intent intent, final String title) throws Exception {
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        final DetailActivity activity = screen.get();
        AppHarness.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(((TextView) activity.findViewById(R.id.gardazo_detail_title)).getText().toString());
            }
        });
        screen.pause().stop().destroy();
    }

    @Test
    public void aVideosScreenPlaysItsUpsStreamsInThePlayerAboveTheItem() throws Exception {
        PlayingDetail screen = PlayingDetail.open();
        ViewGroup container = (ViewGroup) screen.activity.findViewById(R.id.gardazo_detail_player_container);
        // The player's view must be the last child of the container, which puts it on top, above
        // the item's other views.
        assertSame(screen.playerContext.getPlayerContainerView(), container.getChildAt(container.getChildCount() - 1));
        assertEquals("v101", screen.player.getCurrentItem().getVid());
        // The first play URL must go through the ups media path for the current item's vid, v101.
        assertTrue(screen.player.getPlayUrls().get(0).contains("/ups/media/v101/"));
    }

    @Test
    public void showsTheVideoOrStoryItIsOpenedFor() throws Exception {
        // Videos come with a long id, stories (from banners) with a String one.
        assertShows(new Intent().putExtra("vs_id", 101L).putExtra("from_type", 2).putExtra("navigation_type", 1), "黄山日出");
        // A long vs_id with navigation_type 1 opens a video, and a String vs_id with
        // navigation_type 2 opens a story, so both kinds of id extra are read.
        assertShows(new Intent().putExtra("vs_id", "201").putExtra("from_type", 2).putExtra("navigation_type", 2), "徒步虎跳峡");
    }

    @Test
    public void theBarsTimeMovesWhileTheVideoPlays() throws Exception {
        final PlayingDetail screen = PlayingDetail.open();
        final TextView position = (TextView) screen.find(R.id.venvy_position_text);
        final String shown = position.getText().toString();
        // 4 s pass at once: the player's report of the new position reaches the bar without more time passing
        screen.idle(4000);
        // Compares against the text captured before the idle, so any change in the shown time
        // passes.
        AppHarness.waitUntil(() -> !shown.equals(position.getText().toString()));
    }

    @Test
    public void aRotationKeepsTheScreenAndItsVideoAndFullScreenCoversTheScreen() throws Exception {
        PlayingDetail screen = PlayingDetail.open();
        View titleBar = screen.activity.findViewById(R.id.gardazo_title_bar_name);
        screen.find(R.id.venvy_screen).performClick();
        // The position is read after the click and before rotating, so the check after the
        // configuration change proves playback went on from there.
        int position = screen.player.getCurrentPosition();
        // The landscape qualifier takes effect only once configurationChange is called. The same
        // activity object must come back afterwards, so the screen handles the change without
        // being recreated.
        RuntimeEnvironment.setQualifiers("+land");
        screen.controller.configurationChange();
        screen.idle(100);
        assertSame(screen.activity, screen.controller.get());
        assertTrue(ModeManager.isFullScreen(screen.playerContext));
        assertTrue(screen.player.isPlaying() && screen.player.getCurrentPosition() >= position);
        View content = screen.activity.findViewById(android.R.id.content);
        int[] at = new int[2];
        screen.playerContext.getPlayerContainerView().getLocationInWindow(at);
        // In full screen, the player's top in the window equals the content view's top and its
        // height equals the content height, so it covers the whole content area.
        assertEquals(content.getTop(), at[1]);
        assertEquals(content.getHeight(), screen.playerContext.getPlayerContainerView().getHeight());
        assertFalse(titleBar.isShown());
        // the top bar has the full screen's 投屏
        assertEquals(View.GONE, screen.find(R.id.player_dlna_btn).getVisibility());

        // Leaving full screen with the back button and rotating to portrait must bring back
        // small-screen mode, the title bar and the casting button.
        screen.find(R.id.back_btn).performClick();
        RuntimeEnvironment.setQualifiers("+port");
        screen.controller.configurationChange();
        screen.idle(100);
        assertTrue(ModeManager.isSmallScreen(screen.playerContext));
        assertTrue(titleBar.isShown());
        assertEquals(View.VISIBLE, screen.find(R.id.player_dlna_btn).getVisibility());
    }

    @Test
    public void aScreenWhoseVideoHasNoPlayInfoIsPausedAndClosedAndNoThreadDies() throws Exception {
        final List<Throwable> died = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Every uncaught exception on any thread is added to died. The list is copy-on-write
        // because the handler runs on the dying thread, not on the test thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        try {
            // Threads alive before the screen is built are remembered, so only threads started
            // after that are joined.
            Set<Thread> earlier = Thread.getAllStackTraces().keySet();
            // the gateway has no video 999: getPlayInfo fails and nothing plays
            ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class,
                    new Intent().putExtra("vs_id", 999L).putExtra("from_type", 2).putExtra("navigation_type", 1)).setup();
            // The screen is torn down at once, so the failing play-info request may still be
            // running on another thread.
            screen.pause().stop().destroy();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only new threads named PlayerTrack-Thread are joined, each for up to 5 s, so
                // anything they throw is recorded before the list is checked.
                if (!earlier.contains(thread) && "PlayerTrack-Thread".equals(thread.getName())) {
                    thread.join(5000);
                }
            }
            assertEquals(Collections.emptyList(), died);
        } finally {
            // The handler is restored in finally, so a failed assert does not leave the collecting
            // handler in place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
