/*
 * Collects playback statistics for a Player by registering one listener that receives all of its
 * playback, error, loading, ad and info callbacks. Each callback reads what it needs from the
 * player on the calling thread, then posts the reporting work to one private background thread, so
 * the steps run in call order. A new PlaybackTracker replaces the old one on each new request or
 * pause, after the old one has sent its quit or switch report. A HeartBeatReporter, when enabled
 * by remote config, receives position ticks and network figures. Releasing the player posts a
 * final quit report and then stops the thread.
 */
package com.youku.playerservice.statistics;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.youku.player.log.OrangeConfigProxy;
import com.youku.player.log.PlayerLog;
import com.youku.playerservice.NoOpExtendedListener;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.StatisticsSource;
import com.youku.playerservice.event.PlayEvent;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.util.ErrorInfoHolder;
import com.youku.playerservice.util.ErrorLogger;
import com.youku.playerservice.util.NetworkUtil2;
import com.youku.playerservice.util.lookup.Resolver;
import com.youku.uplayer.LogTag;

public class PlayerTrackController implements StatisticsSource {

    private static final String TAG = "NewPlayerTrack";
    private Player player;
    /**
     * Null when the remote config value is anything but "true"; each heartbeat use checks for null
     * first.
     */
    private HeartBeatReporter heartbeatTrack;
    /**
     * Stays null until the first onNewRequest or pause task creates it. It is replaced only on the
     * track thread.
     */
    private PlaybackTracker tracker;
    private Context context;
    private Activity activity;
    private Resolver<String> outputCallback;

    /**
     * A single worker thread, so posted tasks run one at a time in the order they were posted.
     */
    private final HandlerThread trackThread = new HandlerThread("PlayerTrack-Thread");
    private final Handler trackHandler;

    /**
     * The thread must be started before getLooper is called, which is why it starts first. The
     * same listener object is registered both as the basic and as the extended listener.
     */
    public PlayerTrackController(Activity activity, Player player) {
        this.trackThread.start();
        trackHandler = new Handler(this.trackThread.getLooper());
        this.player = player;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        player.setPlayerListener(playerListener);
        player.setExtendedListener(playerListener);
        // Reads a string flag with a default of "true". The comparison is exact, so "TRUE" or "1"
        // disables the heartbeat.
        String enableHeartBeat = OrangeConfigProxy.getInstance().getConfig2("player_common_config", "enable_heartbeat", "true");
        if (enableHeartBeat.equals("true")) {
            this.heartbeatTrack = new HeartBeatReporter(player);
        }
    }

    public void setOutputCallback(Resolver<String> outputCallback) {
        this.outputCallback = outputCallback;
    }

