/*
 * Verifies that calling YkMultiscreenEntry.init twice leaves the entry inited. It also checks that
 * init brings up ConnectivityMgr and the support biz's UT tracker and Mtop manager, while the IDC
 * link stays unconnected and input boost is not ready. tearDown shuts LegoApp down and clears the
 * static sInited flag by reflection.
 */
package com.yunos.youku.multiscreen;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.inputboost.api.IbBizHolder;
import com.yunos.tvhelper.support.api.SupportApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YkMultiscreenEntryTest {
    @After
    public void tearDown() throws Exception {
        LegoApp.shutdown();
        // Back to the state of a fresh process, for the tests that follow in this JVM.
        Field f = YkMultiscreenEntry.class.getDeclaredField("sInited");
        // Passing null as the target to setBoolean works only because sInited is static.
        f.setAccessible(true);
        f.setBoolean(null, false);
    }

    @Test
    public void initStartsTheListedBundlesOnce() {
        assertFalse(YkMultiscreenEntry.isInited());
        YkMultiscreenEntry.init(RuntimeEnvironment.getApplication());
        // The repeated call checks that a second init neither throws nor undoes the first.
        YkMultiscreenEntry.init(RuntimeEnvironment.getApplication());
        assertTrue(YkMultiscreenEntry.isInited());

        assertTrue(ConnectivityMgr.isInitialized());
        assertNotNull(SupportApi.getSupportBiz().getUtTracker());
        assertNotNull(SupportApi.getSupportBiz().getMtopManager());
        assertFalse(IdcBizLoader.getInstance().getComm().isConnected());
        assertFalse(IbBizHolder.getBiz().isReady());
    }
}
