/*
 * Exercises the main screen's tab bar, back-to-exit and report tab under Robolectric. Tabs are
 * switched once by a click and once by a swipe that is built from raw touch events sent to the
 * ViewPager. pressBack sends one full back key press. Both helpers drain the main looper, so
 * posted work has run before the asserts. The back test also builds a detail screen first, to show
 * that leaving the main screen finishes it.
 */
package com.gardazo.phone.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gardazo.phone.AppHarness;
import com.gardazo.phone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startGateway() {
        AppHarness.gateway();
    }

    @Test
    public void switchesTabsByTapAndBySwipe() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.gardazo_main_view_page);
        TextView homeLabel = (TextView) activity.findViewById(R.id.gardazo_home_page_name);
        TextView mineLabel = (TextView) activity.findViewById(R.id.gardazo_mine_name);
        // The colours are read from resources, so the asserts compare against whatever the app
        // defines for selected and normal labels.
        int selected = activity.getResources().getColor(R.color.color_text_select);
        int normal = activity.getResources().getColor(R.color.color_text_normal);

        activity.findViewById(R.id.gardazo_tab_mine).performClick();
        // A tap on the mine tab must select the pager page, mark the tab selected and swap the two
        // label colours.
        assertEquals(MainActivity.tabMine, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.gardazo_tab_mine).isSelected());
        assertEquals(selected, mineLabel.getCurrentTextColor());
        assertEquals(normal, homeLabel.getCurrentTextColor());

        // A swipe to the right, from the left part of the mine page, goes back to home.
        swipe(pager, pager.getWidth() / 8, pager.getWidth() * 7 / 8, pager.getHeight() / 2);
        assertEquals(MainActivity.tabHome, pager.getCurrentItem());
        assertEquals(selected, homeLabel.getCurrentTextColor());
        assertEquals(normal, mineLabel.getCurrentTextColor());
    }

    private static void swipe(ViewPager pager, int fromX, int toX, int y) {
        // All events share one down time and advance 10 ms apiece, which gives the pager a speed
        // to judge the fling by.
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // Ten evenly spaced moves. For a width of 800 the swipe runs from 100 to 700, so x
            // goes 160, 220, and so on up to 700.
            int x = fromX + (toX - fromX) * i / steps;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 10 + 10, MotionEvent.ACTION_UP, toX, y, 0));
        // Drains the main looper, so page settling and page-change callbacks have run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backTwiceWithinThreeSecondsLeavesAndClosesTheOtherScreens() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // A second screen is set up first, so the test can check that exiting closes it too.
        ActivityController<DetailActivity> detailScreen = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("vs_id", 101L).putExtra("navigation_type", 1)).setup();
        DetailActivity detail = detailScreen.get();

        // The first press only shows the exit hint toast and leaves the screen open.
        pressBack(activity);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.gardazo_main_back_twice_exit), ShadowToast.getTextOfLatestToast());

        // After 3 s the first press is forgotten, so the next one only shows the hint again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // Counts as a new first press, because the earlier press is 3100 ms old, past the 3 s
        // window.
        pressBack(activity);
        assertFalse(activity.isFinishing());

        // Comes within 3 s of the previous press, so the main screen finishes.
        pressBack(activity);
        assertTrue(activity.isFinishing());
        main.pause().stop().destroy();
        // Checked after the main screen's teardown, by which point the detail screen must also be
        // finishing.
        assertTrue(detail.isFinishing());
        detailScreen.pause().stop().destroy();
    }

    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Key down and key up make one full press. The looper is then drained, so the toast or the
        // finish is in place before the asserts.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportTabOpensTheReportChooser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.gardazo_tab_report).performClick();
        // The report tab must launch an activity; only the target class of that activity is
        // checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportDeliverActivity.class.getName(), next.getComponent().getClassName());
    }
}
