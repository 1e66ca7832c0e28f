package com.youku.player2.plugin.dlna;

import android.content.Intent;
import android.widget.ListView;

import com.gardazo.phone.R;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
    public void pickedTvPlaysTheVideoAndThePanelShows() throws Exception {
        f.play("v101");

        f.post("kubus://dlna/notification/request_dlna_show_small", null);
        Intent intent = shadowOf(f.activity).getNextStartedActivity();
        assertEquals(DevpickerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DevpickerActivity> picker = Robolectric.buildActivity(DevpickerActivity.class, intent).setup();
        ListView list = (ListView) picker.get().findViewById(R.id.devpicker_list);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        picker.pause().stop().destroy();

        DlnaFixture.until(100, () -> "PLAYING".equals(f.dlna.tv.getState()));
        assertTrue(f.dlna.tv.getUri().contains("/ups/media/v101/"));
        assertEquals("v101", CastFixture.proj().getRequest().title);
        assertTrue(f.dlnaMode());
        assertNotNull(f.activity.findViewById(R.id.proj_ctrl_title));
        // the phone stops playing while the TV plays
        assertFalse(f.playerContext.getPlayer().isPlaying());
        DlnaFixture.until(100, () -> DlnaPublic.DlnaProjStat.PLAYING == CastFixture.proj().getProjStat());
    }
}
