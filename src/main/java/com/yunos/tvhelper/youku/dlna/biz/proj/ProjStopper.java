/*
 * Runs a one-shot check before a projection starts and reports the combined outcome to
 * DlnaProjMgr.onStartResult. It may first stop whatever is playing on the target renderer; after a
 * delay it queries the renderer's transport state to see whether it answers. The steps chain
 * through onStopResult, a delayed Runnable on the LegoApp handler, onCheckAvailResult and
 * notifyResult. Each step records a short text result, and these results make up the final
 * message. cancel() removes the pending Runnable and resets the callback registry that both async
 * calls use.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.youku.multiscreen.MultiScreen;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.biz.cb.CallbackRegistry;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaActionCb;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaTransportStateCb;
import com.yunos.tvhelper.youku.dlna.biz.entry.DlnaEntry;

import java.util.Locale;

class ProjStopper {

    private String getLogTag() {
        return LogEx.tag(this);
    }

    ProjStopper() {
        final String TAG = getLogTag();
        LogEx.i(TAG, "hit");

        this.firstRun = true;
        this.callbacks = new CallbackRegistry();
    }

    void cancel() {
        final String TAG = getLogTag();
        LogEx.i(TAG, "hit");

        // Removes only this instance's pending availability check; a check already sent to the
        // renderer is left to the registry reset below.
        LegoApp.getHandler().removeCallbacks(this.checkAvailRunnable);

        if (null != this.callbacks) {
            this.callbacks.reset();
            this.callbacks = null;
        }
    }

    void start() {
        final String TAG = getLogTag();
        LogEx.i(TAG, "hit");

        // start may run once per instance; a second call fails this check.
        Preconditions.checkTrue("duplicated called", this.firstRun);
        this.firstRun = false;

        stopCurrentClient();
    }

    private void stopCurrentClient() {
        final String TAG = getLogTag();
        LogEx.i(TAG, "hit");

        // Outside ad projection mode the stop is skipped and recorded as "ignore", but the
        // availability check still follows after its delay.
        if (! ProjTimeouts.isAdProjMode()) {
            onStopResult("ignore");
            return;
        }

        LogEx.i("", "pre stop");
        DlnaActionCb stopCb = new DlnaActionCb(this.callbacks) {
            @Override
            public void onSuccess() {
                ProjStopper.this.onStopResult("succ");
            }

            @Override
            public void onFailureCode(int err) {
                ProjStopper.this.onStopResult("failed " + err);
            }

            @Override
            protected void onTimeout() {
                super.onTimeout();

                ProjStopper.this.onStopResult("timeout");
            }
        };
        // A stop with no answer within 3000 ms is reported as "timeout" through onTimeout.
        stopCb.setTimeout(ProjTimeouts.getProjStopTimeoutMs());

        // The async call takes no device argument, so the current client is first set to the
        // request's device UUID; checkAvailability does the same.
        MultiScreen.setCurrentClient(DlnaApi.getBiz().getProj().getRequest().client.getDeviceUuid());
        MultiScreen.stopAsync(stopCb.begin());
    }

    private void checkAvailability() {
        final String TAG = getLogTag();
        LogEx.i(TAG, "hit");

        DlnaTransportStateCb checkAvailCb = new DlnaTransportStateCb(this.callbacks) {
            @Override
            public void onState(String para) {
                LogEx.i(ProjStopper.this.getLogTag(), "state: " + para);

                ProjStopper.this.onCheckAvailResult(true, "succ");
            }

            @Override
            public void onFailureCode(int errCode) {
                ProjStopper.this.onCheckAvailResult(false, "failed " + errCode);
            }

            @Override
            protected void onTimeout() {
                super.onTimeout();

                ProjStopper.this.onCheckAvailResult(false, "timeout");
            }
        };
        checkAvailCb.setTimeout(ProjTimeouts.getCheckAvailTimeoutMs());

        MultiScreen.setCurrentClient(DlnaApi.getBiz().getProj().getRequest().client.getDeviceUuid());
        MultiScreen.getTransportStateAsync(checkAvailCb.begin());
    }

    private void onStopResult(String p_result) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(p_result));

        final String TAG = getLogTag();
        LogEx.i(TAG, "hit, stop result: " + p_result);

        this.stopResult = p_result;

        // The delay before the availability check is 3000 ms in ad projection mode and 2000 ms
        // otherwise. The mode is evaluated again here, not reused from stopCurrentClient.
        LegoApp.getHandler().postDelayed(this.checkAvailRunnable, ProjTimeouts.isAdProjMode() ? ProjTimeouts.getProjStopRetryDelayMs() : ProjTimeouts.getCheckAvailDelayMs());
    }

    private void onCheckAvailResult(boolean succ, String p_result) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(p_result));

        final String TAG = getLogTag();
        LogEx.i(TAG, "hit, check avail result: " + p_result);

        this.checkAvailResult = p_result;

        notifyResult(succ);
    }

    private void notifyResult(boolean succ) {
        // Both results must already be set. The chain always records a stop result before it posts
        // the check, so in normal flow both are filled here.
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(this.stopResult));
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(this.checkAvailResult));

        boolean engineOk = DlnaEntry.get().isEngineStarted();
        // Success needs both an answered check and a started engine. For example, an answered
        // check with the engine down gives false and the message "Stop succ | CheckAvail succ |
        // EngineStart failed".
        if (succ) {
            succ = engineOk;
        }

        String finalErr = String.format(Locale.US,
                "Stop %s | CheckAvail %s | EngineStart %s", this.stopResult, this.checkAvailResult, engineOk ? "succ" : "failed");
        final String TAG = getLogTag();
        LogEx.i(TAG, "hit, succ: " + succ + ", msg: " + finalErr);

        DlnaProjMgr.get().onStartResult(succ, finalErr);
    }

    private boolean firstRun;
    private String stopResult;
    private String checkAvailResult;
    private CallbackRegistry callbacks;

    /**
     * Held in a field so that cancel() can remove exactly this posting from the shared handler.
     */
    private Runnable checkAvailRunnable = new Runnable() {
        @Override
        public void run() {
            ProjStopper.this.checkAvailability();
        }
    };
}
