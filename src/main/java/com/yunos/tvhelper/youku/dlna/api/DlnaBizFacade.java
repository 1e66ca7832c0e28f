/*
 * Access points to device lists, recent devices, projection player and client helpers.
 */
package com.yunos.tvhelper.youku.dlna.api;

public interface DlnaBizFacade {

    DlnaPublic.DevSource getDevs();

    DlnaPublic.DevProvider getRecent();

    DlnaPublic.ProjPlayer getProj();

    DlnaPublic.ClientOps getClientOps();

}