    /**
     * Callbacks take snapshots of the current item and state before posting. The task therefore
     * reports the values from the moment of the event, not from when the background thread gets to
     * it.
     */
    NoOpExtendedListener playerListener = new NoOpExtendedListener() {

        @Override
        public void onRealVideoStart() {
            PlayerVideoInfo vid = player.getCurrentItem();
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onRealVideoStart");
                    // The play time is computed before reportStart, so the start report sees the
                    // updated statistics.
                    player.getStatistics().computePlayTime();
                    tracker.reportStart(vid);
                    tracker.onPlayStage(2, vid);
                }
            });
        }

        @Override
        public void reset() {
            PlayerVideoInfo vid = player.getCurrentItem();
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onStart ");
                    tracker.vvTracker.markPlayStart(vid);
                }
            });
        }

        @Override
        public void onPreparing() {
            PlayerVideoInfo vid = player.getCurrentItem();
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onPreparing ");
                    tracker.vvTracker.markPlayStart(vid);
                }
            });
        }

        @Override
        public void stop() {
            postTask(new Runnable() {
                @Override
                public void run() {
                    tracker.vvTracker.pausePlayTime();
                    // Both values are sampled at stop time and stored on the current tracker's vv
                    // tracker for its later report.
                    tracker.vvTracker.avgVideoBitrate = player.getCpuUsage();
                    /**FPS statistics*/
                    tracker.vvTracker.videoFrameRate = player.getFps();
                }
            });
        }

        @Override
        public void onError(final MediaPlayer mp, final int what, final int extra, final int msg, final Object obj) {
            final PlayerVideoInfo vid = player.getCurrentItem();
            final PlayParams ps = player.getState();
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onError  what=" + what + " extra=" + extra + "， msg =" + msg);
                    // When the scene tracker handles the error as an ad error, nothing else is
                    // reported and nothing is flushed.
                    if (tracker.sceneTracker.onAdPlayError(mp, what, extra, msg, obj, ps, vid)) {
                        PlayerLog.debug(TAG, "onError  广告异常");
                        return;
                    } else {
                        if (isNetworkError(what, extra)) {
                            PlayerLog.debug(TAG, "播放器出现网络错误 MediaPlayer onError ，what=" + what + "， extra=" + extra + "， msg =" + msg);
                            // When extra is 14000, the SDK object is stored as a string in the
                            // shared ErrorInfoHolder map under 14000. For any other network error,
                            // a non-null object goes to the error reporter instead.
                            if (extra == 14000) {
                                ErrorInfoHolder.getMap().put(14000, String.valueOf(obj));
                            } else if (obj != null) {
                                //出错时记录一下sdk中的错误信息
                                tracker.errorReporter.setErrorMsg(obj);
                            }
                            tracker.reportError(what, extra, ps, vid);
                        }
                        // Runs for every error that is not an ad error, whether or not it was
                        // reported as a network error.
                        tracker.flushReport(vid);
                    }
                }
            });

        }

        @Override
        public boolean onError(final MediaPlayer player, final int what, final int extra) {
            final PlayerVideoInfo vid = PlayerTrackController.this.player.getCurrentItem();
            final PlayParams ps = PlayerTrackController.this.player.getState();
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onError  what=" + what + " extra=" + extra);
                    ErrorLogger.log("播放器出现错误 MediaPlayer onError what=" + what + " extra=" + extra);
                    if (what == 400) {
                        PlayerLog.debug(TAG, "MEDIA_LOADING_NO_NETWORK, do not report");
                    } else {
                        if (!isNetworkError(what, extra)) {
                            tracker.reportError(what, extra, ps, vid);
                        }
                        tracker.flushReport(vid);
                    }
                }
            });
            return false;
        }

        // After posting the quit task, the thread is stopped. On API 18 and above, quitSafely lets
        // messages already due run first, and that includes the quit report just posted.
        @Override
        public void release() {
            // Snapshot taken before the thread is quit. getCacheSize and getCurrentState feed
            // trackPlayQuit as preload and currentState.
            final PlayerVideoInfo vid = player.getCurrentItem();
            final PlayParams ps = player.getState();
            final int preload = player.getCacheSize();
            final int currentState = player.getCurrentState();
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onPlayerDestroy ");
                    trackPlayQuit(true, currentState, preload, ps, vid);
                }
            });
            try {
                if (Build.VERSION.SDK_INT >= 18) {
                    trackThread.quitSafely();
                } else {
                    trackThread.quit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGetVideoInfoSuccess(final PlayerVideoInfo vid) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onGetVideoInfoSuccess ");
                    tracker.sceneTracker.onAdInfoLoaded(vid);
                }
            });
        }

        @Override
        public void onGetVideoInfoFailed(final PlayEvent playEvent) {
            final PlayerVideoInfo videoInfo = player.getCurrentItem();
            final PlayParams ps = player.getState();
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onGetVideoInfoFailed code:" + playEvent.getCode());
                    String code = getErrorCode(Integer.toString(playEvent.getCode()), playEvent);
                    // preloaded holds NetworkUtil2.isConnected from the latest request. A
                    // connected device gets 0, and any other case gets 29200.
                    int duration = preloaded ? 0 : 29200;
                    tracker.errorReporter.onError(context, code, ps, videoInfo,
                            new StatisticsPayload(playEvent, duration, false));
                    tracker.onPlayStage(0, videoInfo);
                }
            });
        }

        // Falls back to the raw code string when getError returns null. For example, event code
        // 1010 gives "1010".
        private String getErrorCode(String error, PlayEvent playEvent) {
            PlayerLog.debug(TAG, "getErrorCode code=" + (error != null ? error : ""));
            String code = getError(playEvent);
            return code == null ? error : code;
        }

        // Listed codes map to null, so the caller falls back to the raw code. Codes 40000 to 49999
        // pass through unchanged, so 45000 gives "45000". Any other positive code is shifted by
        // 20000, so 1234 gives "21234". Zero, negative codes and a null event give null.
        private String getError(PlayEvent playEvent) {
            String error = null;
            if (playEvent != null) {
                int code = playEvent.getCode();
                PlayerLog.debug(TAG, "getError code=" + code);
                switch (code) {
                    case 1010:
                    case 2004:
                    case 1002:
                    case 1006:
                    case 1007:
                    case 1009:
                    case 1111:
                    case 3001:
                    case 1023:
                    case 30000:
                        break;
                    default:
                        if (code >= 40000 && code < 50000) {
                            error = Integer.toString(code);
                        } else if (code > 0) {
                            error = Integer.toString(code + 20000);
                        }
                        break;
                }
            }
            return error;
        }

        @Override
        public void onDropVideoFrames(final int drops) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    tracker.impairmentTracker.increaseCount(drops);
                }
            });
        }

        @Override
        public void onStartLoading(final Object obj) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onStartLoading ----> obj:" + String.valueOf(obj));
                    if (obj != null) {
                        //出现卡顿时记录一下sdk中的卡顿信息
                        tracker.errorReporter.setLoadingMsg(obj);
                    }
                }
            });
        }

        // Stalls during an ad are not counted. Otherwise an impairment begins and the loading
        // timer starts, and onEndLoading later closes both.
        @Override
        public void onStartLoading() {
            postTask(new Runnable() {
                @Override
                public void run() {
                    if (tracker.sceneTracker.isAdPlaying()) {
                        PlayerLog.debug(TAG, "adv onStartLoading, just show loading.");
                        return;
                    }
                    PlayerLog.debug(TAG, "onStartLoading ");
                    tracker.impairmentTracker.startImpairment();
                    tracker.errorReporter.startLoadingTimer();
                }
            });
        }

        @Override
        public void onEndLoading(final Object obj) {
            final PlayerVideoInfo vid = player.getCurrentItem();
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onEndLoading ");
                    PlayerLog.debug(LogTag.TAG_PLAYER, "onEndLoading ----> obj:" + String.valueOf(obj));
                    if (obj != null) {
                        //出现卡顿时记录一下sdk中的卡顿信息
                        tracker.errorReporter.setLoadingEndMsg(obj);
                    }
                    // Closes the impairment opened in onStartLoading and resets the loading timer
                    // for the next stall.
                    tracker.impairmentTracker.endImpairment(vid);
                    tracker.errorReporter.resetLoadingTimer();
                }
            });
        }

        @Override
        public void onTimeOut() {
            final PlayerVideoInfo vid = player.getCurrentItem();
            postTask(new Runnable() {
                @Override
                public void run() {
                    tracker.flushReport(vid);
                }
            });
        }

        // The integer IP is converted to text with NetworkUtil2.intToIp and saved as the item's
        // local path. The current item is looked up when the task runs, not when the event fired.
        @Override
        public void onVideoRealIpUpdate(final int index, final int ip) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onVideoRealIpUpdate:" + index + "  " + ip);
                    ErrorLogger.log("视频播放第" + index + "分片，ip ：" + ip);
                    if (player.getCurrentItem() != null) {
                        player.getCurrentItem().setLocalPath(NetworkUtil2.intToIp(ip));
                        tracker.vvTracker.appendIp(index, ip, player.getCurrentItem());
                    }
                }
            });
        }

        @Override
        public void onReceivePlayByPreload(String s) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "OnPreLoadPlayListener");
                    // The tracker reads a play started by preload as if it were seeking.
                    tracker.isSeeking = true;
                }
            });
        }

        @Override
        public void onVideoCurrentIndexUpdate(final int currentIndex) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onVideoCurrentIndexUpdate ------> " + currentIndex);
                    tracker.vvTracker.setSegmentIndex(currentIndex);
                }
            });
        }

        // Unlike the other callbacks, this writes the CDN switch flag directly on the calling
        // thread into the player state's bundle.
        @Override
        public void onCdnSwitch() {
            player.getState().getBundle().putString("shiftCDN", "1");
            PlayerLog.debug(TAG, "setOnCdnSwitchListener ------> " + "onCdnSwitch");
        }

        // The task first closes out the previous tracker with a switch report and then builds a
        // fresh tracker from the new params. This order matters because the tracker field is
        // overwritten right after.
        @Override
        public void onNewRequest(final PlayParams playVideoInfo) {
            PlayerLog.debug(TAG, "onNewRequest");
            final PlayerVideoInfo vid = player.getCurrentItem();
            player.getCacheSize();
            player.getCurrentState();
            final PlayTimeTracker playTimeTrack = player.getStatistics();
            postTask(new Runnable() {
                @Override
                public void run() {
                    trackVideoSwitch(tracker, vid);
                    tracker = new PlaybackTracker(context, playVideoInfo, player, PlayerTrackController.this);
                    tracker.init();
                    // Records connectivity at request time. onGetVideoInfoFailed later reads it.
                    preloaded = NetworkUtil2.isConnected(context);

                    if (playTimeTrack != null) {
                        player.getStatistics().onPlayRequest();
                    }
                }
            });
        }

        // Repeats the onNewRequest sequence, but uses the player's current state as the params for
        // the new tracker.
        @Override
        public void pause() {
            PlayerLog.debug(TAG, "onRePlay");
            final PlayerVideoInfo vid = player.getCurrentItem();
            final PlayParams ps = player.getState();
            player.getCacheSize();
            player.getCurrentState();
            final PlayTimeTracker playTimeTrack = player.getStatistics();
            postTask(new Runnable() {
                @Override
                public void run() {
                    trackVideoSwitch(tracker, vid);
                    tracker = new PlaybackTracker(context, ps, player, PlayerTrackController.this);
                    tracker.init();
                    preloaded = NetworkUtil2.isConnected(context);

                    if (playTimeTrack != null) {
                        player.getStatistics().onPlayRequest();
                    }
                }
            });
        }

        @Override
        public void onInfo(final int what, final int arg1, final int arg2, final Object obj, final long native_MainThread) {
            final PlayParams ps = player.getState();
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onInfo:" + what + " arg1:" + arg1 + " arg2:" + arg2 + " obj:" + String.valueOf(obj) + " native_MainThread:" + native_MainThread);
                    // Dispatches on the info type. Cases 4, 1032 and 8002 forward the payload or
                    // arguments to the tracker or heartbeat, and 60001 and 60002 feed the
                    // heartbeat's network figures.
                    switch (what) {
                        case 4:
                            if (tracker != null) {
                                tracker.eventSender.setExtraParams(String.valueOf(obj));
                            }
                            break;
                        case 1032:
                            if (heartbeatTrack != null) {
                                heartbeatTrack.parseSegments(String.valueOf(obj));
                            }
                            break;
                        case 3200:
                            PlayerLog.debug(TAG, "MEDIA_INFO_LOOP_PLAY is received " + String.valueOf(obj));
                            // For a loop restart, the loop index is bumped on the old tracker
                            // first. Then the new-request and real-start callbacks post their own
                            // tasks, which run after this one, so the old tracker is closed, a new
                            // one is created and its start is reported, in that order.
                            tracker.vvTracker.incrementLoopIndex();
                            onNewRequest(ps);
                            onRealVideoStart();
                            break;
                        case 8002:
                            PlayerLog.debug(TAG, "MEDIA_PREPARE_REAL_VIDEO_START obj:" + String.valueOf(obj) + "native_MainThread:" + native_MainThread);
                            PlayerLog.debug(TAG, "isPlayFromCache:" + arg1);
                            // Both arg1 and arg2 are forwarded to parseCdnInfo, while only arg2
                            // goes to the heartbeat.
                            if (heartbeatTrack != null) {
                                heartbeatTrack.setAascEnabled(arg2);
                            }
                            tracker.vvTracker.parseCdnInfo(arg1, arg2, obj, native_MainThread);
                            break;
                        case 60001:
                            PlayerLog.debug(TAG, "MEDIA_INFO_HEARTBEAT_INCOMEINTERVAL is received " + arg1);
                            reportHeartbeatIncome(arg1);
                            break;
                        case 60002:
                            PlayerLog.debug(TAG, "MEDIA_INFO_HEARTBEAT_DOWNLOADSPEEDS is received " + String.valueOf(obj));
                            reportDownloadSpeed(obj);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // Each position update drives a heartbeat tick when heartbeat is enabled, and always
        // updates the tracker's progress and buffer.
        @Override
        public void onCurrentPositionUpdate(int position, final int buffer) {
            final int currentPosition = position;
            postTask(new Runnable() {
                @Override
                public void run() {
                    if (heartbeatTrack != null) {
                        heartbeatTrack.onTick(currentPosition);
                    }
                    tracker.eventSender.onProgress(currentPosition, buffer);
                }
            });
        }

        @Override
        public void resume() {
            postTask(new Runnable() {
                @Override
                public void run() {
                    tracker.vvTracker.markPlayStart(player.getCurrentItem());
                }
            });
        }


        @Override
        public void onRealVideoCompletion() {
            final PlayerVideoInfo vid = player.getCurrentItem();
            postTask(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug(TAG, "onRealVideoCompletion ");
                    tracker.reportEnd(vid);
                }
            });
        }

        // A seek is tracked as a switch. markSwitchStart here is paired with onSwitchReady in
        // onSeekComplete.
        @Override
        public void seek() {
            postTask(new Runnable() {
                @Override
                public void run() {
                    tracker.eventSender.markSwitchStart();
                }
            });
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    tracker.eventSender.onSwitchReady(player.getCurrentItem());
                }
            });
        }

        // Quality change success or smooth-change failure is passed as a boolean to reportPlay,
        // together with live state and item.
        @Override
        public void onQualityChangeSuccess() {
            postTask(new Runnable() {
                @Override
                public void run() {
                    tracker.reportPlay(true, player.getState(), player.getCurrentItem());
                }
            });
        }

        @Override
        public void onQualitySmoothChangeFail() {
            postTask(new Runnable() {
                @Override
                public void run() {
                    tracker.reportPlay(false, player.getState(), player.getCurrentItem());
                }
            });
        }

        @Override
        public void onVideoSize(final int flag, final int frm, final int to) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    if (tracker != null) {
                        tracker.vvTracker.countSwitch();
                        tracker.eventSender.startChange(flag, frm, to);
                    }
                }
            });
        }

        // All ad start and end callbacks return false after posting their scene-tracker task. Only
        // the pre-ad start also records buffer latency.
        @Override
        public boolean onStartPlayAD(final int type) {
            final PlayerVideoInfo vid = player.getCurrentItem();
            postTask(new Runnable() {
                @Override
                public void run() {
                    tracker.sceneTracker.onPreAdStart(type);
                    tracker.vvTracker.recordBufferLatency(vid);
                }
            });
            return false;
        }

        @Override
        public boolean onEndPlayAD(final int type) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    tracker.sceneTracker.onPreAdEnd(type);
                }
            });
            return false;
        }

        @Override
        public boolean onStartPlayMidAD(final int type) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    tracker.sceneTracker.onMidAdStart(type);
                }
            });
            return false;
        }

        @Override
        public boolean onEndPlayMidAD(final int type) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    tracker.sceneTracker.onMidAdEnd(type);
                }
            });
            return false;
        }

        @Override
        public void onLoadingMidADStart() {
            super.onLoadingMidADStart();
        }

        @Override
        public void onCpuUsage(final int encodeRate) {
            // Posted like the other callbacks, and skipped before the first request creates a
            // tracker.
            postTask(new Runnable() {
                @Override
                public void run() {
                    if (tracker != null) {
                        tracker.vvTracker.addBitrateSample(encodeRate);
                    }
                }
            });
        }
    };

    /**
     * Written and read only inside tasks on the track thread.
     */
    private boolean preloaded;

    /**
     * True only when what is one of five codes and extra is in 30000 to 39999, in 11010 to 11017,
     * or is 14000. For example, what 1006 with extra 30005 is true, and what 1006 with extra 11018
     * is false.
     */
    private boolean isNetworkError(int what, int extra) {
        return (what == 1006
                || what == 1010
                || what == 2004
                || what == 1023
                || what == 1111)
                && (extra >= 30000
                && extra < 40000
                || extra >= 11010
                && extra <= 11017
                || extra == 14000);
    }

    /**
     * Does nothing before the first tracker exists. A current state of 0 or 1 counts as
     * uninitialized and gives "-998" at stage 0. An ad in progress gives "-995", and a start never
     * reported gives "-997", both at stage 1. Otherwise the code comes from preload.
     */
    public void trackPlayQuit(boolean isBackData, int currentState, int preload, PlayParams ps, PlayerVideoInfo vid) {
        if (tracker == null) {
            return;
        }
        // The quit type label distinguishes leaving playback from switching episodes.
        ps.getBundle().putString("quitType", isBackData ? "返回" : "切集");
        boolean playerUninitialized
                = currentState == 0
                || currentState == 1;
        tracker.errorReporter.stopLoadingTimer();
        if (playerUninitialized) {
            tracker.errorReporter.onError(activity, "-998", ps, vid, null);
            tracker.onPlayStage(0, vid);
        } else if (tracker.sceneTracker.isAdPlaying()) {//广告播放时
            tracker.errorReporter.onError(activity, "-995", ps, vid, null);
            tracker.onPlayStage(1, vid);
        } else if (!tracker.startReported) {//视频起播上报未发送
            tracker.errorReporter.onError(activity, "-997", ps, vid, null);
            tracker.onPlayStage(1, vid);
        } else {
            String code = "-998";
            // Maps preload values: 1 gives "-993", 2 gives "-994", and any other value gives
            // "-991", so the initial "-998" never survives this branch.
            if (preload != 2 && preload != 1) {
                code = "-991";
            } else if (preload == 1) {
                code = "-993";
            } else if (preload == 2) {
                code = "-994";
            }
            tracker.errorReporter.onError(activity, code, ps, vid, null);
            tracker.flushReport(vid);
        }

    }

    private void reportHeartbeatIncome(int networkIncome) {
        if (heartbeatTrack != null) {
            heartbeatTrack.setNetWorkIncome(networkIncome);
        }
    }

    private void reportDownloadSpeed(Object what) {
        if (heartbeatTrack != null) {
            heartbeatTrack.setNetWorkSpeed(what);
        }
    }

    /**
     * Classifies how the previous tracker's session ended: no item gives "-998" at stage 0; an ad
     * playing gives "-995" and a start not reported gives "-997", both at stage 1; a start
     * reported but an end not reported gives "-991" and a flush. When both start and end were
     * reported, nothing is sent.
     */
    private void trackVideoSwitch(PlaybackTracker preTracker, PlayerVideoInfo vid) {
        PlayerLog.debug(TAG, "trackVideoSwitch ");
        if (preTracker == null) {
            return;
        }
        PlayParams ps = preTracker.getPlayParams();
        ps.getBundle().putString("quitType", "切集");
        if (vid == null) {
            preTracker.errorReporter.onError(activity, "-998", ps, null, null);
            preTracker.onPlayStage(0, vid);
        } else if (preTracker.sceneTracker.isAdPlaying()) {//当前正在播放广告
            preTracker.errorReporter.onError(activity, "-995", ps, vid, null);
            preTracker.onPlayStage(1, vid);
        } else if (!preTracker.startReported) {//视频起播上报未发送
            preTracker.errorReporter.onError(activity, "-997", ps, vid, null);
            preTracker.onPlayStage(1, vid);
        } else if (!preTracker.endReported) {
            preTracker.errorReporter.onError(activity, "-991", ps, vid, null);
            preTracker.flushReport(vid);
        }
    }

    //重置播放时间
    public void resetPlayTime() {
        // Sets the current tracker's accumulated play time to zero, and does nothing before the
        // first request.
        if (tracker != null) {
            tracker.vvTracker.playTime = 0L;
        }
    }

    /**
     * All listener work goes through this handler. After release quits the thread, the Handler
     * drops any further posts.
     */
    private void postTask(Runnable r) {
        trackHandler.post(r);
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public TrackInfoProvider getStatistics() {
        return null;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Flushes only when a tracker exists and the player has a current item. The item is read on
     * the calling thread before posting.
     */
    @Override
    public void reset() {
        if (tracker != null) {
            final PlayerVideoInfo vid = player.getCurrentItem();
            if (vid != null) {
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        tracker.flushReport(vid);
                    }
                });
            }
        }
    }
}
