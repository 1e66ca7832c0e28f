package com.yunos.tvhelper.youku.dlna.biz.proj;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.support.api.SupportApi;
import com.yunos.tvhelper.youku.dlna.DlnaFixture;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaPlayerAttr;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaPlayerStat;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjExitReason;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjStat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DlnaProjMgrTest {
    private static final String VIDEO = "http://127.0.0.1:8/media/v1.mp4?ccode=01&ts=1";

    private DlnaFixture f;
    private Client tv;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final DlnaPublic.ProjListener listener = new DlnaPublic.ProjListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onExit(DlnaProjExitReason reason) {
            events.add("exit " + reason);
        }

        @Override
        public void onProgress(int percent) {
            events.add("progress " + percent);
        }

        @Override
        public void onAttrChanged(DlnaPlayerAttr attr) {
        }
    };

    @Before
    public void setUp() throws Exception {
        f = new DlnaFixture("Generic Maker");
        DlnaFixture.until(100, () -> DlnaApi.getBiz().getDevs().getDevices().size() == 1);
        tv = DlnaApi.getBiz().getDevs().getDevices().get(0);
        proj().addListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        proj().stop();
        proj().removeListener(listener);
        f.shutdown();
    }

    private static DlnaPublic.ProjPlayer proj() {
        return DlnaApi.getBiz().getProj();
    }

    /** The request as the player's DLNA operator builds it. */
    private DlnaPublic.DlnaProjRequest request(DlnaPublic.DlnaProjMode mode, int durationMs, int startPosMs) {
        return new DlnaPublic.DlnaProjRequestBuilder()
                .setClient(tv)
                .setUrl(VIDEO)
                .setDeviceName("A walk & a park")
                .setMode(mode)
                .setTitle("XMTAwMDAwMDAx")
                .setDuration(durationMs)
                .setStartPos(startPosMs)
                .setTag("hd2")
                .build();
    }

    private void projectAndWaitPlaying(DlnaPublic.DlnaProjRequest req) throws Exception {
        proj().startProjection(req);
        DlnaFixture.until(100, () -> proj().getProjStat() == DlnaProjStat.PLAYING
                && proj().getPlayerStat() == DlnaPlayerStat.PLAYING);
    }

    @Test
    public void projectedVideoReachesTheTvWhichPlaysItFromTheStartPosition() throws Exception {
        DlnaPublic.DlnaProjRequest req = request(DlnaPublic.DlnaProjMode.NORMAL_2, 600000, 30000);
        assertTrue(req.url.startsWith(VIDEO + "&tpseq="));

        projectAndWaitPlaying(req);
        assertEquals("PLAYING", f.tv.getState());
        assertEquals(req.url, f.tv.getUri());
        // checked, then set with its DIDL-Lite item and played; no stop before it
        assertEquals(Arrays.asList("GetTransportInfo", "SetAVTransportURI", "Play"), f.tv.actions().subList(0, 3));
        String didl = f.tv.getMetadata();
        assertTrue(didl, didl.startsWith("<DIDL-Lite"));
        assertTrue(didl, didl.contains("<dc:title>A walk &amp; a park</dc:title>"));
        assertTrue(didl, didl.contains("protocolInfo=\"http-get:*:video/mp4:*;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=01700000000000000000000000000000\">"
                + req.url.replace("&", "&amp;") + "</res>"));
        assertEquals(Arrays.asList("start", "progress 0"), events);

        // once it plays and has a position, the TV is sent to the start position
        DlnaFixture.until(100, () -> f.tv.getPositionMs() >= 30000);
        assertTrue(f.tv.actions().contains("Seek"));
    }
}
