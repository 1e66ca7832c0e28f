package com.yunos.youku.multiscreen;

import android.app.Application;
import android.content.Context;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppBuilder;
import com.yunos.lego.LegoAppDef;

/**
 * Starts the multiscreen services (casting and TV remote) on first use: the lib context first,
 * then lego, which loads and starts the bundles listed in assets/lego_bundles.json. Call on the
 * main thread; later calls do nothing.
 */
public class YkMultiscreenEntry {
    private static boolean sInited;

    public static void init(Context context) {
        if (sInited) {
            return;
        }
        LogEx.i("", "hit");

        Context appContext = context.getApplicationContext();
        AppContextHolder.setContext(appContext);
        LegoApp.init(new LegoAppBuilder()
                .setApplication((Application) appContext)
                .setEnv(LegoAppDef.LegoAppEnv.ONLINE)
                .setTtid(appContext.getPackageName())
                .putModStat("mtop", new LegoAppDef.LegoModStat(true)));
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }
}
