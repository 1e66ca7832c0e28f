/*
 * Checks the record of TVs projected to, kept per Wi-Fi network. The discovered TV is listed as
 * recent with a use count of zero, and a projection raises it to one. On another network the list
 * is empty; back on the first network after an app restart, with search discovery blocked, the TV
 * is found again from its stored description URL.
 */
package com.yunos.tvhelper.youku.dlna.biz.devs;

import com.youku.multiscreen.Client;
import com.youku.multiscreen.MultiScreen;
import com.yunos.tvhelper.youku.dlna.DlnaFixture;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DlnaRecentDevsTest {
    private DlnaFixture f;

    @Before
    public void setUp() throws Exception {
        f = new DlnaFixture("Generic Maker");
    }

    @After
    public void tearDown() throws Exception {
        f.shutdown();
    }

    private static DlnaPublic.DevSource devs() {
        return DlnaApi.getBiz().getDevs();
    }

    private static DlnaPublic.DevProvider recent() {
        return DlnaApi.getBiz().getRecent();
    }

    @Test
    public void recentTvsAreKeptPerWifiAndProbedThereAfterARestart() throws Exception {
        DlnaFixture.until(100, () -> devs().getDevices().size() == 1);
        Client tv = devs().getDevices().get(0);
        // A discovered TV appears in the recent list before any use, with a null filter returning
        // all entries.
        assertEquals(Collections.singletonList(tv), recent().filterDevices(null));
        assertEquals(0, recent().getStats(tv).percent);

        // projecting to it counts as a use
        DlnaApi.getBiz().getProj().startProjection(new DlnaPublic.DlnaProjRequestBuilder().setClient(tv)
                .setUrl("http://127.0.0.1:8/media/v1.mp4").setMode(DlnaPublic.DlnaProjMode.NORMAL_2).build());
        DlnaFixture.until(100, () -> 1 == recent().getStats(tv).percent);
        // The projection is stopped once the use is recorded, so later network changes do not end
        // a live cast.
        DlnaApi.getBiz().getProj().stop();

        // not on another Wi-Fi
        f.setWifi(null, null);
        f.setWifi("office", "66:77:88:99:aa:bb");
        assertTrue(recent().filterDevices(null).isEmpty());
        assertFalse(recent().containsDevice(tv));

        // back home after a restart, with the TV not answering searches: it is probed where it was
        f.setWifi(null, null);
        f.setWifi("home", "00:11:22:33:44:55");
        // With no SSDP host set the TV cannot be found by search, leaving the stored record as the
        // only way back.
        System.clearProperty(MultiScreen.PROP_SSDP_HOSTS);
        f.restart();
        // The use count survives the restart, so it is read from storage rather than from memory.
        assertEquals(1, recent().getStats(tv).percent);
        DlnaFixture.until(100, () -> devs().getDevices().size() == 1);
        assertEquals(tv, devs().getDevices().get(0));
        // The device source records how a TV was found; here it must be from the stored
        // description URL.
        assertEquals("desurl", devs().getDevices().get(0).getDevFrom());
    }
}
