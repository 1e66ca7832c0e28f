package com.youku.playerservice.statistics;

import android.content.Context;

import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.taobao.orange.util.MD5Util;
import com.ut.device.UTDevice;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.statistics.track.ClarityChangeTracker;
import com.youku.playerservice.util.PlayerConstants;

/**
 * 播放流程事件统计
 */
public class PlaybackTracker {
    /**
     * Sent as codeVersion in every VV report's ext info.
     */
    public static final String codeVersion = "1.0";
    public static final String TRACK_NAME = "Track";

    //播放器实例
    private final Player player;
    private PlayParams playParams;
    //上下文对象
    private Context appContext;
    //停止计数标记
    private boolean isStopped;
    //第一帧渲染的标记
    public boolean startReported = false;
    public boolean endReported;
    public boolean isSeeking;
    //播放事件处理序号
    private int eventIndex = -1;

    public double elapsedTime;
    private String vvId;

    //卡顿统计
    public final ImpairmentTrack impairmentTracker;
    //错误统计
    public final ErrorTrack errorReporter;
    //vv上报
    public final VvTracker vvTracker;
    //分辨，新增码率统计
    public final ClarityChangeTracker eventSender;

    public final NewAdTrack sceneTracker;


    /**
     * Sub-trackers get this instance before vvId is set, so their constructors must not read
     * getVvId().
     */
    public PlaybackTracker(Context context, PlayParams playParams, Player player, PlayerTrackController playerTrackController) {
        appContext = context;
        this.player = player;
        this.playParams = playParams;

        impairmentTracker = new ImpairmentTrack(this);
        errorReporter = new ErrorTrack(this);
        vvTracker = new VvTracker(playerTrackController, this);
        eventSender = new ClarityChangeTracker(this);
        sceneTracker = new NewAdTrack(playerTrackController, this);

        // vvId is fixed for this instance: an MD5 of creation time, vid and device utdid, shared
        // by the begin and end reports.
        vvId = MD5Util.md5(String.valueOf(System.currentTimeMillis()) + playParams.getVideoId() + UTDevice.getUtdid(context));
    }

    public String getVvId() {
        return vvId;
    }

    //获取当前播放器对象
    public Player getPlayer() {
        return player;
    }

    public Context getContext() {
        return appContext;
    }

    public PlayParams getPlayParams() {
        return playParams;
    }

    /*
     * 初始化统计模块
     */
    public void init(){
        // Must run before any report that reads PlayerConstants.appInfo.
        PlayerConstants.appInfo = PlayerConstants.getAppInfo(appContext);
        vvTracker.markBegin();
    }

    public void reportPlay(boolean isTaipeiSwitch,PlayParams playParams,  PlayerVideoInfo playerVideoInfo){
        // Each call takes one sequence number, so the VPM index rises per reported play.
        eventSender.setAvgBitrate(player.getCpuUsage()).setFrameRate(player.getFps()).setBitrateSample(player.getAudioTrack()).setVpmIndex(nextSequence());
        eventSender.commitChange(player.getCurrentItem(), isTaipeiSwitch, player.getCurrentItem().isPreloaded());
    }

    /**
     * 开始播放
     *
     */
    public void reportStart(PlayerVideoInfo playerVideoInfo) {
        vvTracker.recordFirstFrame(playerVideoInfo);
        startReported = true;
    }


    /**
     * 播放完成
     *
     */
    public void reportEnd(PlayerVideoInfo playerVideoInfo) {
        flushReport(playerVideoInfo);
        endReported = true;
    }

    public void pauseTiming(){
        vvTracker.pausePlayTime();
    }

    /**
     * The end VV is sent only after onPlayStage reached status 2. Clearing isStopped means a
     * second call sends nothing until the next status 2.
     */
    public void flushReport(PlayerVideoInfo playerVideoInfo){
        if (isStopped && playerVideoInfo != null && playerVideoInfo.getUpsParams() != null) {
            pauseTiming();
            vvTracker.endPlay(appContext, playerVideoInfo);
            isStopped = false;
        }

    }

    /**
     * 是否为vip用户
     */
    public boolean isVip() {
        if (player.getPlayerParams().getUserInfo() == null) {
            return false;
        }
        // The value is cast to String and compared as "1" ignoring case; a missing userInfo reads
        // as false.
        return "1".equalsIgnoreCase((String) player.getPlayerParams().getUserInfo().getValue("isVip"));
    }

    /**
     * 是否为登录用户
     */
    public boolean isLogin() {
        if (player.getPlayerParams().getUserInfo() == null) {
            return false;
        }
        return "1".equalsIgnoreCase((String) player.getPlayerParams().getUserInfo().getValue("isLogin"));
    }

    /**
     * 获取userId
     */
    public String getUserId() {
        if (player.getPlayerParams().getUserInfo() == null) {
            return "";
        }

        return (String) player.getPlayerParams().getUserInfo().getValue("userId");
    }

    /**
     * 是否CDN
     */
    public String getShiftCdn(PlayParams playParams) {
        // Defaults to "0" when the bundle has no shiftCDN.
        String shiftCDN = playParams.getBundle().getString("shiftCDN","0");
        return shiftCDN;
    }

    /**
     * The argument is ignored; the value comes from the last parseCdnInfo.
     */
    public String getCdnFlag(PlayParams playParams) {
        return vvTracker.getIsCdn();
    }

    /**
     * 当前编码方式值
     */
    public String getVideoCodeValue() {
        MotuVideoCode code = vvTracker.getCachedVideoCode();
        // Gives "-1" until parseCdnInfo has set a codec.
        return code == null ? "-1" : code.getValue() + "";
    }

    /**
     * 下一个事件序号
     */
    public int nextSequence() {
        // eventIndex starts at -1, so the first call returns 0.
        return ++eventIndex;
    }


    /**
     * 播放状态变更事件
     *
     */
    public void onPlayStage(int status, PlayerVideoInfo playerVideoInfo) {
        if (isStopped) {
            return;
        }

        vvTracker.beginPlay(appContext, status, playerVideoInfo);
        sceneTracker.onVVBegin();

        if (status == 2) {
            isStopped = true;
        }
    }

    /**
     * 播放出错事件
     *
     */
    public void reportError(int what,int status,PlayParams playParams,PlayerVideoInfo playerVideoInfo){
        // Errors with no video info, or those after status 2, are not reported.
        if (playerVideoInfo == null || isStopped)
            return;
        // Listed codes from a non-local source report "-996". Codes in no branch report nothing.
        if ((what == 1006 || what == 1005 || what == 2004 || what == 1111 || what == 1008 || what == 1010 || what == 1023
                || what == 3001 || what == 3002)
                && !"local".equals(playerVideoInfo.getSourceType())) {
            errorReporter.onError(appContext, "-996", playParams, playerVideoInfo, new StatisticsPayload(null, status, false));
        } else if ("local".equals(playerVideoInfo.getSourceType()) && what == 1006 || what == 2004 || what == 1005
                || what == 1009 || what == 3001 || what == 3002) {
            errorReporter.onError(appContext, "-106", playParams, playerVideoInfo, new StatisticsPayload(null, status, false));
        } else if (what == 1) {
            errorReporter.onError(appContext, "-996", playParams, playerVideoInfo, new StatisticsPayload(null, status, false));
        }
    }

}
