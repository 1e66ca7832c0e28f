/*
 * Tests the input-boost connection that follows an IDC login: its login and start-up packets, the
 * keep-alives that hold it up, the current-app and mode messages it carries, and how it retries
 * when the first connect fails. There is no setUp, because each test builds its own TvPeer and
 * sets the input-boost port property before starting the bundles. tearDown stops the bundles and
 * then the peers, including the late peer when the retry test created one.
 */
package com.yunos.tvhelper.inputboost.biz.main;

import android.os.Looper;

import com.gardazo.standin.TvPeer;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_LoginReq;
import com.renretra.tv.lib.ali_tvsharelib.RefusedPort;
import com.renretra.tv.lib.ali_tvsharelib.Waits;
import com.yunos.lego.TestLego;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.inputboost.api.IbBizHolder;
import com.yunos.tvhelper.inputboost.api.IbPublic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IBTest {
    private TvPeer peer;
    /**
     * Created only by the retry test, on the port that refused the first connect.
     */
    private TvPeer lateIb;

    @After
    public void tearDown() {
        TestLego.stop();
        peer.stop();
        if (null != lateIb) {
            lateIb.stop();
        }
        System.clearProperty("tvhelper.ib.port");
    }

    /**
     * Input boost is not yet ready when this returns; tests wait for it separately.
     */
    private void connect() throws Exception {
        IdcBizLoader.getInstance().getComm().sendRequest("127.0.0.1", peer.getIdcPort(), IdcPacket_LoginReq.IdcLoginType.NORMAL);
        Waits.until(() -> IdcBizLoader.getInstance().getTag());
    }

    @Test
    public void upAfterLoginWithKeepAlivesAnswered() throws Exception {
        peer = new TvPeer("127.0.0.1", 0, 0);
        System.setProperty("tvhelper.ib.port", String.valueOf(peer.getIbPort()));
        TestLego.start();
        final List<String> states = new ArrayList<>();
        connect();
        IbPublic.IbStateListener l = new IbPublic.IbStateListener() {
            @Override
            public void onStart() {
                states.add("start");
            }

            @Override
            public void onStop() {
                states.add("stop");
            }
        };
        // The listener is added after login; it is expected to get start once input boost is up.
        IbBizHolder.getBiz().getTouchSource().addListener(l);
        // The start callback and the ib:0x118:[32] packet come from different sides, so the wait
        // covers both.
        Waits.until(() -> states.contains("start") && peer.received.contains("ib:0x118:[32]"));
        assertTrue(peer.received.contains("ib:login"));
        assertTrue(peer.received.contains("ib:0x8:"));
        assertTrue(peer.received.contains("ib:0x118:[32]"));

        // keep-alive at 10 s, then every 15 s, each answered
        Waits.until(Duration.ofSeconds(1), () -> peer.received.stream().filter(r -> r.equals("ib:keepalive")).count() >= 2);
        // The answered keep-alives have kept input boost ready.
        assertTrue(IbBizHolder.getBiz().isReady());

        IbBizHolder.getBiz().getTouchSource().removeListener(l);
        // Removing the listener is expected to end the recorded states with stop.
        assertEquals("stop", states.get(states.size() - 1));
    }

    @Test
    public void currentAppReachesTextListenersAndModeChangesReachTheTv() throws Exception {
        peer = new TvPeer("127.0.0.1", 0, 0);
        System.setProperty("tvhelper.ib.port", String.valueOf(peer.getIbPort()));
        TestLego.start();
        connect();
        // Waiting for the start-up ib:0x118:[32] first means a later ib:0x118:[1] can only come
        // from the mode change below.
        Waits.until(() -> IbBizHolder.getBiz().isReady() && peer.received.contains("ib:0x118:[32]"));
        final List<String> texts = new ArrayList<>();
        IbPublic.IbTextListener l = texts::add;
        IbPublic.IbModeListener mode = IbBizHolder.getBiz().getModeListener();
        mode.addListener(l);

        peer.setCurrentApp("com.tv.video");
        // Reporting the same app twice in a row reaches the listeners once, so these three reports
        // give two texts.
        peer.setCurrentApp("com.tv.video");
        peer.setCurrentApp("com.tv.music");
        // The mode change goes to the TV as ib:0x118, recorded here as [1] for JOYSTICK.
        mode.onModeChanged(IbPublic.IbMode.JOYSTICK);
        Waits.until(() -> texts.size() == 2 && peer.received.contains("ib:0x118:[1]"));
        mode.removeListener(l);
        assertEquals("com.tv.video", texts.get(0));
        assertEquals("com.tv.music", texts.get(1));
    }

    @Test
    public void retriesAfterAFailedConnect() throws Exception {
        // Nothing accepts on this port, so the first input-boost connect fails.
        RefusedPort ibDown = new RefusedPort();
        int ibPort = ibDown.getPort();
        peer = new TvPeer("127.0.0.1", 0, 0);
        System.setProperty("tvhelper.ib.port", String.valueOf(ibPort));
        TestLego.start();
        connect();
        // Leaves time for the failed connect, then runs pending main-looper tasks so any reaction
        // to the failure has run before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(IbBizHolder.getBiz().isReady());

        // input boost comes up on the TV later; the next retry finds it
        ibDown.close();
        // A second peer now listens on the port that refused before; it serves input boost only,
        // with 0 for its IDC port.
        lateIb = new TvPeer("127.0.0.1", 0, ibPort);
        // Moves the main looper 5 s ahead so a pending retry can run and reach the new peer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Waits.until(() -> IbBizHolder.getBiz().isReady());
        assertTrue(lateIb.received.contains("ib:login"));
    }
}
