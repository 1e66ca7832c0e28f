/*
 * Holds the delays, timeouts and limits used by projection start, stop and polling, plus the
 * checks that choose between them. Most values are fixed. The polling delays depend on the
 * DlnaProjMgr mode flags, and the progress checks read the current request's duration.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.biz.branding.BrandingPolicy;

class ProjTimeouts {

    static int getProjStopTimeoutMs() {
        return 3 * 1000;
    }

    /**
     * True when the branding policy reports the current client online, or when the previous
     * request was in AD mode. A missing previous request counts as not AD.
     */
    static boolean isAdProjMode() {
        boolean specifySharedClient = BrandingPolicy.getInstance().isOnline(DlnaApi.getBiz().getProj().getRequest().client);
        if (specifySharedClient)
            return true;

        DlnaPublic.DlnaProjRequest lastProjInfo = DlnaProjMgr.get().getLastRequest();
        if (null != lastProjInfo && lastProjInfo.mode == DlnaPublic.DlnaProjMode.AD)
            return true;

        return false;
    }

    static int getProjStopRetryDelayMs() {
        return 3 * 1000;
    }

    static int getCheckAvailTimeoutMs() {
        return 5 * 1000;
    }

    static int getCheckAvailDelayMs() {
        return 2 * 1000;
    }

    static int getMaxRetryCount() {
        return 1;
    }

    static int getRetryIntervalMs() {
        return 3 * 1000;
    }

    static int getStatReadyDelayMs() {
        return 1000;
    }

    static int getPlayerStatDelayMs() {
        if (DlnaProjMgr.get().isDedicatedMode()) {
            return 2000;
        } else {
            return 600;
        }
    }

    /**
     * 600 ms only when neither dedicated nor slow-progress mode is on; either flag gives 2000 ms.
     */
    static int getPlayerProgDelayMs() {
        if (!DlnaProjMgr.get().isDedicatedMode() && !DlnaProjMgr.get().isSlowProgMode()) {
            return 600;
        } else {
            return 2000;
        }
    }

    static int getPlayerVolumeDelayMs() {
        return 3 * 1000;
    }

    static int getPlayerUriDelayMs() {
        return 3 * 1000;
    }

    /**
     * Dedicated mode polls every 2500 ms, or with no delay once isNearEnd is true; otherwise the
     * delay is 80000 ms.
     */
    static int getPlayerPollDelayMs() {
        if (DlnaProjMgr.get().isDedicatedMode()) {
            if (isNearEnd())
                return 0;

            return 2500;
        } else {
            return 80 * 1000;
        }
    }

    static int getPlayerIdleDelayMs() {
        return 4 * 1000;
    }

    static int getDefaultTimeoutMs() {
        return 5 * 1000;
    }

    // accept positions up to 108% of the duration
    static boolean isProgressValid(long p_posMs) {
        // The long literal keeps duration * 108 in long arithmetic. A duration of 100000 gives a
        // limit of 108000, so 0 and 108001 are rejected. A duration of 0 rejects every position.
        return p_posMs > 0 && p_posMs <= DlnaApi.getBiz().getProj().getRequest().durationMs * 108L / 100;
    }

    static boolean isNearEnd() {
        DlnaPublic.DlnaProjRequest projInfo = DlnaApi.getBiz().getProj().getRequest();
        // A zero or negative duration never counts as near the end.
        if (projInfo.durationMs <= 0)
            return false;

        // The threshold is the lower of 98% of the duration and duration - 5000 (raised to at
        // least 5000). For 60000 that is min(58800, 55000) = 55000; for 300000 it is min(294000,
        // 295000) = 294000; for 4000 it is min(3920, 5000) = 3920.
        return DlnaApi.getBiz().getProj().getPosition() > Math.min(projInfo.durationMs * 98L / 100, Math.max(projInfo.durationMs - 5 * 1000, 5 * 1000));
    }
}
