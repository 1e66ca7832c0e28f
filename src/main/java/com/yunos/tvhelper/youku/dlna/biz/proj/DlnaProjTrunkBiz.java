/*
 * Drives one DLNA projection session through the MultiScreen library. It sends the start request
 * with a limited retry, forwards stop, play, pause, seek and volume commands, and polls the
 * renderer for transport state, position, volume and URI. Each poll result goes to DlnaProjMgr,
 * and each poll reschedules itself on a private Handler whose messages are keyed by MethodType
 * ordinals. Every async callback is tied to one CallbackRegistry. release() cancels all queued
 * messages, clears the start history and resets that registry, so it is meant to be the last call
 * on an instance.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.youku.multiscreen.MultiScreen;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaPlayerStat;
import com.yunos.tvhelper.youku.dlna.biz.cb.CallbackRegistry;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaActionCb;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaPositionCb;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaTransportStateCb;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaUriCb;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaVolumeCb;

import java.util.ArrayList;
import java.util.List;

class DlnaProjTrunkBiz {

    private String getLogTag() {
        return LogEx.tag(this);
    }

    /**
     * Captures the current projection request once; every other method reads its client, url and
     * mode through this field.
     */
    DlnaProjTrunkBiz() {
        LogEx.i(getLogTag(), "hit");
        this.projInfo = DlnaApi.getBiz().getProj().getRequest();
        this.callbacks = new CallbackRegistry();
    }

    /**
     * Queued messages are removed before anything else, so no queued retry or poll fires after
     * teardown.
     */
    void release() {
        LogEx.i(getLogTag(), "hit");

        this.handler.cancelMessages();

        this.pendingRequests.clear();

        if (null != this.callbacks) {
            this.callbacks.reset();
            this.callbacks = null;
        }

        this.projInfo = null;
    }

    void startProjection() {
        // The metadata is rebuilt from the current request on each attempt, including the retries
        // posted by the handler.
        MultiScreen.startAsync(this.projInfo.client, this.projInfo.url, new MetaDataBuilder().buildMetaData(), 0, 0, new DlnaActionCb(this.callbacks) {
            void handleResult(int p_err) {
                // save result code
                DlnaProjTrunkBiz.this.pendingRequests.add(String.valueOf(p_err));

                boolean doRetry = false;
                if (p_err == 0) {
                    LogEx.i(getLogTag(), "req succ");
                } else {
                    // pendingRequests holds one code per attempt, so size - 1 is the number of
                    // retries already made. With a limit of 1, the first failure gives size 1, 0 <
                    // 1, and a retry comes in 3000 ms. A second failure gives size 2; 1 < 1 is
                    // false, so the error is reported.
                    if (DlnaProjTrunkBiz.this.pendingRequests.size() - 1 < ProjTimeouts.getMaxRetryCount()) {
                        doRetry = true;
                    }

                    LogEx.i(getLogTag(), "err: " + p_err + ", req cnt: " + DlnaProjTrunkBiz.this.pendingRequests.size() + ", will retry: " + doRetry);
                }

                // retry start projection
                if (doRetry) {
                    DlnaProjTrunkBiz.this.handler.scheduleMessage(MyHandler.MethodType.REQ_RETRY, ProjTimeouts.getRetryIntervalMs());
                } else {
                    // Success also ends up here, with p_err 0. The text joins every attempt's code
                    // with spaces, for example "-3 0" after one failed try and a successful retry.
                    DlnaProjMgr.get().onStartError(p_err, TextUtils.join(" ", DlnaProjTrunkBiz.this.pendingRequests));
                }
            }

            @Override
            public void onSuccess() {
                handleResult(0);
            }

            @Override
            public void onFailureCode(int p_err) {
                handleResult(p_err);
            }
        }.begin());
    }

    /**
     * No callback object is passed here or in the following command methods, so this class gets no
     * result back for stop, play, pause, seek or volume.
     */
    void stopPlayback() {
        MultiScreen.stopAsync(null);
    }

    void play() {
        MultiScreen.playAsync(null);
    }

    void pause() {
        MultiScreen.pauseAsync(null);
    }

    void seek(int p_posMs) {
        MultiScreen.seekAsync(p_posMs, null);
    }

    void setVolume(int p_volumePercent) {
        MultiScreen.setVolumeAsync(p_volumePercent, null);
    }

    /**
     * Starts the state and progress polling chains. Each update method posts its own next run, so
     * a second call while the chains are active adds a second chain of messages.
     */
    void refreshPlayerStatus() {
        LogEx.i(getLogTag(), "hit");

        updatePlayerStat();
        updatePlayerProgress();
    }

    /**
     * After 1000 ms, refreshVolumeAndUri starts the volume and URI chains, each of which repeats
     * every 3000 ms.
     */
    void scheduleReadyCheck() {
        LogEx.i(getLogTag(), "hit");

        this.handler.scheduleMessage(MyHandler.MethodType.PLAYER_STAT_READY_DELAY, ProjTimeouts.getStatReadyDelayMs());
    }

    private void refreshVolumeAndUri() {
        LogEx.i(getLogTag(), "hit");

        updatePlayerVolume();
        updatePlayerUri();
    }

    private void updatePlayerStat() {
        MultiScreen.getTransportStateAsync(new DlnaTransportStateCb(this.callbacks) {
            void applyState(String p_stat) {
                // A state that safeValueOf maps to null falls back to STOPPED. This includes the
                // null passed in when the query fails.
                DlnaPlayerStat stat = DlnaPlayerStat.safeValueOf(p_stat);
                if (null == stat)
                    stat = DlnaPlayerStat.STOPPED;

                // this manufacturer's renderer is treated as playing while transitioning
                if (DlnaProjTrunkBiz.this.projInfo.client.getManufacturer().equalsIgnoreCase("Corporation 2.0")) {
                    if (DlnaPlayerStat.TRANSITIONING == stat)
                        stat = DlnaPlayerStat.PLAYING;
                }

                // The manager gets a state on every poll, even after a failure, so its view never
                // stalls waiting for a reply.
                DlnaProjMgr.get().onPlayerStat(stat);
            }

            @Override
            public void onState(String p_stat) {
                applyState(p_stat);
            }

            @Override // failure also callback to keep things going
            public void onFailureCode(int p_err) {
                applyState(null);
            }
        }.begin());

        // schedule next
        this.handler.scheduleMessage(MyHandler.MethodType.UPDATE_PLAYER_STAT, ProjTimeouts.getPlayerStatDelayMs());
    }

    private void updatePlayerProgress() {
        // In live mode neither the position query nor the reschedule happens, so the progress
        // chain ends here.
        if (!this.projInfo.mode.mIsLive) {
            MultiScreen.getCurrentPositionAsync(new DlnaPositionCb(this.callbacks) {
                @Override
                public void onPosition(long p_posMs) {
                    // Non-positive positions and positions past 108% of the request duration are
                    // logged and dropped before the int cast below.
                    if (!ProjTimeouts.isProgressValid(p_posMs)) {
                        LogEx.i(getLogTag(), "skip progress: " + p_posMs);
                        return;
                    }

                    DlnaProjMgr.get().onPlayerProgress((int) p_posMs);
                }

                @Override
                public void onFailureCode(int p_err) {
                }
            }.begin());

            // schedule next
            this.handler.scheduleMessage(MyHandler.MethodType.UPDATE_PLAYER_PROG, ProjTimeouts.getPlayerProgDelayMs());
        }
    }

    private void updatePlayerVolume() {
        MultiScreen.getVolumeAsync(new DlnaVolumeCb(this.callbacks) {
            @Override
            public void onVolume(int p_volumePercent) {
                // The raw renderer value passes through DlnaPublic.clampPercent before it reaches
                // the manager.
                DlnaProjMgr.get().onPlayerVolume(DlnaPublic.clampPercent(p_volumePercent));
            }

            @Override
            public void onFailureCode(int p_err) {
            }
        }.begin());

        // schedule next
        this.handler.scheduleMessage(MyHandler.MethodType.UPDATE_PLAYER_VOLUME, ProjTimeouts.getPlayerVolumeDelayMs());
    }

    private void updatePlayerUri() {
        MultiScreen.getCurrentURIAsync(new DlnaUriCb(this.callbacks) {
            @Override
            public void onUri(String p_uri) {
                // URIs that StringUtils2 reports as empty are logged and dropped, so the manager
                // only receives non-empty values.
                if (! StringUtils2.isNotEmpty(p_uri)) {
                    LogEx.i(getLogTag(), "empty uri");
                    return;
                }

                DlnaProjMgr.get().onPlayerUri(p_uri);
            }

            @Override
            public void onFailureCode(int p_err) {
            }
        }.begin());

        // schedule next
        this.handler.scheduleMessage(MyHandler.MethodType.UPDATE_PLAYER_URI, ProjTimeouts.getPlayerUriDelayMs());
    }

    /**
     * Turns delayed messages back into calls on the owner. The no-argument Handler constructor
     * binds it to the Looper of the thread that creates the owner.
     */
    private static class MyHandler extends Handler {

        private DlnaProjTrunkBiz owner;

        MyHandler(DlnaProjTrunkBiz p_owner) {
            Preconditions.checkNotEmptyFlag(p_owner != null);
            this.owner = p_owner;
        }

        enum MethodType {
            REQ_RETRY,
            UPDATE_PLAYER_STAT,
            UPDATE_PLAYER_PROG,
            UPDATE_PLAYER_VOLUME,
            UPDATE_PLAYER_URI,
            PLAYER_STAT_READY_DELAY,
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Decodes the ordinal written by scheduleMessage. A what value outside the enum would
            // throw ArrayIndexOutOfBoundsException, so only scheduleMessage should post to this
            // handler.
            final MethodType methodType = MethodType.values()[msg.what];

            if (MethodType.REQ_RETRY == methodType) {
                this.owner.startProjection();
            } else if (MethodType.UPDATE_PLAYER_STAT == methodType) {
                this.owner.updatePlayerStat();
            } else if (MethodType.UPDATE_PLAYER_PROG == methodType) {
                this.owner.updatePlayerProgress();
            } else if (MethodType.UPDATE_PLAYER_VOLUME == methodType) {
                this.owner.updatePlayerVolume();
            } else if (MethodType.UPDATE_PLAYER_URI == methodType) {
                this.owner.updatePlayerUri();
            } else if (MethodType.PLAYER_STAT_READY_DELAY == methodType) {
                this.owner.refreshVolumeAndUri();
            }
        }

        void scheduleMessage(MethodType p_method, int p_delayMs, Object... args) {
            // args travels as msg.obj, but handleMessage never reads it.
            this.sendMessageDelayed(this.obtainMessage(p_method.ordinal(), args), p_delayMs);
        }

        /**
         * Removes queued messages of every type. Async queries already sent are not touched here.
         */
        void cancelMessages() {
            for (MethodType method : MethodType.values()) {
                this.removeMessages(method.ordinal());
            }
        }
    }

    private DlnaPublic.DlnaProjRequest projInfo;
    /**
     * Result codes of the start attempts, as strings in order. Its size drives the retry limit,
     * and its contents form the reported text.
     */
    private List<String> pendingRequests = new ArrayList<>();
    private MyHandler handler = new MyHandler(this);
    private CallbackRegistry callbacks;
}
