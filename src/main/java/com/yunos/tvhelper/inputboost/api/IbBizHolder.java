/*
 * Looks up the input-boost service bundle by class name and caches it; onUnload drops the cache so
 * the next getBiz looks it up again.
 */
package com.yunos.tvhelper.inputboost.api;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoBundleAccessor;

public class IbBizHolder extends LegoBundleAccessor {

    private static IbBizService bizService;

    private String getTag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onUnload() {
        bizService = null;
    }

    @Override
    protected void onLoad() {
    }

    public static IbBizService getBiz() {
        if (null == bizService) {
            // A null lookup is not cached, so later calls retry it.
            bizService = (IbBizService) getBundle("com.yunos.tvhelper.inputboost.biz.InputBoostBiz");
        }

        return bizService;
    }

}
