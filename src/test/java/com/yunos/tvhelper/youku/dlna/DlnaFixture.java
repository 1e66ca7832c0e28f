package com.yunos.tvhelper.youku.dlna;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.gardazo.standin.TvRenderer;
import com.youku.multiscreen.MultiScreen;
import com.yunos.lego.LegoApp;
import com.yunos.youku.multiscreen.YkMultiscreenEntry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A stand-in TV on loopback, the phone on a Wi-Fi network, and the TV helper started as the
 * player's DLNA plugin starts it.
 */
public class DlnaFixture {
    public final Application app = RuntimeEnvironment.getApplication();
    public final TvRenderer tv;

    public DlnaFixture(String manufacturer) throws Exception {
        tv = new TvRenderer("4d696e69-444c-164e-9d41-b827eb0a1e42", "Living room TV", manufacturer, "TV-55");
        tv.start();
        System.setProperty(MultiScreen.PROP_SSDP_HOSTS, tv.ssdpAddress());
        YkMultiscreenEntry.init(app);
        setWifi("home", "00:11:22:33:44:55");
    }

    public void shutdown() throws Exception {
        stopApp();
        tv.stop();
        System.clearProperty(MultiScreen.PROP_SSDP_HOSTS);
    }

    /** The app stopped and started again, on the same Wi-Fi. */
    public void restart() throws Exception {
        stopApp();
        YkMultiscreenEntry.init(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void stopApp() throws Exception {
        LegoApp.shutdown();
        // started once per process in the app; each test starts it anew
        Field inited = YkMultiscreenEntry.class.getDeclaredField("sInited");
        inited.setAccessible(true);
        inited.setBoolean(null, false);
        MultiScreen.release();
    }

    /** Joins the Wi-Fi network of that name, or leaves Wi-Fi when ssid is null. */
    public void setWifi(String ssid, String bssid) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (null != ssid) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID(bssid);
        }
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null == ssid ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, the clock going on by stepMs each turn, until the condition holds. */
    public static void until(long stepMs, Callable<Boolean> cond) throws Exception {
        // counted in turns: the test's clock is the looper's, which this loop moves on
        for (int turns = 0; !cond.call(); turns++) {
            assertTrue("timed out", turns < 5000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            Thread.sleep(5);
        }
    }

    /** Lets that much time go by on the clock, the renderer's answers coming in meanwhile. */
    public static void pass(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }
}
