/*
 * Static accessor for the support bundle. The first call to getSupportBiz looks the bundle up by
 * class name and caches it, and onLoad clears the cache so the next call repeats the lookup.
 */
package com.yunos.tvhelper.support.api;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoBundleAccessor;

public class SupportApi extends LegoBundleAccessor {
    private String logTag() {
        return LogEx.tag(this);
    }
    
    private static SupportBiz sInstance;
    
    @Override
    protected void onLoad() { sInstance = null; }

    @Override
    protected void onUnload() { /*noop*/ }
    
    public static SupportBiz getSupportBiz() {
        if (null == sInstance) {
            // The cast fails with ClassCastException if the bundle found does not implement
            // SupportBiz.
            sInstance = (SupportBiz)getBundle("com.yunos.tvhelper.support.biz.SupportBizBu");
        }

        return sInstance;
    }
}
