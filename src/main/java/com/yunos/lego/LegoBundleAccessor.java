package com.yunos.lego;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

/**
 * Bundle base that can look up other loaded bundles.
 */
public abstract class LegoBundleAccessor extends LegoBundle {
    private String getTag() {
        return LogEx.tag(this);
    }

    /**
     * Fails through BundleManager's precondition when no bundle of this class name has been
     * loaded. Valid only between LegoApp.init and shutdown.
     */
    protected static LegoBundle getBundle(String moduleName) {
        return BundleManager.getInstance().getBundle(moduleName);
    }

}
