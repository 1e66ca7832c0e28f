/*
 * Tests how input injection chooses between the IDC link and the input-boost link. Each test sets
 * the input-boost port property, logs in with NORMAL and waits for the tag. A refused port leaves
 * input boost down, so keys go to the TV as IDC key clicks. The peer's own port brings input boost
 * up, and the same calls then go out as input-boost packets. With an older input-boost version,
 * some keys still go over IDC while others go over input boost.
 */
package com.yunos.tvhelper.inputboost.biz.commands;

import android.view.KeyEvent;

import com.gardazo.standin.TvPeer;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_LoginReq;
import com.renretra.tv.lib.ali_tvsharelib.RefusedPort;
import com.renretra.tv.lib.ali_tvsharelib.Waits;
import com.yunos.lego.TestLego;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.inputboost.api.IbBizHolder;
import com.yunos.tvhelper.inputboost.api.IbPublic;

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
public class CommandSenderTest {
    private TvPeer peer;
    /**
     * Set only by closedPort; tearDown closes it when a test created one.
     */
    private RefusedPort ibDown;

    @Before
    public void setUp() throws Exception {
        peer = new TvPeer("127.0.0.1", 0, 0);
        TestLego.start();
    }

    @After
    public void tearDown() {
        TestLego.stop();
        peer.stop();
        if (ibDown != null) {
            ibDown.close();
        }
        System.clearProperty("tvhelper.ib.port");
    }

    /**
     * Takes the port as an argument so each test can choose whether input boost can connect; the
     * property is set before the login.
     */
    private void connect(int ibPort) throws Exception {
        System.setProperty("tvhelper.ib.port", String.valueOf(ibPort));
        IdcBizLoader.getInstance().getComm().sendRequest("127.0.0.1", peer.getIdcPort(), IdcPacket_LoginReq.IdcLoginType.NORMAL);
        Waits.until(() -> IdcBizLoader.getInstance().getTag());
    }

    private int closedPort() throws Exception {
        ibDown = new RefusedPort();
        return ibDown.getPort();
    }

    @Test
    public void keyGoesOverIdcWhileInputBoostIsDown() throws Exception {
        connect(closedPort());
        IbPublic.IbInputInjector injector = IbBizHolder.getBiz().getInputInjector();
        assertTrue(injector.sendKey(IbPublic.IbKey.UP, true));
        assertTrue(injector.sendKey(IbPublic.IbKey.UP, false));
        // With input boost down, a cursor move returns false, unlike the key presses.
        assertFalse(injector.moveCursor(1, 1));
        // packets go in order, so once the launch after them arrives the keys have too
        IdcBizLoader.getInstance().getCmd().launchService("fence", null);
        Waits.until(() -> peer.hasReceived("launch:"));
        // one click per press, sent on the down event
        assertEquals(1, peer.received.stream().filter(r -> r.startsWith("key:")).count());
        assertTrue(peer.received.contains("key:" + KeyEvent.KEYCODE_DPAD_UP + ":keyClick"));
    }

    @Test
    public void keysTouchCursorAndTouchEventsGoOverInputBoost() throws Exception {
        connect(peer.getIbPort());
        Waits.until(() -> IbBizHolder.getBiz().isReady());
        IbPublic.IbInputInjector injector = IbBizHolder.getBiz().getInputInjector();
        assertEquals(313, IbBizHolder.getBiz().getTouchSource().getCount());

        assertTrue(injector.sendKey(IbPublic.IbKey.ENTER, true));
        assertTrue(injector.sendTouch(true, 50, -100));
        assertTrue(injector.moveCursor(10, -4));
        IbPublic.IbTouchEvent ev = new IbPublic.IbTouchEvent();
        ev.action = IbPublic.IbTouchAction.ACTION_MOVE;
        ev.pointerId = 1;
        ev.x = 100;
        ev.y = 200;
        assertTrue(injector.sendTouchEvents(Collections.singletonList(ev)));

        // The touch-event packet is sent last, so once it arrives the three packets sent before it
        // are there too.
        Waits.until(() -> peer.hasReceived("ib:0x110"));
        assertTrue(peer.received.contains("ib:0x107:[1,28,0,0,1]"));
        assertTrue(peer.received.contains("ib:0x128:[{\"axis\":0, \"value\":191},{\"axis\":1, \"value\":0}]"));
        assertTrue(peer.received.contains("ib:0x107:[2,0,10,-4,0]"));
        assertTrue(peer.received.contains("ib:0x110:{\"a\":1,\"b\":[[100,200,1,1]]}"));
        // With input boost up, no key went over IDC.
        assertFalse(peer.hasReceived("key:"));
    }

    @Test
    public void olderInputBoostLeavesCheckedKeysToIdc() throws Exception {
        // The peer reports this older input-boost version; with it HOME still goes over IDC, while
        // DOWN goes over input boost.
        peer.ibVersion = "3.12";
        connect(peer.getIbPort());
        Waits.until(() -> IbBizHolder.getBiz().isReady());
        IbBizHolder.getBiz().getInputInjector().sendKey(IbPublic.IbKey.HOME, true);
        IbBizHolder.getBiz().getInputInjector().sendKey(IbPublic.IbKey.DOWN, true);
        // The two keys travel on different links, so the wait covers both before either is
        // checked.
        Waits.until(() -> peer.hasReceived("key:") && peer.hasReceived("ib:0x107"));
        assertTrue(peer.received.contains("key:" + KeyEvent.KEYCODE_HOME + ":keyClick"));
        assertTrue(peer.received.contains("ib:0x107:[1,108,0,0,1]"));
    }
}
