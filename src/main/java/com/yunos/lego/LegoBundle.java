/*
 * Lifecycle base for bundles: BundleManager calls onLoad, onStart, onStop, then onUnload.
 */
package com.yunos.lego;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

/**
 * Base class of each module entry.
 */
public abstract class LegoBundle {
    private String getTag() {
        return LogEx.tag(this);
    }

    protected abstract void onLoad();
    protected void onStart() {}

    protected abstract void onUnload();
    protected void onStop() {}
}
