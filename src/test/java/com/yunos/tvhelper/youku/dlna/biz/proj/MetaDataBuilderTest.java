/*
 * Projects a titled request to a renderer with the TV OS maker string and inspects the DIDL
 * metadata that the fake TV received. The test expects an android clientOs tag. It also expects a
 * yunos element that carries the mode, the request's seq and the title as yk_vid, placed after the
 * res element and before the item closes.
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

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MetaDataBuilderTest {
    private DlnaFixture f;

    @Before
    public void setUp() throws Exception {
        f = new DlnaFixture("TV OS, www.tvos.example");
    }

    @After
    public void tearDown() throws Exception {
        DlnaApi.getBiz().getProj().stop();
        f.shutdown();
    }

    @Test
    public void tvOsRenderersGetTheProjectionTagsInTheItem() throws Exception {
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getDevs().getDevices().size() == 1);
        Client tv = DlnaApi.getBiz().getDevs().getDevices().get(0);
        DlnaPublic.DlnaProjRequest req = new DlnaPublic.DlnaProjRequestBuilder().setClient(tv)
                .setUrl("http://127.0.0.1:8/media/v1.mp4").setMode(DlnaPublic.DlnaProjMode.NORMAL_2)
                .setTitle("XMTAwMDAwMDAx").build();
        DlnaApi.getBiz().getProj().startProjection(req);
        // The metadata is read only after the fake TV reports PLAYING.
        DlnaFixture.until(100, () -> "PLAYING".equals(f.tv.getState()));
        String didl = f.tv.getMetadata();
        assertTrue(didl, didl.contains("<clientOs>android</clientOs>"));
        // The expected proj_seq comes from the built request, so it matches whatever sequence the
        // builder assigned. The attribute order is part of what is checked.
        assertTrue(didl, didl.contains("proj_mode=\"NORMAL_2\" proj_seq=\"" + req.seq + "\" yk_vid=\"XMTAwMDAwMDAx\""));
        // This checks the order in which the tags appear: res closes first, then yunos opens, then
        // the item closes.
        assertTrue(didl, didl.indexOf("</res>") < didl.indexOf("<yunos ") && didl.indexOf("<yunos ") < didl.indexOf("</item>"));
    }
}
