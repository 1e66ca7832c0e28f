/*
 * Checks the IDC link lifecycle against a TvPeer. A NORMAL login fills in the device info, raises
 * the loader's tag and keeps heartbeats flowing; stopping the peer drops the link and reports an
 * error. One listener records each connect and each error as a string in events, so tests can
 * check both order and count. setUp registers the listener after the bundles start, and tearDown
 * removes it before they stop.
 */
package com.yunos.tvhelper.idc.biz.comm;

import com.gardazo.standin.TvPeer;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_LoginReq;
import com.renretra.tv.lib.ali_tvsharelib.Waits;
import com.yunos.lego.TestLego;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.idc.api.IdcPublic;
import com.yunos.tvhelper.inputboost.api.IbBizHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IdcCommManagerTest {
    private TvPeer peer;
    private IdcPublic.CommClient comm;
    /**
     * Entries are "connected" or "error:" followed by the error code, in the order the listener
     * was called.
     */
    private final List<String> events = new ArrayList<>();
    private final IdcPublic.CommStateListener listener = new IdcPublic.CommStateListener() {
        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onError(IdcPublic.IdcCommErr errCode) {
            events.add("error:" + errCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        peer = new TvPeer("127.0.0.1", 0, 0);
        System.setProperty("tvhelper.ib.port", String.valueOf(peer.getIbPort()));
        TestLego.start();
        comm = IdcBizLoader.getInstance().getComm();
        comm.addStateListener(listener);
    }

    @After
    public void tearDown() {
        comm.removeStateListener(listener);
        TestLego.stop();
        peer.stop();
        System.clearProperty("tvhelper.ib.port");
    }

    @Test
    public void normalLoginReadsTheTvAndHeartbeatsKeepTheLink() throws Exception {
        comm.sendRequest("127.0.0.1", peer.getIdcPort(), IdcPacket_LoginReq.IdcLoginType.NORMAL);
        Waits.until(() -> comm.isConnected());
        assertEquals("connected", events.get(0));
        assertTrue(peer.hasReceived("login:NORMAL"));
        assertEquals("Stand-in TV", comm.getDevInfo().name);
        assertEquals("StandIn-1", comm.getDevInfo().model);
        assertEquals(2100200600, comm.getDevInfo().version);
        // The tag tracks the link: true here, and false once the peer goes away in the next test.
        assertTrue(IdcBizLoader.getInstance().getTag());

        // seq 0 right after login; each echo schedules the next 20 s later
        Waits.until(Duration.ofSeconds(1), () -> peer.hasReceived("seq:2"));
        // seq:2 arrives only after two echoes, so seq:0 and seq:1 must already be recorded.
        assertTrue(peer.received.contains("seq:0") && peer.received.contains("seq:1"));
        assertTrue(comm.isConnected());
        // No error was reported while the heartbeats ran; the only event is the connect.
        assertEquals(1, events.size());
    }

    @Test
    public void linkDropsAndReportsWhenTheTvGoesAway() throws Exception {
        comm.sendRequest("127.0.0.1", peer.getIdcPort(), IdcPacket_LoginReq.IdcLoginType.NORMAL);
        // Waits for input boost as well, so the final check shows that losing the TV also takes
        // input boost down.
        Waits.until(() -> IbBizHolder.getBiz().isReady());

        peer.stop();
        // Event 0 is the connect, so the error is expected as event 1.
        Waits.until(() -> events.size() == 2);
        assertEquals("error:CONNECTION_ERR", events.get(1));
        assertFalse(comm.isConnected());
        assertFalse(IdcBizLoader.getInstance().getTag());
        assertFalse(IbBizHolder.getBiz().isReady());
    }
}
