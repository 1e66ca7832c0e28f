/*
 * Bundle implementation of SupportBiz that manages the lifetime of the support services. Loading
 * initializes the analytics reporter, the request manager and the config service in that order,
 * and unloading destroys them in reverse order. Start and stop set up and tear down the tracking
 * properties. Each getter returns the current singleton of its service.
 */
package com.yunos.tvhelper.support.biz;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.support.api.MtopPublic;
import com.yunos.tvhelper.support.api.OrangePublic;
import com.yunos.tvhelper.support.api.UtPublic;
import com.yunos.tvhelper.support.api.SupportBiz;
import com.yunos.tvhelper.support.biz.mtop.MtopRequestManager;
import com.yunos.tvhelper.support.biz.orange.Orange;
import com.yunos.tvhelper.support.biz.tracking.AnalyticsReporter;
import com.yunos.tvhelper.support.biz.tracking.TrackingProps;

class SupportBizBu extends LegoBundle implements SupportBiz {
    private String logTag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onLoad() {
        onInit();
        
        AnalyticsReporter.init();
        MtopRequestManager.init();
        Orange.init();
    }
    
    @Override
    protected void onUnload() {
        // Teardown runs in the reverse order of onLoad.
        Orange.destroy();
        MtopRequestManager.destroy();
        AnalyticsReporter.destroy();
        
        onRelease();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // TrackingProps lives only between onStart and onStop, which is shorter than the services
        // created in onLoad.
        TrackingProps.init();
    }

    @Override
    protected void onStop() {
        super.onStop();

        TrackingProps.destroy();
    }

    @Override
    public UtPublic.UtTracker getUtTracker() {
        return AnalyticsReporter.getInstance();
    }

    @Override
    public MtopPublic.MtopManager getMtopManager() {
        // MtopRequestManager.init creates the instance only when the mtop module is available, and
        // getInstance asserts that it exists, so this getter fails when the module is absent.
        return MtopRequestManager.getInstance();
    }

    @Override
    public OrangePublic.OrangeService getOrangeService() {
        return Orange.getInstance();
    }

    private void onInit() {}

    private void onRelease() {}
} // SupportBizBu
