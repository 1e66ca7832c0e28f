/*
 * Drives UploadActivity end to end against a GatewayServer the class starts and stops itself.
 * Helper methods open the screen once the global config is loaded, fill every form field through
 * its own dialogs, and then look for the submitted title in MineContentActivity. Each submission
 * is checked twice: in the JSON the gateway stored and in the my-content list. The video path also
 * goes through the picker result, the network check and FinishUploadActivity's progress. Answers
 * arrive on worker threads, so each wait goes through waitFor, which idles the main looper and
 * polls for up to 15 seconds.
 */
package com.gardazo.phone.activity;

import static com.gardazo.phone.activity.UploadScreensTestSupport.signIn;
import static com.gardazo.phone.activity.UploadScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardazo.phone.ConfigHolder;
import com.gardazo.phone.R;
import com.gardazo.phone.UploadManager;
import com.gardazo.phone.UploadManagerTest;
import com.gardazo.standin.gateway.GatewayServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

/** Submitting a story and a video from the upload screen, as the app's tabs open it. */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {
    /**
     * Shared by every test in the class, so stories and videos from earlier tests stay in its
     * store; lookups go by a title that differs per test.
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

    static UploadActivity open(int type) throws Exception {
        // the area wheel reads the global config the application loads at start
        waitFor(() -> ConfigHolder.getInstance().getGlobalConfig() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra(UploadActivity.KEY_TYPE, type);
        // setup() runs the lifecycle from create through resume, so anything the screen starts on
        // creation, such as the video picker, is already queued when this returns.
        return Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
    }

    static void fill(UploadActivity activity, String title) {
        ((EditText) activity.findViewById(R.id.gardazo_upload_title)).setText(title);
        ((EditText) activity.findViewById(R.id.gardazo_upload_desc)).setText("山里的一场雪");
        // The area dialog is confirmed without scrolling, so the place is whatever its wheel shows
        // first.
        activity.findViewById(R.id.gardazo_upload_take_place).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        area.findViewById(R.id.gardazo_loop_confirm).performClick();
        activity.findViewById(R.id.gardazo_upload_take_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's date is set and confirmed through the positive button, which is what fills
        // the take-time field.
        picker.updateDate(2023, 10, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work the confirm posted runs before the remaining fields are
        // typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.gardazo_upload_expected_remuneration)).setText("88.5");
        ((EditText) activity.findViewById(R.id.gardazo_upload_user_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.gardazo_upload_contact)).setText("13900000000");
    }

    /**
     * Walks the view tree depth first and returns true at the first TextView whose whole text
     * equals the given text; a partial match does not count, and a view that is neither text nor
     * group gives false.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens my content on the tab given and waits until the list shows the title. */
    static void assertInMyContent(int tabType, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineContentActivity.class)
                .putExtra("tab_type", tabType).putExtra("from_type", 2);
        // visible() attaches the screen to a window, and the explicit measure and layout below
        // make the RecyclerView create its row views; without them the list has no children for
        // shows to search.
        final Activity mine = Robolectric.buildActivity(MineContentActivity.class, intent).setup().visible().get();
        final RecyclerView list = (RecyclerView) mine.findViewById(R.id.gardazo_content_recyclerView);
        // Waits for rows in the adapter first, because the list fills only after the gateway
        // answers.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(shows(list, title));
    }

    /**
     * Linear search returning the first object whose key, read as a string, equals value, or null
     * when none matches; an element lacking the key is skipped.
     */
    private static JsonObject find(Iterable<JsonElement> list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().has(key) && value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void priceTakesDigitsBeforeThePointButNoThirdDecimal() throws Exception {
        EditText price = (EditText) open(UploadActivity.TYPE_STORY).findViewById(R.id.gardazo_upload_expected_remuneration);
        price.setText("12.34");
        // Inserting before the point is allowed: 12.34 becomes 512.34.
        price.getText().insert(0, "5");
        // Appending 6 would make a third decimal, 512.346, so the field must reject it and keep
        // 512.34.
        price.getText().append("6");
        assertEquals("512.34", price.getText().toString());
    }

    @Test
    public void aPermissionRequestEndedWithoutAnAnswerClosesTheScreen() throws Exception {
        UploadActivity activity = open(UploadActivity.TYPE_STORY);
        // Empty permission and result arrays are what Android delivers when a request is
        // interrupted without an answer; the screen must then finish.
        activity.onRequestPermissionsResult(UploadActivity.REQUEST_PERMISSION, new String[0], new int[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWheelDraggedByOneItemSettlesOnTheNextPlace() throws Exception {
        UploadActivity activity = open(UploadActivity.TYPE_STORY);
        activity.findViewById(R.id.gardazo_upload_take_place).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        // Lets the dialog's posted work run before the wheel is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View wheel = area.findViewById(R.id.gardazo_city_loop);
        // 181 px for five rows: an item is 36.2 px high, so the wheel settles on a fraction
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(181, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 181);
        long t = SystemClock.uptimeMillis();
        // slowly, so that letting go is no fling
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
        // The finger moves 40 px up, from y 100 to y 60, which is just over one 36.2 px item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 150, 60, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 150, 60, 0));
        // the scroller moves on as frames are drawn
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll applies the scroller's next offset; 50 rounds of 16 ms give it 800 ms
            // to settle.
            wheel.computeScroll();
        }
        area.findViewById(R.id.gardazo_loop_confirm).performClick();
        assertEquals("国内 云南", ((TextView) activity.findViewById(R.id.gardazo_upload_take_place)).getText().toString());
    }

    @Test
    public void storyReachesTheGatewayAndShowsInMyContent() throws Exception {
        // Signs in through the sign-in screen's form before the upload screen opens.
        signIn("10001");
        final UploadActivity activity = open(UploadActivity.TYPE_STORY);
        fill(activity, "雪夜归人");
        activity.findViewById(R.id.gardazo_upload_tv_submit).performClick();

        // the answer comes on a pool thread, which starts the finish screen and then finishes
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && activity.isFinishing());
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinishUploadActivity.class.getName(), finish.getComponent().getClassName());
        // Type 2 marks a story on the finish screen, against 1 for a video in the next test.
        assertEquals(2, finish.getIntExtra("type", 0));

        // The gateway's stored story is found by its title and each form field is compared with
        // what fill typed.
        JsonObject story = find(gateway.getStore().stories(), "overtureTitle", "雪夜归人");
        assertNotNull(story);
        assertEquals("山里的一场雪", story.get("overtureDescription").getAsString());
        assertEquals("李四", story.get("fullName").getAsString());
        // The price text 88.5 arrives as a number, compared within 0.001.
        assertEquals(88.5, story.get("expectedRemuneration").getAsDouble(), 0.001);
        // Time and place come from the two dialogs fill confirms, so only their presence is
        // checked.
        assertTrue(story.get("shootTime").getAsLong() > 0);
        assertTrue(!story.get("shootPlace").getAsString().isEmpty());

        // 2 is the story tab of my content, the same tab_type the mine page's story entry passes.
        assertInMyContent(2, "雪夜归人");
    }

    @Test
    public void videoGoesUpWithProgressAndShowsInMyContent() throws Exception {
        signIn("10001");
        Application app = RuntimeEnvironment.getApplication();
        // Read permission and a connected Wi-Fi network are in place before the screen opens,
        // since the picker starts on creation.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance leaves the type name unset; this field is what getTypeName() returns, so the
        // network reads as WIFI by name as well as by type.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        final UploadActivity activity = open(UploadActivity.TYPE_VIDEO);
        // the picker opens at once; it answers with a video file
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file of 400 × 1024 = 409,600 bytes, handed back to the screen as the picker's
        // RESULT_OK data URI.
        File video = UploadManagerTest.videoFile(app, 400 * 1024);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        fill(activity, "雪山日出");
        activity.findViewById(R.id.gardazo_upload_tv_submit).performClick();

        Intent next;
        do { // past the picker
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        assertEquals(FinishUploadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        // The finish screen is built from that intent and kept in a controller so it can be torn
        // down at the end.
        ActivityController<FinishUploadActivity> screen = Robolectric.buildActivity(FinishUploadActivity.class, next).setup();
        final FinishUploadActivity finish = screen.get();
        final ProgressBar progress = (ProgressBar) finish.findViewById(R.id.gardazo_finish_upload_progress);
        final View checkMine = finish.findViewById(R.id.gardazo_finish_check_mine);
        // uploading is cleared before the listeners hear of success, which shows the buttons
        waitFor(() -> !UploadManager.getInstance().uploading && progress.getProgress() == 100
                && checkMine.getVisibility() == View.VISIBLE);
        // The percent label must read 100% once progress reaches 100.
        assertEquals("100%", ((TextView) finish.findViewById(R.id.gardazo_progress_percent)).getText().toString());
        assertEquals(View.VISIBLE, finish.findViewById(R.id.gardazo_finish_check_mine).getVisibility());

        JsonObject v = find(gateway.getStore().videos(), "videoTitle", "雪山日出");
        assertNotNull(v);
        // The object the gateway serves under /oss/gardazo/ plus the stored file name must be
        // exactly the 409,600 bytes picked.
        assertEquals(400 * 1024, UploadManagerTest.get(gateway.getBaseUrl() + "/oss/gardazo/" + v.get("videoFile").getAsString()).length);
        assertInMyContent(1, "雪山日出");
        // the finish screen leaves UploadManager's shared listener list when it goes
        screen.pause().stop().destroy();
    }
}
