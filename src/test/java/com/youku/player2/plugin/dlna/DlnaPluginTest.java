/*
 * Checks how the cast plugin starts and ends a projection from the detail screen's player. It
 * covers the small player's TV button with the device picker activity, the full-screen picker
 * inside the player, the dialog for a protected video, a refused start, a tap under the projection
 * panel, and a video started by the detail screen. setUp only builds the fixture, so each test
 * plays its own video, and tearDown stops projection and shuts everything down.
 */
package com.youku.player2.plugin.dlna;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.gardazo.phone.R;
import com.gardazo.standin.TvRenderer;
import com.google.gson.JsonElement;
import com.youku.kubus.Event;
import com.youku.player2.view.DlnaPopupItemView;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.tvhelper.youku.dlna.DlnaFixture;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DlnaPluginTest {
    private CastFixture f;

    @Before
    public void setUp() throws Exception {
        f = new CastFixture();
    }

    @After
    public void tearDown() throws Exception {
        f.shutdown();
    }

    @Test
    public void smallPlayersTvButtonOpensThePickerWhosePickPlaysTheVideoAndThePanelShows() throws Exception {
        f.play("v101");

        // The button is only looked up once it exists in the view tree.
        DlnaFixture.until(100, () -> f.activity.findViewById(R.id.player_dlna_btn) != null);
        f.activity.findViewById(R.id.player_dlna_btn).performClick();
        // The click starts the picker activity rather than projecting; the test then runs that
        // activity itself from the intent.
        Intent intent = shadowOf(f.activity).getNextStartedActivity();
        assertEquals(DevpickerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DevpickerActivity> picker = Robolectric.buildActivity(DevpickerActivity.class, intent).setup();
        ListView list = (ListView) picker.get().findViewById(R.id.devpicker_list);
        // Only one TV is listed.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // The picker is closed before the projection is checked, as after a real pick.
        picker.pause().stop().destroy();

        DlnaFixture.until(100, () -> "PLAYING".equals(f.dlna.tv.getState()));
        // The TV gets the gateway's media path for v101.
        assertTrue(f.dlna.tv.getUri().contains("/ups/media/v101/"));
        assertEquals("v101", CastFixture.proj().getRequest().title);
        assertTrue(f.dlnaMode());
        // The projection panel is shown.
        assertNotNull(f.activity.findViewById(R.id.proj_ctrl_title));
        // the phone stops playing while the TV plays
        assertFalse(f.playerContext.getPlayer().isPlaying());
        // The projection state may reach playing after the TV does, so it is awaited.
        DlnaFixture.until(100, () -> DlnaPublic.DlnaProjStat.PLAYING == CastFixture.proj().getProjStat());
    }

    @Test
    public void whileThePanelShowsATapOnTheBarsPlayButtonLeavesThePhonesPlayerStopped() throws Exception {
        f.play("v101");
        f.cast();
        // Runs pending main-thread work so the panel and the bar are laid out before positions are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View play = f.activity.findViewById(R.id.player_btn);
        assertTrue(play.isShown());
        int[] at = new int[2];
        play.getLocationInWindow(at);
        // a spot of the button below the panel's own buttons
        View panelButton = f.activity.findViewById(R.id.proj_ctrl_play_pause);
        int[] row = new int[2];
        panelButton.getLocationInWindow(row);
        // x is the play button's centre, and y is halfway between the bottom of the panel button
        // and the bottom of the play button. For example, a panel button at 100 with height 40 and
        // a play button at 120 with height 60 give y = (140 + 180) / 2 = 160.
        float x = at[0] + play.getWidth() / 2f, y = (row[1] + panelButton.getHeight() + at[1] + play.getHeight()) / 2f;
        // Makes sure that point is still above the play button's bottom edge.
        assertTrue(y < at[1] + play.getHeight());
        long t = SystemClock.uptimeMillis();
        // Touches go through the decor view, so the whole tree, panel included, can take them.
        View window = f.activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The tap must not restart the phone's player while the TV plays.
        assertFalse(f.playerContext.getPlayer().isPlaying());
    }

    @Test
    public void protectedVideoGetsTheDrmDialogInsteadOfThePicker() throws Exception {
        // The store is changed before playing, so the video's info already marks it as protected.
        for (JsonElement v : f.gateway.getStore().videos()) {
            if ("v103".equals(v.getAsJsonObject().get("youkuVid").getAsString())) {
                v.getAsJsonObject().addProperty("drmType", "copyrightDRM");
            }
        }
        f.play("v103");

        f.post("kubus://dlna/notification/request_dlna_show_small", null);
        // No picker activity is started.
        assertNull(shadowOf(f.activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("无法投屏", shadowOf(dialog).getTitle().toString());
        // The dialog's title and message are the texts expected for a protected video.
        assertEquals("该视频受版权保护，暂不支持投屏", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void fullScreenPickerInThePlayerProjectsTheTappedTv() throws Exception {
        f.play("v101");
        Event fullScreen = new Event("kubus://player/notification/on_screen_mode_changed");
        fullScreen.data = 1;
        // Sticky, so the plugins see full-screen mode (data 1) even if they subscribe later.
        f.playerContext.getEventBus().postSticky(fullScreen);

        f.post("kubus://dlna/notification/request_dlna_show_fullscreen", null);
        RecyclerView list = (RecyclerView) f.activity.findViewById(R.id.dlna_dev_list);
        assertTrue(list.isShown());
        // An exact 600 by 800 measure and layout make the RecyclerView create its rows, so
        // list.getChildAt(0) below has a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        // the member offer of the scene, from the gateway, opens its page
        TextView scene = (TextView) f.activity.findViewById(R.id.dlna_proj_sence);
        // The scene text arrives from the gateway, so it is awaited.
        DlnaFixture.until(100, () -> "会员投屏更清晰".equals(scene.getText().toString()));
        scene.performClick();
        // The click opens a page whose data URI ends with the member page path.
        assertTrue(shadowOf(f.activity).getNextStartedActivity().getDataString().endsWith("/h5/vip-tv.html"));
        DlnaPopupItemView row = (DlnaPopupItemView) list.getChildAt(0);
        // The row's first child shows the TV's name.
        assertEquals("Living room TV", ((TextView) row.getChildAt(0)).getText().toString());
        row.performClick();

        // Picking a TV closes the list at once.
        assertFalse(list.isShown());
        DlnaFixture.until(100, () -> "PLAYING".equals(f.dlna.tv.getState()) && f.dlnaMode());
    }

    @Test
    public void startTheTvRefusesLeavesDlnaMode() throws Exception {
        f.play("v101");
        // refused, and refused again when retried
        f.dlna.tv.rejectNext("SetAVTransportURI", TvRenderer.ERR_TRANSITION_NOT_AVAILABLE);
        f.dlna.tv.rejectNext("SetAVTransportURI", TvRenderer.ERR_TRANSITION_NOT_AVAILABLE);
        // play has already waited for a device, so get(0) has an entry.
        f.post("kubus://dlna/notification/request_dlna_projection", DlnaApi.getBiz().getDevs().getDevices().get(0));
        // Dlna mode turns on while the start is attempted, then off once projection gives up.
        DlnaFixture.until(100, f::dlnaMode);
        DlnaFixture.until(100, () -> DlnaPublic.DlnaProjStat.IDLE == CastFixture.proj().getProjStat());
        assertFalse(f.dlnaMode());
        // After the failed start the phone plays again.
        DlnaFixture.until(100, () -> f.playerContext.getPlayer().isPlaying());
    }

    @Test
    public void videoTheDetailScreenPlaysIsCastToo() throws Exception {
        // Started by the detail screen with the id 102, without going through play.
        f.detailPlayer.playVideo("102");
        DlnaFixture.until(100, () -> f.playerContext.getPlayer().isPlaying());
        // cast waits for the TV itself, since play was not used here.
        f.cast();
        // The TV receives the media path for v102.
        assertTrue(f.dlna.tv.getUri().contains("/ups/media/v102/"));
        assertEquals("洱海骑行", CastFixture.proj().getRequest().deviceName);
    }
}
