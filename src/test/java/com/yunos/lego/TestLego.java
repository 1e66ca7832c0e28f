package com.yunos.lego;

import android.app.Application;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts lego as YkMultiscreenEntry does, and stops it, so each test begins with fresh bundles.
 */
public class TestLego {
    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        LegoApp.init(new LegoAppBuilder().setApplication(app).setEnv(LegoAppDef.LegoAppEnv.ONLINE)
                .setTtid(app.getPackageName()).putModStat("mtop", new LegoAppDef.LegoModStat(true)));
    }

    public static void stop() {
        LegoApp.shutdown();
    }
}
