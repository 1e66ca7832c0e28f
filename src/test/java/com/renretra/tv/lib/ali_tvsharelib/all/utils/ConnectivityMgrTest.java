/*
 * Tests ConnectivityMgr on the Robolectric application. setUp gives AppContextHolder the
 * application and then calls init, and tearDown calls destroy, so each test starts from a new
 * manager. One case compares the manager's Ethernet interface name, IP and MAC with values looked
 * up directly through NetworkInterface. The other sends the connectivity broadcast twice while
 * Wi-Fi is connected and expects its listener to hear WIFI only once.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityMgrTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        ConnectivityMgr.init();
    }

    @After
    public void tearDown() {
        ConnectivityMgr.destroy();
    }

    @Test
    public void gettersReturnNameIpAndMacOfTheInterface() throws Exception {
        // The host's own first wired interface with an IPv4 address, found independently.
        String name = "", ip = "", mac = "";
        // Skips loopback, down and non-"eth" interfaces and stops at the first eth interface with
        // an IPv4 address that is not link-local. If the host has none, all three strings stay
        // empty, and the manager must then return empty strings too.
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (ni.isLoopback() || !ni.isUp() || !ni.getName().startsWith("eth")) continue;
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (a instanceof Inet4Address && !a.isLinkLocalAddress()) {
                    name = ni.getName();
                    ip = a.getHostAddress();
                    // Builds lowercase colon-separated hex; for example, bytes 0x02, 0x42 and 0xac
                    // give "02:42:ac". %02x prints a negative byte as its unsigned value, so 0xac
                    // gives "ac", not "ffffffac".
                    for (byte b : ni.getHardwareAddress()) {
                        mac += (mac.isEmpty() ? "" : ":") + String.format("%02x", b);
                    }
                    // Leaves only the inner loop; the check on name below ends the outer one.
                    break;
                }
            }
            if (!name.isEmpty()) break;
        }
        ConnectivityMgr mgr = ConnectivityMgr.getInstance();
        assertEquals(name, mgr.getInterfaceName(ConnectivityMgr.ConnectivityType.ETHERNET));
        assertEquals(ip, mgr.getIpAddress(ConnectivityMgr.ConnectivityType.ETHERNET));
        assertEquals(mac, mgr.getMacAddress(ConnectivityMgr.ConnectivityType.ETHERNET));
    }

    @Test
    public void repeatedBroadcastDoesNotReportNetworkLoss() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The ConnectivityManager shadow now reports a connected Wi-Fi network for TYPE_WIFI.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final List<ConnectivityMgr.ConnectivityType> seen = new ArrayList<>();
        ConnectivityMgr.ConnectivityListener l = seen::add;
        ConnectivityMgr.getInstance().addListener(l);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle runs the receivers queued on the main looper, so each broadcast is fully handled
        // before the next one is sent.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityMgr.getInstance().removeListener(l);

        List<ConnectivityMgr.ConnectivityType> expected = new ArrayList<>();
        expected.add(ConnectivityMgr.ConnectivityType.WIFI);
        // Two identical broadcasts yield one WIFI notification and nothing else. The second
        // broadcast sees no change, so it neither repeats WIFI nor reports a loss.
        assertEquals(expected, seen);
        assertEquals(ConnectivityMgr.ConnectivityType.WIFI, ConnectivityMgr.getInstance().getType());
    }
}
