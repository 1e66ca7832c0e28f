/*
 * Entry points of the support bundle: the usage tracker, the request manager and the remote config
 * service.
 */
package com.yunos.tvhelper.support.api;

public interface SupportBiz {
    public UtPublic.UtTracker getUtTracker();
    
    /** @see MtopPublic.MtopManager */
    public MtopPublic.MtopManager getMtopManager();
    
    public OrangePublic.OrangeService getOrangeService();
}
