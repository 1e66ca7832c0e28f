/*
 * Implements the facade by wiring together the singletons for entry, projection, devices, recent
 * devices and branding. onLoad initialises them in that order and onUnload tears them down in
 * reverse order. onStart and onStop switch listening on the entry object on and off between those
 * two. Each getter returns the current singleton, and getClientOps returns the branding policy as
 * the ClientOps implementation.
 */
package com.yunos.tvhelper.youku.dlna.biz;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.youku.dlna.api.DlnaBizFacade;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.biz.branding.BrandingPolicy;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaDevs;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaRecentDevs;
import com.yunos.tvhelper.youku.dlna.biz.entry.DlnaEntry;
import com.yunos.tvhelper.youku.dlna.biz.proj.DlnaProjMgr;

class DlnaBizImpl extends LegoBundle implements DlnaBizFacade {

    @Override
    protected void onLoad() {
        DlnaEntry.init();
        DlnaProjMgr.init();
        DlnaDevs.init();
        DlnaRecentDevs.init();
        BrandingPolicy.create();
    }

    @Override
    protected void onUnload() {
        BrandingPolicy.destroy();

        DlnaRecentDevs.destroy();
        DlnaDevs.destroy();
        DlnaProjMgr.destroy();
        DlnaEntry.destroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        DlnaEntry.get().startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();

        DlnaEntry.get().stopListening();
    }

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    public DlnaPublic.DevSource getDevs() {
        return DlnaDevs.instance();
    }

    @Override
    public DlnaPublic.DevProvider getRecent() {
        return DlnaRecentDevs.instance();
    }

    @Override
    public DlnaPublic.ProjPlayer getProj() {
        return DlnaProjMgr.get();
    }

    @Override
    public DlnaPublic.ClientOps getClientOps() {
        return BrandingPolicy.getInstance();
    }

}
