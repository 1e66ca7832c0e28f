/*
 * Tests the sweep that finds TVs on the local subnet. The phone's address and the port to probe
 * come from the tvhelper.idc.local_ip and tvhelper.idc.port system properties, which are set
 * before the bundles start and cleared after they stop. The traverser reports each TV it finds to
 * its listeners through onFound and probes with DETECT logins. With an empty local address it
 * refuses to start.
 */
package com.yunos.tvhelper.idc.biz.traverse;

import com.gardazo.standin.TvPeer;
import com.renretra.tv.lib.ali_tvsharelib.Waits;
import com.yunos.lego.TestLego;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IdcTraverserTest {
    private TvPeer peer;
    private final List<IdcPublic.DevInfo> found = new ArrayList<>();
    /**
     * Only onFound is used; the other callbacks do nothing.
     */
    private final IdcPublic.TraverseListener listener = new IdcPublic.TraverseListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int total, int traversed) {
        }

        @Override
        public void onFound(IdcPublic.DevInfo dev) {
            found.add(dev);
        }

        @Override
        public void onFinish() {
        }
    };

    @Before
    public void setUp() throws Exception {
        // The phone is 127.0.0.1 and sweeps 127.0.0.x; the stand-in TV sits at 127.0.0.2.
        peer = new TvPeer("127.0.0.2", 0, 0);
        System.setProperty("tvhelper.idc.local_ip", "127.0.0.1");
        // The sweep probes every address on the peer's IDC port.
        System.setProperty("tvhelper.idc.port", String.valueOf(peer.getIdcPort()));
        TestLego.start();
    }

    @After
    public void tearDown() {
        TestLego.stop();
        peer.stop();
        System.clearProperty("tvhelper.idc.local_ip");
        System.clearProperty("tvhelper.idc.port");
    }

    @Test
    public void sweepFindsTheTvByDetectLogin() throws Exception {
        IdcPublic.Traverser traverser = IdcBizLoader.getInstance().getTraverser();
        traverser.addListener(listener);
        // start returns true when a sweep began, and the traverser reports itself traversing right
        // away.
        assertTrue(traverser.start());
        assertTrue(traverser.isTraversing());

        Waits.until(() -> !found.isEmpty());
        // Stopping after the first find still leaves the traverser in the finished state.
        traverser.stop();
        traverser.removeListener(listener);

        assertTrue(traverser.isFinished());
        assertEquals("127.0.0.2", found.get(0).ip);
        assertEquals("Stand-in TV", found.get(0).name);
        // The vendor value comes from what the peer reports during the DETECT login.
        assertEquals("standin-tv-0001", found.get(0).vendor);
        assertTrue(peer.hasReceived("login:DETECT"));
        // The sweep must not open a NORMAL login on the TV it found.
        assertFalse(peer.hasReceived("login:NORMAL"));
    }

    @Test
    public void noValidLocalAddressNoSweep() {
        // Overrides setUp's address before the traverser is used; with an empty address start
        // returns false and no sweep runs.
        System.setProperty("tvhelper.idc.local_ip", "");
        IdcPublic.Traverser traverser = IdcBizLoader.getInstance().getTraverser();
        assertFalse(traverser.start());
        assertFalse(traverser.isTraversing());
    }
}
