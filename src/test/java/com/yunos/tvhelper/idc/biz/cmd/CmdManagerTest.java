/*
 * Drives the command client against a TvPeer on loopback. Each test logs in with a NORMAL request,
 * waits for the loader's tag to turn true, then issues launches or request/response commands and
 * checks what the peer recorded or what came back. setUp points the input-boost connection at the
 * peer through the tvhelper.ib.port system property before starting the bundles. tearDown stops
 * the bundles before the peer, then clears the property so nothing carries into the next test. One
 * handler collects every reply in a single list, in arrival order.
 */
package com.yunos.tvhelper.idc.biz.cmd;

import com.gardazo.standin.TvPeer;
import com.renretra.tv.lib.ali_tvidclib.packet.CmdRespIdPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.GetPropPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.LaunchPackagePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_LoginReq;
import com.renretra.tv.lib.ali_tvidclib.packet.PackageInfoPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.PropResultPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.SetPropPacket;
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
public class CmdManagerTest {
    private TvPeer peer;
    /**
     * Filled by the handler below in arrival order; the third test casts by index, so it relies on
     * replies arriving in send order.
     */
    private final List<CmdRespIdPacket> responses = new ArrayList<>();
    private final IdcPublic.CmdResponseHandler handler = responses::add;

    @Before
    public void setUp() throws Exception {
        // Both ports are given as 0; the ports actually in use are read back with getIdcPort and
        // getIbPort.
        peer = new TvPeer("127.0.0.1", 0, 0);
        System.setProperty("tvhelper.ib.port", String.valueOf(peer.getIbPort()));
        TestLego.start();
    }

    @After
    public void tearDown() {
        TestLego.stop();
        peer.stop();
        System.clearProperty("tvhelper.ib.port");
    }

    private IdcPublic.CmdClient connect() throws Exception {
        // Returns the command client only after the tag turns true, which these tests treat as the
        // link being up, so no command is issued before login.
        IdcBizLoader.getInstance().getComm().sendRequest("127.0.0.1", peer.getIdcPort(), IdcPacket_LoginReq.IdcLoginType.NORMAL);
        Waits.until(() -> IdcBizLoader.getInstance().getTag());
        return IdcBizLoader.getInstance().getCmd();
    }

    @Test
    public void launchServiceAndActivityReachTheTv() throws Exception {
        IdcPublic.CmdClient cmd = connect();
        cmd.launchService("com.tv.action.SYNC", "x=1");
        cmd.launchActivity("com.tv.action.PLAY", null);
        Waits.until(() -> peer.hasReceived("launch:activity_new"));
        assertTrue(peer.received.contains("launch:service:com.tv.action.SYNC:x=1"));
        assertTrue(peer.received.contains("launch:activity_new:com.tv.action.PLAY:"));
    }

    @Test
    public void olderTvGetsNoActivityLaunch() throws Exception {
        // Lower than the 2100200600 the peer reports by default; at this version the activity
        // launch must not reach the TV, while the service launch still does.
        peer.version = 2100200500;
        IdcPublic.CmdClient cmd = connect();
        cmd.launchActivity("com.tv.action.PLAY", null);
        cmd.launchService("com.tv.action.SYNC", null);
        // The service launch is sent after the activity launch, so once the service launch
        // arrives, an activity launch would already be there if it had been sent.
        Waits.until(() -> peer.hasReceived("launch:service"));
        assertFalse(peer.hasReceived("launch:activity_new"));
    }

    @Test
    public void commandRepliesReachTheirHandlersByRequestId() throws Exception {
        // The peer reports this package as present with version code 42, the value checked in the
        // PackageInfoPacket reply.
        peer.packages.put("com.tv.video", new Object[]{42, "4.2"});
        IdcPublic.CmdClient cmd = connect();
        LaunchPackagePacket pkg = new LaunchPackagePacket();
        pkg.packageName = "com.tv.video";
        cmd.sendCommand(pkg, handler);
        GetPropPacket set = new GetPropPacket();
        // With isGetProp false the packet acts as a set; its reply is a PropResultPacket, while
        // the later get is answered with a SetPropPacket that carries the value.
        set.isGetProp = false;
        set.propKey = "volume";
        set.propVal = "7";
        cmd.sendCommand(set, handler);
        GetPropPacket get = new GetPropPacket();
        get.isGetProp = true;
        get.propKey = "volume";
        cmd.sendCommand(get, handler);
        // Each reply is matched to its request through cmdReqId in the checks below.
        Waits.until(() -> responses.size() == 3);

        PackageInfoPacket info = (PackageInfoPacket) responses.get(0);
        assertEquals(pkg.cmdReqId, info.cmdReqId);
        assertTrue(info.existed);
        assertEquals(42, info.versionCode);
        assertEquals(set.cmdReqId, ((PropResultPacket) responses.get(1)).cmdReqId);
        SetPropPacket value = (SetPropPacket) responses.get(2);
        assertEquals(get.cmdReqId, value.cmdReqId);
        assertEquals("7", value.propVal);
    }
}
