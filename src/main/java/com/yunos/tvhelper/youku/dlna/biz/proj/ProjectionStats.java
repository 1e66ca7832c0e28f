/*
 * Sends analytics events through the UT tracker for one projection attempt, timestamping the
 * pre-start and request phases so that later events can report elapsed seconds. Each report builds
 * a fresh Properties, fills it with the projection's applyConfig, adds its own pairs and sends one
 * or more custom events. The ignore flag is fixed once at construction from the current request;
 * when it is set, only the pre-start event goes out. Elapsed times are meaningful only if
 * reportPreStart comes before reportPreResult and reportRequest comes before the success and exit
 * reports.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropertiesUtils;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.yunos.tvhelper.support.api.SupportApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.biz.DlnaDef;

import java.util.Properties;

class ProjectionStats {
    private static final String TIME_COST_KEY = "proj_time_cost";
    /**
     * Set only by reportRequest, and only when stats are not ignored. It otherwise stays 0, which
     * reportExit checks before adding a time cost.
     */
    private long requestStartMillis;
    private long preStartMillis;
    /**
     * Limits tp_succ_ex to at most one send per instance, even when several success reasons
     * arrive.
     */
    private boolean successReported;

    private boolean ignoreUt;

    private String tag() {
        return LogEx.tag(this);
    }

    ProjectionStats() {
        LogEx.i(tag(), "hit");
        // Evaluated once here, so it reflects the request that is current at construction time.
        ignoreUt = isM3u8NotMp4();
        LogEx.i(tag(), "ignore ut: " + this.ignoreUt);
    }

    void onStart() {
        LogEx.i(tag(), "hit");
    }

    void reportPreStart() {
        LogEx.i(tag(), "hit");

        this.preStartMillis = System.currentTimeMillis();

        Properties props = new Properties();
        DlnaApi.getBiz().getProj().applyConfig(props);
        // The pre-start event is sent even when ignored, with proj_ut_ignore=true added. Every
        // later report is skipped entirely in that case.
        Properties reportProps = this.ignoreUt
                ? PropertiesUtils.putPairs(props, "proj_ut_ignore", Boolean.toString(true))
                : props;
        SupportApi.getSupportBiz().getUtTracker().customEvent("tp_pre", reportProps);
    }

    void reportPreResult(boolean succ, String errMsg) {
        LogEx.i(tag(), "hit");
        if (!ignoreUt) {

            Properties props = new Properties();
            DlnaApi.getBiz().getProj().applyConfig(props);
            // The time cost is in whole seconds, truncated: 2500 ms elapsed gives "2".
            // proj_pre_need_stop carries whether ad projection mode is on.
            PropertiesUtils.putPairs(props, "proj_pre_result", String.valueOf(succ), "proj_pre_msg", errMsg,
                    "proj_pre_need_stop", String.valueOf(ProjTimeouts.isAdProjMode()), TIME_COST_KEY,
                    String.valueOf((System.currentTimeMillis() - this.preStartMillis) / 1000));

            SupportApi.getSupportBiz().getUtTracker().customEvent("tp_pre_result", props);
        }
    }

    void reportRequest() {
        LogEx.i(tag(), "hit");
        if (!ignoreUt) {

            this.requestStartMillis = System.currentTimeMillis();

            Properties props = new Properties();
            DlnaApi.getBiz().getProj().applyConfig(props);
            SupportApi.getSupportBiz().getUtTracker().customEvent("tp_req", props);
        }
    }

    void reportRequestSuccess(int errCode, String extendErrInfo) {
        LogEx.i(tag(), "hit, err code: " + errCode + ", retry err codes: " + extendErrInfo);

        if (!ignoreUt) {
            Properties props = new Properties();
            DlnaApi.getBiz().getProj().applyConfig(props);
            PropertiesUtils.putPairs(props, "proj_ret_code", String.valueOf(errCode), "proj_retry_ret_codes",
                    extendErrInfo, TIME_COST_KEY, String.valueOf((System.currentTimeMillis() - requestStartMillis) / 1000));
            SupportApi.getSupportBiz().getUtTracker().customEvent("tp_req_succ", props);
        }

    }

    void reportSuccess(DlnaDef.ProjSuccReason reason, Object... args) {
        if (!ignoreUt) {
            Properties props = new Properties();
            DlnaApi.getBiz().getProj().applyConfig(props);
            PropertiesUtils.putPairs(props, "proj_succ_reason", reason.name(), TIME_COST_KEY,
                    String.valueOf((System.currentTimeMillis() - requestStartMillis) / 1000));
            // Only the first call sends tp_succ_ex, whatever the reason. STAT and PROG also send
            // their own event on every call, while any other reason sends nothing further.
            if (!successReported) {
                successReported = true;
                SupportApi.getSupportBiz().getUtTracker().customEvent("tp_succ_ex", props);
            }
            if (DlnaDef.ProjSuccReason.STAT == reason) {
                SupportApi.getSupportBiz().getUtTracker().customEvent("tp_succ_play", props);
            } else if (DlnaDef.ProjSuccReason.PROG == reason) {
                SupportApi.getSupportBiz().getUtTracker().customEvent("tp_succ", props);
            }
        }
    }

    void reportExit(DlnaPublic.DlnaProjExitReason reason) {
        // A null reason fails this check, since name() is called on it below.
        Preconditions.checkNotEmptyFlag(reason != null);
        LogEx.i(tag(), "hit, reason: " + reason);
        if (!ignoreUt) {
            Properties props = new Properties();
            DlnaApi.getBiz().getProj().applyConfig(props);
            PropertiesUtils.putPairs(props, "proj_exit_reason", reason.name());
            // The time cost is added only when the request phase was timestamped.
            if (this.requestStartMillis > 0) {
                PropertiesUtils.putPairs(props, TIME_COST_KEY, String.valueOf((System.currentTimeMillis() - requestStartMillis) / 1000));
            }
            SupportApi.getSupportBiz().getUtTracker().customEvent("tp_exit", props);
        }
    }

    // Stats are skipped for m3u8 streams that are not mp4 on matching devices
    private boolean isM3u8NotMp4() {
        boolean ret = false;

        // Only requests whose client is valid are checked. The test is a plain substring match: a
        // URL ending "a.m3u8" returns true, but "a.m3u8?f=x.mp4" returns false.
        if (DlnaApi.getBiz().getClientOps().isValid(DlnaApi.getBiz().getProj().getRequest().client)) {
            if (DlnaApi.getBiz().getProj().getRequest().url.contains("m3u8") && !DlnaApi.getBiz().getProj().getRequest().url.contains(".mp4")) {
                LogEx.d(tag(), "url not mp4: " + DlnaApi.getBiz().getProj().getRequest().url);
                ret = true;
            }
        }

        return ret;
    }

}
