package com.yunos.tvhelper.ui.bridge.projtip;

import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

/**
 * Whether the player should tip the user that the video can be cast.
 */
public class ProjTipUtil {
    /** A TV is online on this Wi-Fi and nothing is being cast. */
    public static boolean isNeedNotifyTips() {
        return !DlnaApi.getBiz().getDevs().getDevices().isEmpty()
                && DlnaPublic.DlnaProjStat.IDLE == DlnaApi.getBiz().getProj().getProjStat();
    }
}
