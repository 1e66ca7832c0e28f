/*
 * Checks that joining Wi-Fi starts the discovery engine and that leaving Wi-Fi stops it. The
 * fixture joins a network on construction, so the TV shows up with the name, maker and description
 * URL the renderer advertises. A byebye from the TV removes it, and losing Wi-Fi empties the
 * device list at once.
 */
package com.yunos.tvhelper.youku.dlna.biz.entry;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.DlnaFixture;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DlnaEntryTest {
    private DlnaFixture f;

    @Before
    public void setUp() throws Exception {
        f = new DlnaFixture("Generic Maker");
    }

    @After
    public void tearDown() throws Exception {
        f.shutdown();
    }

    @Test
    public void wifiStartsTheEngineAndTheTvIsFound() throws Exception {
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getDevs().getDevices().size() == 1);
        assertTrue(DlnaEntry.get().isEngineStarted());
        Client tv = DlnaApi.getBiz().getDevs().getDevices().get(0);
        assertEquals("Living room TV", tv.getName());
        assertEquals("Generic Maker", tv.getManufacturer());
        assertEquals(f.tv.descriptionUrl(), tv.getDevDesUrl());

        // the TV says byebye
        f.tv.stop();
        // The renderer stopping must remove the TV, not merely leave it stale in the list.
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getDevs().getDevices().isEmpty());
        // It is started again because the fixture's shutdown stops it.
        f.tv.start();
    }

    @Test
    public void wifiLossStopsTheEngineAndDropsTheDevices() throws Exception {
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getDevs().getDevices().size() == 1);

        f.setWifi(null, null);
        // setWifi idles the looper, so the engine stops and the devices drop within that call.
        assertFalse(DlnaEntry.get().isEngineStarted());
        assertTrue(DlnaApi.getBiz().getDevs().getDevices().isEmpty());
    }
}
