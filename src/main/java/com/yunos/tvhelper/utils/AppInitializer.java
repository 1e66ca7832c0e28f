/*
 * Starts a set of shared services when this bundle loads and stops them when it unloads. onLoad
 * first starts the network I/O control, connectivity manager and callback dispatcher, then creates
 * the config, preference and foreground-monitor singletons. onUnload walks the same list in exact
 * reverse, so each service is stopped before the ones that were started ahead of it.
 */
package com.yunos.tvhelper.utils;

import com.renretra.tv.lib.ali_tvsharelib.all.callback.CallbackDispatcher;
import com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock.NioControl;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ForegroundMonitor;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.utils.cfg.AppCfgs;
import com.yunos.tvhelper.utils.prefs.PreferenceStore;

class AppInitializer extends LegoBundle {
    private String getTag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onLoad() {
        // The lower-level modules come up before the singletons below, and releaseModules is the
        // last step of onUnload to keep that order mirrored.
        initModules();

        AppCfgs.init();
        PreferenceStore.init();
        ForegroundMonitor.init();
    }

    @Override
    protected void onUnload() {
        ForegroundMonitor.destroy();
        PreferenceStore.release();
        AppCfgs.release();

        // Runs after the singletons are released, the reverse of initModules running first in
        // onLoad.
        releaseModules();
    }

    private void initModules() {
        NioControl.start();
        ConnectivityMgr.init();
        CallbackDispatcher.create();
    }

    private void releaseModules() {
        CallbackDispatcher.destroy();
        ConnectivityMgr.destroy();
        NioControl.stop();
    }
}
