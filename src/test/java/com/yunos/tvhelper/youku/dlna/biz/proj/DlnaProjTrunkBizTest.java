/*
 * Checks that a renderer whose maker string is "Corporation 2.0" makes the projection layer report
 * PLAYING while the fake TV itself still reports TRANSITIONING. DlnaFixture supplies the fake TV,
 * and tearDown stops projection before it shuts the fixture down.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.DlnaFixture;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DlnaProjTrunkBizTest {
    private DlnaFixture f;

    @Before
    public void setUp() throws Exception {
        f = new DlnaFixture("Corporation 2.0");
    }

    @After
    public void tearDown() throws Exception {
        DlnaApi.getBiz().getProj().stop();
        f.shutdown();
    }

    @Test
    public void loadingTvOfThatMakerCountsAsPlaying() throws Exception {
        // The TRANSITIONING assertion at the end relies on this long load time of 600000 ms.
        f.tv.setLoadingMs(600000);
        // Discovery must have found exactly one device before index 0 is read below.
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getDevs().getDevices().size() == 1);
        Client tv = DlnaApi.getBiz().getDevs().getDevices().get(0);
        DlnaApi.getBiz().getProj().startProjection(new DlnaPublic.DlnaProjRequestBuilder().setClient(tv)
                .setUrl("http://127.0.0.1:8/media/v1.mp4").setMode(DlnaPublic.DlnaProjMode.NORMAL_2).build());
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getProj().getPlayerStat() == DlnaPublic.DlnaPlayerStat.PLAYING);
        assertEquals("TRANSITIONING", f.tv.getState());
    }
}
