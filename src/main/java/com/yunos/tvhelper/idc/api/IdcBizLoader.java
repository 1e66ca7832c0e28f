/*
 * Resolves the bundle implementation by class name on first use and caches it in a static field;
 * onLoad clears that cache so the next getInstance looks the bundle up again.
 */
package com.yunos.tvhelper.idc.api;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoBundleAccessor;

public class IdcBizLoader extends LegoBundleAccessor {

    private static IdcBiz instance;

    private String logTag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onLoad() {
        IdcBizLoader.instance = null;
    }

    @Override
    protected void onUnload() {
    }

    public static IdcBiz getInstance() {
        if (null == IdcBizLoader.instance) {
            // If the lookup yields null, nothing is cached and the next call looks again.
            IdcBizLoader.instance = (IdcBiz)LegoBundleAccessor
                    .getBundle("com.yunos.tvhelper.idc.biz.IdcBizImpl");
        }
        return IdcBizLoader.instance;
    }
}
