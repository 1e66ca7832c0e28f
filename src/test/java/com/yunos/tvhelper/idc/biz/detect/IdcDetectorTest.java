/*
 * Tests one-shot detection. A detector created for an address logs in with a DETECT request and
 * passes the device info, or null when nothing answers, to the callback; it is then destroyed.
 * Unlike a NORMAL login, detection leaves the comm link unconnected. The last test leaves a
 * detector alive and restarts the bundles, so shutdown has to deal with it without failing.
 */
package com.yunos.tvhelper.idc.biz.detect;

import com.gardazo.standin.TvPeer;
import com.renretra.tv.lib.ali_tvsharelib.RefusedPort;
import com.renretra.tv.lib.ali_tvsharelib.Waits;
import com.yunos.lego.TestLego;
import com.yunos.tvhelper.idc.api.IdcBiz;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.idc.api.IdcPublic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IdcDetectorTest {
    private TvPeer peer;
    private final List<IdcPublic.DevInfo> results = new ArrayList<>();
    /**
     * Records each callback result, including null.
     */
    private final IdcPublic.DetectorCallback callback = (detector, devInfo) -> results.add(devInfo);

    @Before
    public void setUp() throws Exception {
        peer = new TvPeer("127.0.0.1", 0, 0);
        TestLego.start();
    }

    @After
    public void tearDown() {
        TestLego.stop();
        peer.stop();
    }

    @Test
    public void detectLoginReadsDeviceInfo() throws Exception {
        IdcBiz biz = IdcBizLoader.getInstance();
        IdcPublic.Detector detector = biz.createDetector("127.0.0.1", peer.getIdcPort(), callback);
        detector.startDetect();
        Waits.until(() -> !results.isEmpty());
        // Destroyed once a result has arrived.
        biz.destroyDetector(detector);

        IdcPublic.DevInfo dev = results.get(0);
        assertEquals("Stand-in TV", dev.name);
        assertEquals("StandIn-1", dev.model);
        assertEquals("Android", dev.osName);
        assertEquals(2100200600, dev.version);
        // The reported port is the one the detector was created with.
        assertEquals(peer.getIdcPort(), dev.port);
        assertTrue(peer.hasReceived("login:DETECT"));
        // DETECT does not open a link
        assertTrue(!biz.getComm().isConnected());
    }

    @Test
    public void noTvReportsNull() throws Exception {
        // No TvPeer listens on this port, so detection finds no device and the callback gets null.
        try (RefusedPort noTv = new RefusedPort()) {
            IdcBiz biz = IdcBizLoader.getInstance();
            IdcPublic.Detector detector = biz.createDetector("127.0.0.1", noTv.getPort(), callback);
            detector.startDetect();
            Waits.until(() -> !results.isEmpty());
            biz.destroyDetector(detector);
        }
        assertNull(results.get(0));
    }

    @Test
    public void aDetectorStillOpenIsDestroyedWhenTheBundlesStop() {
        // The detector is not destroyed; the test passes if stopping and restarting the bundles
        // raises nothing.
        IdcBizLoader.getInstance().createDetector("127.0.0.1", peer.getIdcPort(), callback);
        TestLego.stop();
        // Starting again keeps tearDown's stop matched with a start.
        TestLego.start();
    }
}
