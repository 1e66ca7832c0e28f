/*
 * Checks the bar that advertises an ongoing cast. A DlnaFixture supplies a discovered TV, a
 * projection is started through the DLNA business API, and Nowbar.getInst() is asked per activity
 * whether the bar is attached. The casting player opts out with setForceHide, any other activity
 * gets the bar appended to its content view, and clicking it starts the player again from the
 * player's own intent.
 */
package com.yunos.tvhelper.ui.app.uielem.nowbar;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.DlnaFixture;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NowbarTest {
    private DlnaFixture f;

    @Before
    public void setUp() throws Exception {
        f = new DlnaFixture("Generic Maker");
    }

    @After
    public void tearDown() throws Exception {
        // The projection is stopped before the fixture shuts the app down, so each test begins
        // with no cast running.
        DlnaApi.getBiz().getProj().stop();
        f.shutdown();
    }

    private static DlnaPublic.DlnaProjRequest request(Client tv, DlnaPublic.DlnaProjMode mode) {
        return new DlnaPublic.DlnaProjRequestBuilder().setClient(tv).setUrl("http://127.0.0.1:8/media/v1.mp4")
                .setMode(mode).setDeviceName("A walk in the park").build();
    }

    @Test
    public void castVideoIsShownAtTheBottomOfEachActivityAndReopensThePlayer() throws Exception {
        // Discovery runs on the looper that until() drives, so the TV only appears after some
        // turns of the clock.
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getDevs().getDevices().size() == 1);
        Client tv = DlnaApi.getBiz().getDevs().getDevices().get(0);
        // The vs_id extra is what the reopened intent is later checked for, which shows the bar
        // reuses the player's intent.
        Intent playerIntent = new Intent(f.app, Activity.class).putExtra("vs_id", "v1");
        ActivityController<Activity> player = Robolectric.buildActivity(Activity.class, playerIntent).setup();
        Nowbar nowbar = Nowbar.getInst();

        // NORMAL_2 is a mode that gets a bar; LIVE_WEEX at the end is one that does not.
        DlnaApi.getBiz().getProj().startProjection(request(tv, DlnaPublic.DlnaProjMode.NORMAL_2));
        assertTrue(nowbar.haveNowbar(player.get()));
        // the player that casts asks to be left without it
        nowbar.setForceHide(player.get(), true);
        assertFalse(nowbar.haveNowbar(player.get()));

        // Pausing the player and bringing up a fresh activity mimics the user leaving the player.
        player.pause();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(nowbar.haveNowbar(other));
        ViewGroup content = (ViewGroup) other.findViewById(android.R.id.content);
        // The bar is expected as the last child of the content view, which is where it gets
        // appended.
        TextView bar = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("正在投屏到 Living room TV：A walk in the park", bar.getText().toString());
        bar.performClick();
        Intent reopened = shadowOf(f.app).getNextStartedActivity();
        assertEquals("v1", reopened.getStringExtra("vs_id"));
        assertTrue(reopened.getBooleanExtra(Nowbar.EXTRA_FROM_NOWBAR, false));

        // Stopping the projection removes the bar from activities that already show it, not only
        // from new ones.
        DlnaApi.getBiz().getProj().stop();
        assertFalse(nowbar.haveNowbar(other));

        // a live projection has no nowbar
        DlnaApi.getBiz().getProj().startProjection(request(tv, DlnaPublic.DlnaProjMode.LIVE_WEEX));
        assertFalse(nowbar.haveNowbar(other));
    }
}
