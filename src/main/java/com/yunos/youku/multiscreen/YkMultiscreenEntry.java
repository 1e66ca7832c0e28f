package com.yunos.youku.multiscreen;

import android.app.Application;
import android.content.Context;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.MultiScreen;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppBuilder;
import com.yunos.lego.LegoAppDef;
import com.yunos.tvhelper.youku.dlna.biz.DlnaDef;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaDevs;

/**
 * Starts the multiscreen services (casting and TV remote) on first use: the lib context first,
 * then lego, which loads and starts the bundles listed in assets/lego_bundles.json; the
 * multiscreen SDK's device reports go to DlnaDevs. Call on the main thread; later calls do nothing.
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
        MultiScreen.setDevListener(new MultiScreen.DevListener() {
            @Override
            public void onDevAdded(String uuid) {
                if (DlnaDevs.isCreated()) {
                    DlnaDevs.instance().onDevAdded(uuid);
                }
            }

            @Override
            public void onDevRemoved(String uuid) {
                if (DlnaDevs.isCreated()) {
                    DlnaDevs.instance().onDevRemoved(uuid);
                }
            }

            @Override
            public void onDiscover(int retCode, int source, String uuid, String url, String extraMsg) {
                final DlnaDef.DiscoverInfo info = new DlnaDef.DiscoverInfo();
                info.retCode = retCode;
                info.source = source;
                info.uuid = uuid;
                info.url = url;
                info.extraMsg = extraMsg;
                // DlnaDevs keeps its discover infos on the main thread
                LegoApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (DlnaDevs.isCreated()) {
                            DlnaDevs.instance().onDiscover(info);
                        }
                    }
                });
            }
        });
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

    /** Stops what init started, when the (emulated) process ends. */
    public static void release() {
        if (!sInited) {
            return;
        }
        LegoApp.shutdown();
        MultiScreen.release();
        sInited = false;
    }
}
