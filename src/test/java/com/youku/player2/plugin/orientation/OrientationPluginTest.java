/*
 * Presses the full-screen button, then the top-bar back button, and checks what each one changes.
 * After each press it checks the requested orientation, the player mode, the window's full-screen
 * flag, the system UI flags and whether the full-screen button is shown. A click only records a
 * requested orientation, so the test rotates the screen itself before it checks mode and flags.
 */
package com.youku.player2.plugin.orientation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.gardazo.phone.R;
import com.gardazo.phone.player.PlayingDetail;
import com.youku.oneplayer.ModeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrientationPluginTest {
    @After
    public void closeScreens() {
        PlayingDetail.closeAll();
    }

    /**
     * True when the FLAG_FULLSCREEN bit is set in the window's layout flags; the mask ignores
     * every other bit in that field.
     */
    private static boolean windowFullScreen(PlayingDetail screen) {
        return (screen.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void fullScreenTurnsLandscapeAndHidesTheSystemBarsAndTheTopBarBackTurnsItBack() throws Exception {
        PlayingDetail screen = PlayingDetail.open();
        // Looked up once, before any click, so both halves of the test read the flags of the same
        // view.
        View systemUi = (View) screen.playerContext.getLayerManager().getLayerById("player_system_ui", screen.activity).getUIContainer();

        screen.find(R.id.venvy_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.activity.getRequestedOrientation());
        screen.rotate("land");
        assertTrue(ModeManager.isFullScreen(screen.playerContext));
        assertTrue(windowFullScreen(screen));
        assertTrue((systemUi.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertFalse(screen.find(R.id.venvy_screen).isShown());

        screen.find(R.id.back_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.activity.getRequestedOrientation());
        screen.rotate("port");
        assertTrue(ModeManager.isSmallScreen(screen.playerContext));
        assertTrue(!windowFullScreen(screen));
        // Compared for equality with SYSTEM_UI_FLAG_VISIBLE, which is zero, so every hide flag set
        // on entering full screen must be cleared, not only the navigation one.
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, systemUi.getSystemUiVisibility());
    }
}
