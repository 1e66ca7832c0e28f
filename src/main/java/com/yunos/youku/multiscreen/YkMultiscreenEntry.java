package com.yunos.youku.multiscreen;

import android.app.Application;
import android.content.Context;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;
import com.youku.multiscreen.MultiScreen;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppBuilder;
import com.yunos.lego.LegoAppDef;
import com.yunos.tvhelper.youku.dlna.biz.DlnaDef;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaDevs;

/**
 * Starts the TV helper (casting and TV remote) on first use: the lego bundles of
 * lego_bundles.json, and the multiscreen SDK's device reports handed to DlnaDevs.
 */
public class YkMultiscreenEntry {
    private static boolean sInited;

    public static void init(Context ctx) {
        if (sInited) {
            return;
        }
        sInited = true;
        Application app = (Application) ctx.getApplicationContext();
        AppContextHolder.setContext(app);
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
                .setApplication(app)
                .setEnv(LegoAppDef.LegoAppEnv.ONLINE)
                .setTtid(app.getPackageName())
                .putModStat("mtop", new LegoAppDef.LegoModStat(true)));
    }

    public static boolean isInited() {
        return sInited;
    }
}
