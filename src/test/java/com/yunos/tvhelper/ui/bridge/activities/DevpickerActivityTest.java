/*
 * Exercises the device picker end to end. openPicker hands DevpickerActivity.open a callback that
 * appends each pick, which may be null, to a list, then starts the picker from the intent the
 * caller fired. Rows are read through the list adapter; the second text line holds a status label
 * that changes once the TV has been projected to and again once it leaves the network. A second
 * test checks that a pick still reaches the original callback after the activity is recreated.
 */
package com.yunos.tvhelper.ui.bridge.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevpickerActivityTest {
    private DlnaFixture f;

    @Before
    public void setUp() throws Exception {
        f = new DlnaFixture("Generic Maker");
    }

    @After
    public void tearDown() throws Exception {
        DlnaApi.getBiz().getProj().stop();
        f.shutdown();
    }

    private ActivityController<DevpickerActivity> openPicker(List<Client> picked) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback is handed to open() rather than carried in the intent, so the pick must
        // find its way back from whichever picker instance is live.
        DevpickerActivity.open(caller, picked::add);
        // Robolectric records the started intent instead of launching it, so the picker is built
        // by hand from that intent.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(DevpickerActivity.class, intent).setup();
    }

    private static String row(ListView list, int i, int textId) {
        // Passing null as the convertView makes the adapter inflate a fresh row each time.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void pickerListsTheTvWithItsLabelAndPicksIt() throws Exception {
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getDevs().getDevices().size() == 1);
        Client tv = DlnaApi.getBiz().getDevs().getDevices().get(0);
        List<Client> picked = new ArrayList<>();
        ActivityController<DevpickerActivity> picker = openPicker(picked);
        ListView list = (ListView) picker.get().findViewById(com.gardazo.phone.R.id.devpicker_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Living room TV", row(list, 0, android.R.id.text1));
        assertEquals("新设备", row(list, 0, android.R.id.text2));

        // A click on an online row delivers that Client once and finishes the picker.
        shadowOf(list).performItemClick(0);
        assertEquals(1, picked.size());
        assertEquals(tv, picked.get(0));
        assertTrue(picker.get().isFinishing());
        picker.destroy();
        // Destroying the picker after a pick must not deliver a second result.
        assertEquals(1, picked.size());

        // once projected to, it is the recommended one; gone from the Wi-Fi, it is listed as offline
        DlnaApi.getBiz().getProj().startProjection(new DlnaPublic.DlnaProjRequestBuilder().setClient(tv)
                .setUrl("http://127.0.0.1:8/media/v1.mp4").setMode(DlnaPublic.DlnaProjMode.NORMAL_2).build());
        // Waiting for the use count to reach 1 makes sure the projection was recorded before the
        // picker reads it.
        DlnaFixture.until(100, () -> 1 == DlnaApi.getBiz().getRecent().getStats(tv).percent);
        DlnaApi.getBiz().getProj().stop();
        picker = openPicker(picked);
        list = (ListView) picker.get().findViewById(com.gardazo.phone.R.id.devpicker_list);
        assertEquals("推荐", row(list, 0, android.R.id.text2));
        f.tv.stop();
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getDevs().getDevices().isEmpty());
        // The TV is no longer discovered, yet its row stays because it is a recent device.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("不在线", row(list, 0, android.R.id.text2));
        // Clicking the offline row does not pick it, so the only result comes on destroy.
        shadowOf(list).performItemClick(0);
        picker.destroy();
        // closed without a pick
        assertEquals(null, picked.get(1));
        // The renderer is started again because the teardown stops it.
        f.tv.start();
    }

    @Test
    public void aPickerRecreatedByARotationStillHandsOnThePick() throws Exception {
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getDevs().getDevices().size() == 1);
        List<Client> picked = new ArrayList<>();
        // recreate() tears the picker down and builds it anew, as a rotation does, before anything
        // is picked.
        ActivityController<DevpickerActivity> picker = openPicker(picked).recreate();
        // The recreation itself must not count as closing without a pick.
        assertTrue(picked.isEmpty());
        ListView list = (ListView) picker.get().findViewById(com.gardazo.phone.R.id.devpicker_list);
        shadowOf(list).performItemClick(0);
        // The only discovered TV is the one picked, so the pick list and the device list match.
        assertEquals(DlnaApi.getBiz().getDevs().getDevices(), picked);
        picker.destroy();
    }
}
