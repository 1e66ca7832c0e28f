/*
 * Tests how modules announced by the TV become devices on the phone. setUp logs in with NORMAL and
 * waits for the tag; each test then has the peer announce a module and follows the device store's
 * listener calls. The listener attaches dataCallback to a device's session when the device is
 * added and detaches it when the device is removed, so bytes the peer sends for the module land in
 * data. The first test opens and closes a session on a module the phone asked for before it was
 * announced; the second follows a module the peer takes offline.
 */
package com.yunos.tvhelper.idc.biz.module;

import com.gardazo.standin.TvPeer;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcPacket_LoginReq;
import com.renretra.tv.lib.ali_tvsharelib.Waits;
import com.yunos.conn.aidl.IConnPacket;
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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {
    private TvPeer peer;
    private final List<String> events = new ArrayList<>();
    private final List<byte[]> data = new ArrayList<>();
    private final IdcPublic.DataCallback dataCallback = data::add;
    private final IdcPublic.DeviceListener listener = new IdcPublic.DeviceListener() {
        @Override
        public void onAdded(IdcPublic.DeviceKey device) {
            events.add("added:" + device);
            IdcBizLoader.getInstance().getDevices().getSession(device).setCallback(dataCallback);
        }

        @Override
        public void onRemoved(IdcPublic.DeviceKey device) {
            events.add("removed:" + device);
            IdcBizLoader.getInstance().getDevices().getSession(device).removeCallback(dataCallback);
        }
    };

    @Before
    public void setUp() throws Exception {
        peer = new TvPeer("127.0.0.1", 0, 0);
        System.setProperty("tvhelper.ib.port", String.valueOf(peer.getIbPort()));
        TestLego.start();
        IdcBizLoader.getInstance().getComm().sendRequest("127.0.0.1", peer.getIdcPort(), IdcPacket_LoginReq.IdcLoginType.NORMAL);
        Waits.until(() -> IdcBizLoader.getInstance().getTag());
    }

    @After
    public void tearDown() {
        TestLego.stop();
        peer.stop();
        System.clearProperty("tvhelper.ib.port");
    }

    @Test
    public void announcedModuleReachesItsListenerAndCarriesData() throws Exception {
        IdcPublic.DeviceStore devices = IdcBizLoader.getInstance().getDevices();
        IdcPublic.DeviceKey key = new IdcPublic.DeviceKey("player", "video");
        // Asking for a device does not make it exist: hasDevice stays false until the peer
        // announces the module.
        devices.addDevice(key, listener);
        assertFalse(devices.hasDevice(key));

        // Announces module id 7 with status 3 as online; after the peer records sync:7, the
        // session reports that status and the device is listed under its category.
        peer.announceModule("{\"name\":\"player\",\"category\":\"video\"}", 7, 3, true);
        Waits.until(() -> peer.hasReceived("sync:7"));
        assertEquals("added:[player@video]", events.get(0));
        assertEquals(3, devices.getSession(key).getStatus());
        assertEquals(1, devices.listDevices("video").size());

        // The store reports status 5, which the peer is expected to see as data:7:5 for module 7.
        devices.getSession(key).setStore(new IConnPacket.Stub() {
            @Override
            public void connect() {
            }

            @Override
            public int getStatus() {
                return 5;
            }

            @Override
            public void transfer(byte[] out) {
            }

            @Override
            public boolean send(byte[] data) {
                return false;
            }
        });
        Waits.until(() -> peer.hasReceived("data:7:5"));

        // Bytes the peer sends for module 7 reach the callback attached in onAdded unchanged.
        peer.sendModuleData(7, new byte[]{9, 8, 7});
        Waits.until(() -> !data.isEmpty());
        assertArrayEquals(new byte[]{9, 8, 7}, data.get(0));

        // the phone leaves the module: the session closes, the module stays announced
        devices.removeDevice(key);
        Waits.until(() -> peer.hasReceived("finish:7"));
        assertEquals("removed:[player@video]", events.get(1));
        // The module is still announced, so hasDevice stays true after the session finishes.
        assertTrue(devices.hasDevice(key));
    }

    @Test
    public void moduleGoingOfflineIsRemoved() throws Exception {
        IdcPublic.DeviceStore devices = IdcBizLoader.getInstance().getDevices();
        IdcPublic.DeviceKey key = new IdcPublic.DeviceKey("remote-ime");
        // Announced by plain name with no category, the device shows up as [remote-ime@NULL].
        peer.announceModule("remote-ime", 5, 1, true);
        Waits.until(() -> devices.hasDevice(key));
        // The module already exists, so registering the host calls onAdded before addHost returns,
        // as the check right after it shows.
        devices.addHost("remote-ime", listener);
        assertEquals("added:[remote-ime@NULL]", events.get(0));

        // Re-announcing the same id with the last argument false takes the device away and calls
        // onRemoved.
        peer.announceModule("remote-ime", 5, 1, false);
        Waits.until(() -> !devices.hasDevice(key));
        assertEquals("removed:[remote-ime@NULL]", events.get(1));
        devices.removeHost("remote-ime");
    }
}
