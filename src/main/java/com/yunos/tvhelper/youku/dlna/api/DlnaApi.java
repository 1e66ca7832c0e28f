/*
 * Gives callers static access to the DLNA business facade. onLoad clears the cached facade and
 * creates the shared URL builder, onUnload destroys that builder, and getBiz fetches the facade
 * once and caches it.
 */
package com.yunos.tvhelper.youku.dlna.api;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoBundleAccessor;

public class DlnaApi extends LegoBundleAccessor {

    @Override
    protected void onLoad() {
        biz = null;

        DlnaUrlBuilder.create();
    }

    @Override
    protected void onUnload() {
        DlnaUrlBuilder.destroy();
    }

    public static DlnaBizFacade getBiz() {
        if (biz == null)
            biz = (DlnaBizFacade)getBundle("com.yunos.tvhelper.youku.dlna.biz.DlnaBizImpl");

        return biz;
    }

    private String tag() {
        return LogEx.tag(this);
    }

    private static DlnaBizFacade biz;

}
