package com.yunos.lego;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.yunos.tvhelper.utils.cfg.AppCfgs;
import com.yunos.tvhelper.utils.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LegoAppTest {
    @Test
    public void initStartsListedBundlesAndShutdownStopsThem() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        LegoApp.init(new LegoAppBuilder()
                .setApplication(RuntimeEnvironment.getApplication())
                .setEnv(LegoAppDef.LegoAppEnv.ONLINE)
                .setTtid("test")
                .putModStat("mtop", new LegoAppDef.LegoModStat(false)));
        // AppInitializer, the first bundle of lego_bundles.json, set up the shared services.
        assertTrue(ConnectivityMgr.isInitialized());
        assertTrue(AppCfgs.isInitialized());
        assertTrue(PreferenceStore.isInitialized());

        LegoApp.shutdown();
        assertFalse(ConnectivityMgr.isInitialized());
        assertFalse(AppCfgs.isInitialized());
        assertFalse(PreferenceStore.isInitialized());
    }
}
