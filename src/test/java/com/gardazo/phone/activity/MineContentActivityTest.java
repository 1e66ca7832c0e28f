/*
 * Tests the my-videos screen against a gateway server that is started once for the class and
 * stopped after it. addVideo and count read and change the server's store directly, so the
 * expected list sizes follow the store rather than fixed numbers. addVideo copies the store's
 * first video to make a new row for the current user, and count counts the current user's rows by
 * audit state. signIn, waitFor and clickRow come from the shared upload test support, and pull
 * fakes a pull-to-refresh gesture.
 */
package com.gardazo.phone.activity;

import static com.gardazo.phone.activity.UploadScreensTestSupport.clickRow;
import static com.gardazo.phone.activity.UploadScreensTestSupport.signIn;
import static com.gardazo.phone.activity.UploadScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.gardazo.phone.R;
import com.youku.usercenter.passport.PassportManager;
import com.gardazo.standin.gateway.GatewayServer;
import com.gardazo.standin.gateway.GatewayStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** My videos: filters, paging by last id, pull to refresh, delete, row to the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MineContentActivityTest {
    /**
     * Shared by both tests, so videos added in one test stay in the store for the other.
     */
    private static GatewayServer gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = UploadScreensTestSupport.startGateway();
    }

    @AfterClass
    public static void stopGateway() {
        UploadScreensTestSupport.stopGateway(gateway);
    }

    /**
     * The new video copies every field of the first stored video, then takes a fresh id, the
     * current user as owner, a title containing its id and the given audit state.
     */
    private static long addVideo(int auditState) {
        GatewayStore store = gateway.getStore();
        // Allocating the id and adding the row both happen under the store's lock, as one step for
        // any other code that also locks on the store.
        synchronized (store) {
            // deepCopy leaves the template row unchanged when the copy's properties are set.
            JsonObject v = store.videos().get(0).getAsJsonObject().deepCopy();
            long id = store.nextContentId();
            v.addProperty("id", id);
            v.addProperty("ownerYtid", store.currentUser());
            v.addProperty("videoTitle", "我的视频 " + id);
            v.addProperty("auditState", auditState);
            store.videos().add(v);
            return id;
        }
    }

    /**
     * Counts the current user's videos. An auditState of 0 counts all of them; any other value
     * counts only the videos in that state.
     */
    private static int count(int auditState) {
        int n = 0;
        GatewayStore store = gateway.getStore();
        for (int i = 0; i < store.videos().size(); i++) {
            JsonObject v = store.videos().get(i).getAsJsonObject();
            if (v.get("ownerYtid").getAsLong() == store.currentUser()
                    && (auditState == 0 || v.get("auditState").getAsInt() == auditState)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Sends a down at y 10, a move to y 900 and an up, all at x 500 and 10 ms apart. They go
     * straight to onTouchEvent, so the refresh layout handles the drag itself.
     */
    private static void pull(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        refreshLayout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        refreshLayout.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, 900, 0));
        refreshLayout.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, 900, 0));
    }

    @Test
    public void filterPageRefreshDeleteAndOpen() throws Exception {
        // 34 videos, alternating between audit states 1 and 4, are more than the first page of 30,
        // so a second page must be fetched.
        for (int i = 0; i < 34; i++) {
            addVideo(i % 2 == 0 ? 1 : 4);
        }
        // Taken after the videos are added and before the screen opens, so it is the total the
        // list must reach after paging.
        final int all = count(0);
        signIn("10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineContentActivity.class)
                .putExtra("tab_type", 1).putExtra("from_type", 2);
        MineContentActivity mine = Robolectric.buildActivity(MineContentActivity.class, intent).setup().visible().get();
        final RecyclerView list = (RecyclerView) mine.findViewById(R.id.gardazo_content_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);

        // scrolling to the end asks for the page after the last id shown
        list.smoothScrollToPosition(29);
        // Five seconds of looper time let the smooth scroll finish and the request for the next
        // page go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> list.getAdapter().getItemCount() == all);

        // a filter shows only the contents in that audit state
        mine.findViewById(R.id.gardazo_mine_tab_wating).performClick();
        // The filtered list must match count(1), the number of the user's videos in audit state 1.
        waitFor(() -> list.getAdapter().getItemCount() == count(1));

        // pull to refresh brings in what arrived since
        final long added = addVideo(1);
        pull(mine.findViewById(R.id.refreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == count(1));
        // The added row must be in the store at this point; it is deleted below.
        assertNotNull(GatewayStore.find(gateway.getStore().videos(), added));

        // the newest row opens the detail screen
        clickRow(list, 0, R.id.gardazo_vs_item_main_layout);
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent must use navigation_type 1 and carry the row's item as a parcelable
        // extra.
        assertEquals(1, detail.getIntExtra("navigation_type", 0));
        assertNotNull(detail.getParcelableExtra("item_data"));

        // "more", delete, confirm: the gateway drops it and the list shows one fewer
        final int before = list.getAdapter().getItemCount();
        clickRow(list, 0, R.id.layout_more);
        // Two dialogs are used in turn: the more menu's delete button, then, after the looper
        // drains, the confirmation's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.gardazo_popup_btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.gardazo_positive).performClick();
        // Row 0 is the video added last, so its id disappearing from the store shows that the
        // delete reached the gateway.
        waitFor(() -> GatewayStore.find(gateway.getStore().videos(), added) == null);
        assertEquals(before - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void aFilterPickedAfterSigningOutLeavesTheScreenOpen() throws Exception {
        addVideo(1);
        signIn("10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineContentActivity.class)
                .putExtra("tab_type", 1).putExtra("from_type", 2);
        MineContentActivity mine = Robolectric.buildActivity(MineContentActivity.class, intent).setup().visible().get();
        final RecyclerView list = (RecyclerView) mine.findViewById(R.id.gardazo_content_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        // Signs out while the screen stays open. The filter tap after that must not make the
        // screen finish.
        PassportManager.getInstance().logout("MineContentActivityTest");
        shadowOf(Looper.getMainLooper()).idle();
        mine.findViewById(R.id.gardazo_mine_tab_wating).performClick();
        // Two seconds let any request started by the tap finish and be handled before the
        // finishing state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(mine.isFinishing());
    }
}
