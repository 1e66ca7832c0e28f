/*
 * Drives MainActivity under Robolectric against the gateway reached through AppHarness, and checks
 * that the home feed renders, is saved to a file, is shown again offline or with the gateway down,
 * reloads on a pull, and routes each entry to its screen. Each test builds the activity, waits in
 * real time until the home views are visible, then reads views and the intents Robolectric records
 * as started. AppHarness.gateway() is called before the class and after every test, the same call
 * a test uses to reach the gateway's store. The page file written by one load is what the
 * gateway-down and offline tests read back.
 */
package com.gardazo.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.gardazo.phone.AppHarness;
import com.gardazo.phone.ConfigHolder;
import com.gardazo.phone.GardaZoApplication;
import com.gardazo.phone.R;
import com.gardazo.phone.activity.DetailActivity;
import com.gardazo.phone.activity.GardazoWebViewActivity;
import com.gardazo.phone.activity.MainActivity;
import com.gardazo.phone.activity.TopListActivity;
import com.gardazo.standin.gateway.GatewayStore;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import com.youku.usercenter.passport.StandInLoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    /**
     * Runs once, ahead of every activity setup, so the home page request made in startAndLoad has
     * a gateway to reach.
     */
    @BeforeClass
    public static void startGateway() {
        AppHarness.gateway();
    }

    /**
     * Runs after every test, including the one that calls AppHarness.stopGateway, so the next test
     * again reaches its gateway through this call.
     */
    @After
    public void restartGateway() {
        AppHarness.gateway();
    }

    /**
     * setup() takes the activity through create, start and resume; when out is non-null its index
     * 0 receives the controller so the caller can later pause, stop and destroy that activity, and
     * a null out simply drops it.
     */
    private static MainActivity startAndLoad(ActivityController<MainActivity>[] out) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        if (out != null) {
            out[0] = controller;
        }
        final MainActivity activity = controller.get();
        // The home page arrives from the network after setup returns, so reading the views at once
        // would find them still hidden; both the scroll view and the ticker layout must be visible
        // before the page counts as loaded.
        AppHarness.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.gardazo_home_scroll_view).getVisibility() == View.VISIBLE
                        && activity.findViewById(R.id.gardazo_home_broadcast_layout).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    /**
     * Finds the view with this id below row and reads its text; the id must name a TextView, or
     * the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeFeedShowsTheGatewaysHomePageAndSavesIt() throws Exception {
        MainActivity activity = startAndLoad(null);

        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.gardazo_home_poiner_container)).getChildCount());
        // Three rows with a divider between each two.
        ViewGroup people = (ViewGroup) activity.findViewById(R.id.gardazo_famous_people_container);
        // Index 0 is the first row, so the name and price checks read the first person in the
        // gateway's home page.
        assertEquals(5, people.getChildCount());
        assertEquals("Mia", text(people.getChildAt(0), R.id.gardazo_item_famous_content));
        assertEquals("￥910", text(people.getChildAt(0), R.id.gardazo_item_famous_offer));
        ViewGroup goods = (ViewGroup) activity.findViewById(R.id.gardazo_famous_thing_container);
        assertEquals("京都红叶", text(goods.getChildAt(0), R.id.gardazo_item_famous_content));
        assertEquals("阿杰", text(activity.getWindow().getDecorView(), R.id.gardazo_new_sell_name));
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.gardazo_home_fresh_container)).getChildCount());
        // The count in the subtitle matches the three fresh-video children checked just above.
        assertEquals("共3个新鲜视频", text(activity.getWindow().getDecorView(), R.id.gardazo_home_fresh_title_subtitle));

        // The latest-sales ticker shows one sale and moves to the next every 4 s.
        TextSwitcher ticker = (TextSwitcher) activity.findViewById(R.id.gardazo_home_broadcast);
        String first = ((TextView) ticker.getCurrentView()).getText().toString();
        // The text is passed as the failure message so a failing run shows what the ticker held.
        assertTrue(first, first.startsWith("恭喜["));
        // idleFor moves the paused main looper 4100 ms of virtual time ahead, just past one 4 s
        // period, so one switch is due; the check only needs the shown text to differ from the
        // first sale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertNotEquals(first, ((TextView) ticker.getCurrentView()).getText().toString());

        // The load must leave home_page_cache.txt in the cache dir, the file the next two tests
        // depend on.
        assertTrue(new File(activity.getCacheDir(), "home_page_cache.txt").isFile());
    }

    @Test
    public void showsTheSavedHomePageWhenTheGatewayIsDown() throws Exception {
        // One-element array used as the out parameter, so the first activity can be destroyed
        // before the second start.
        ActivityController<MainActivity>[] first = new ActivityController[1];
        startAndLoad(first);
        // Tearing down the first activity before stopping the gateway leaves the saved page as the
        // only source for the next start.
        first[0].pause().stop().destroy();
        AppHarness.stopGateway();
        // The next start of the app, with the gateway down.
        ((GardaZoApplication) RuntimeEnvironment.getApplication()).onCreate();

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the scroll view is awaited here, while startAndLoad also waits for the
                // ticker layout.
                return activity.findViewById(R.id.gardazo_home_scroll_view).getVisibility() == View.VISIBLE;
            }
        });
        ViewGroup people = (ViewGroup) activity.findViewById(R.id.gardazo_famous_people_container);
        assertEquals("Mia", text(people.getChildAt(0), R.id.gardazo_item_famous_content));
        // GONE: the saved page counts as content, so no error screen covers it.
        assertEquals(View.GONE, activity.findViewById(R.id.gardazo_error_layout).getVisibility());
    }

    @Test
    public void offlineReadsTheSavedPageAndWithoutOneOffersRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the app sees no connection of any kind.
        shadowOf(cm).setActiveNetworkInfo(null);
        // As in a new process: nothing held in memory yet.
        ConfigHolder.getInstance().clear();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() runs the pending main-looper work without a real-time wait, then the error state
        // is read straight away.
        shadowOf(Looper.getMainLooper()).idle();
        // With no network and nothing held in memory, the start must show the error layout, its
        // retry button and the no-network string.
        assertEquals(View.VISIBLE, first.findViewById(R.id.gardazo_error_layout).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.gardazo_error_retry).getVisibility());
        assertEquals(first.getString(R.string.gardazo_error_no_network),
                text(first.getWindow().getDecorView(), R.id.gardazo_error_msg));

        // Once a page has been saved, offline starts show it from the file.
        ActivityController<MainActivity>[] online = new ActivityController[1];
        // A connected Wi-Fi network, the same one PlayingDetail.onWifi builds, so startAndLoad can
        // fetch the page and save it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        startAndLoad(online);
        // The online activity is destroyed and the network removed again before the offline start,
        // so only the file can supply the page.
        online[0].pause().stop().destroy();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A visible scroll view with the first person's name proves the page came from the saved
        // file.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.gardazo_home_scroll_view).getVisibility());
        ViewGroup people = (ViewGroup) offline.findViewById(R.id.gardazo_famous_people_container);
        assertEquals("Mia", text(people.getChildAt(0), R.id.gardazo_item_famous_content));
    }

    @Test
    public void pullToRefreshLoadsTheHomePageAgain() throws Exception {
        final MainActivity activity = startAndLoad(null);
        GatewayStore store = AppHarness.gateway().getStore();
        // Video 103 is the one in the first goods row; its title is changed in the gateway's
        // store, so only a new request can bring the new title.
        JsonObject video = GatewayStore.find(store.videos(), 103);
        // The old title is kept so the finally block can put it back, since the store outlives
        // this test.
        String title = video.get("videoTitle").getAsString();
        video.addProperty("videoTitle", "京都红叶·秋");
        try {
            View refresh = activity.findViewById(R.id.refreshLayout);
            // Every event shares this down time; each event's time steps ahead of it.
            long down = SystemClock.uptimeMillis();
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
            // The finger lands at y=10, moves in ten 40 px steps (40, 80, … 400) with event times
            // down+y, and lifts at 400 after 450 ms, a 390 px pull.
            for (int y = 40; y <= 400; y += 40) {
                refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 450, MotionEvent.ACTION_UP, 100, 400, 0));

            final ViewGroup goods = (ViewGroup) activity.findViewById(R.id.gardazo_famous_thing_container);
            // The new title in the first goods row proves the pull fetched the home page again.
            AppHarness.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "京都红叶·秋".equals(text(goods.getChildAt(0), R.id.gardazo_item_famous_content));
                }
            });
        } finally {
            // Runs even if the wait fails, so later tests see the store's original title.
            video.addProperty("videoTitle", title);
        }
    }

    @Test
    public void eachEntryOpensTheScreenItNames() throws Exception {
        MainActivity activity = startAndLoad(null);

        Intent users = click(activity, R.id.gardazo_top_user_title_layout);
        assertEquals(TopListActivity.class.getName(), users.getComponent().getClassName());
        // 0 is the default, so a missing TYPE extra fails; the user list gets 1 and the goods list
        // 2.
        assertEquals(1, users.getIntExtra("TYPE", 0));
        assertEquals(2, click(activity, R.id.gardazo_top_goods_title_layout).getIntExtra("TYPE", 0));

        Intent lastSale = click(activity, R.id.gardazo_home_new_sell_layout);
        assertEquals(DetailActivity.class.getName(), lastSale.getComponent().getClassName());
        // The last-sale entry opens the detail screen of video 102, read as a long extra.
        assertEquals(102L, lastSale.getLongExtra("vs_id", 0));

        Intent join = click(activity, R.id.gardazo_join_entry);
        assertEquals(GardazoWebViewActivity.class.getName(), join.getComponent().getClassName());
        // Only the end of the URL is checked, so the gateway's base address may vary.
        assertTrue(join.getStringExtra("extras_url").endsWith("/h5/join.html"));

        ViewGroup fresh = (ViewGroup) activity.findViewById(R.id.gardazo_home_fresh_container);
        // Fresh items have no fixed id, so the first child of the container is clicked; its intent
        // carries navigation_type 1.
        fresh.getChildAt(0).performClick();
        Intent freshVideo = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), freshVideo.getComponent().getClassName());
        assertEquals(1, freshVideo.getIntExtra("navigation_type", 0));

        // The content title needs a user; signed in it turns the home page to the content list.
        AppHarness.signOut();
        // Signed out, the click starts the login activity.
        assertEquals(StandInLoginActivity.class.getName(),
                click(activity, R.id.gardazo_content_title).getComponent().getClassName());
        AppHarness.signIn("小林");
        try {
            // Signed in, the click starts no activity; it turns the home ViewPager to TAB_CONTENT.
            activity.findViewById(R.id.gardazo_content_title).performClick();
            assertEquals(HomePageFragment.TAB_CONTENT,
                    ((ViewPager) activity.findViewById(R.id.gardazo_home_view_page)).getCurrentItem());
        } finally {
            AppHarness.signOut();
        }

        // The first banner is a video.
        Banner banner = (Banner) activity.findViewById(R.id.gardazo_home_banner);
        // The banner's first child is taken as its ViewPager; only the page whose left edge equals
        // the pager's scroll offset is on screen, so only that one is clicked.
        ViewPager bannerPager = (ViewPager) banner.getChildAt(0);
        for (int i = 0; i < bannerPager.getChildCount(); i++) {
            View page = bannerPager.getChildAt(i);
            if (page.getLeft() == bannerPager.getScrollX()) {
                page.performClick();
            }
        }
        Intent bannerIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), bannerIntent.getComponent().getClassName());
        // 101 is the video the first banner names.
        assertEquals(101L, bannerIntent.getLongExtra("vs_id", 0));
    }

    /**
     * Clicks the view and returns the next intent Robolectric recorded as started; that is null if
     * the click started nothing, and the callers' getComponent calls then fail.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
