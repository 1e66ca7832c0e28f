/*
 * Measures playback stalls and reports those long enough. startImpairment opens a PlaybackWindow
 * and sets pending; a later endImpairment closes it, discards implausible windows and checks the
 * rest against a configured minimum. Windows that pass are counted and handed to reportImpairment.
 * The report combines the video info, the loading messages stored in the host's errorReporter and
 * the running impairmentOrder. totalImpairmentTime and impairmentOrder accumulate across stalls,
 * and reset does not clear them.
 */
package com.youku.playerservice.statistics;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.youku.player.log.OrangeConfigProxy;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.statistics.playback.PlaybackWindow;
import com.youku.playerservice.statistics.report.VpmReporter;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;

import java.util.HashMap;

/**
 * 卡顿统计
 */
public class ImpairmentTrack {
    public static final String TAG = "BreakTrack";
    /**
     * These hold the sum in ms of the counted stalls and their number; impairmentOrder is raised
     * before each report, so the first reported stall carries order 1.
     */
    public double totalImpairmentTime = 0;
    public int impairmentOrder = 0;
    /**
     * pending is true from startImpairment until the next endImpairment.
     */
    private boolean pending;
    protected int count;
    private PlaybackWindow currentRecord;

    private PlaybackTracker host;
    private Player player;

    /**
     * 参与计算的最大卡顿时长限制
     */
    private static final long MAX_IMPAIRMENT_MS = 180000L;

    public ImpairmentTrack(PlaybackTracker host) {
        player = host.getPlayer();
        this.host = host;
    }

    public void increaseCount(int id) {
        count++;
    }

    public void reset() {
        // Dropping the record makes a still-pending endImpairment do nothing and keeps the next
        // startImpairment from computing an interval.
        currentRecord = null;
    }


    /**
     * 视频卡顿了 <br>
     * 动作：<br>
     * 1.记录卡顿开始时间及与上次卡顿结束的间隔<br>
     * 2.将新的卡顿信息设为当前记录
     */
    public void startImpairment() {
        // A stall is recorded only after start was reported and while the player is not playing;
        // otherwise the call changes nothing.
        if (host.startReported && !player.isPlaying()) {
            PlaybackWindow record = new PlaybackWindow();
            record.start = System.nanoTime() / 1000000; // 卡顿开始时间
            // The window keeps the player's audio-track value, and endImpairment discards windows
            // where it is zero or less.
            record.pending = player.getAudioTrack();
            // The gap to the previous window's end is set only once at least one stall was
            // counted: a previous end at 10000 ms and a start at 25000 ms give 15000. The previous
            // window's end is used even if that window was discarded.
            if (impairmentOrder > 0 && currentRecord != null) {
                record.total = record.start- currentRecord.end;
            }
            currentRecord = record;
            pending = true;
        }
    }

    /**
     * 视频结束卡顿 <br>
     * 动作：<br>
     * 1.记录卡顿结束时间<br>
     * 2.卡顿时长达到阈值时累计卡顿时长、次数并上报<br>
     */
    public void endImpairment(PlayerVideoInfo dataSource) {
        // Only a window opened by startImpairment is closed, and pending is cleared first, so
        // repeated calls do nothing.
        if (pending && currentRecord != null) {
            pending = false;
            currentRecord.end = System.nanoTime() / 1000000; // 卡顿结束时间
            double gap = currentRecord.getRange();
            // Windows of zero or negative length, windows longer than 180000 ms (three minutes),
            // and windows with no positive audio-track value are cleared, and they are neither
            // counted nor reported.
            if(gap <= 0 || gap > MAX_IMPAIRMENT_MS || currentRecord.pending <= 0){
            	currentRecord.clearPending();
                return;
            }
            // The minimum stall length in ms comes from remote config and defaults to 40; a
            // non-numeric value makes parseInt throw. With the default, a 35 ms window is ignored,
            // while a 500 ms window adds 500 to the total, raises the order and is reported.
            int limit = Integer.parseInt(OrangeConfigProxy.getInstance().getConfig2("autoQualitySwitch", "impairmentTimeLimit", "40"));
            if (gap >= limit) {
                totalImpairmentTime += gap;
                impairmentOrder++;
                reportImpairment(dataSource, currentRecord);
            }
        }
    }

    /*
     * 生成并上传卡顿消息
     */
    public void reportImpairment(PlayerVideoInfo psc, PlaybackWindow rec) {
        // Without video info or its UPS params nothing is reported, although endImpairment has
        // already counted the stall.
        if (psc == null || psc.getUpsParams() == null) {
            return;
        }
        PlayParams params = psc.getUpsParams();
        MotuMediaInfo impairmentVPMInfo = new MotuMediaInfo();

        // 视频格式
        if (psc != null) {
            impairmentVPMInfo.videoFormat = PlayerUtil.getVideoFormat(psc);
        }

        // 视频类型
        impairmentVPMInfo.mediaType = MotuMediaType.VOD;

        // 使用的播放器
        impairmentVPMInfo.playerCore = "12";
        // 扩展数据
        impairmentVPMInfo.extInfoData = new HashMap<>();

        String playWay = null;
        if (psc != null && (psc.isUseCache())) {
            playWay = "local";
        } else {
            playWay = "net";
        }
        impairmentVPMInfo.extInfoData.put("playWay", playWay);
        impairmentVPMInfo.extInfoData.put("vvId", host.getVvId());

        // These are the latest messages stored by the host's error reporter; when none has arrived
        // yet, empty instances are used so the getters below can be called.
        PlayerLoadingMsg loadingMsg = host.errorReporter.loadingMsg;
        PlayerLoadingEndMsg loadingEndMsg = host.errorReporter.loadingEndMsg;

        if (loadingMsg == null) {
            loadingMsg = new PlayerLoadingMsg();
        }

        impairmentVPMInfo.extInfoData.put("videoType", psc != null ? psc.getCtype() : null);

        impairmentVPMInfo.extInfoData.put("isRtmpe", "0");
        if (psc != null) {
            impairmentVPMInfo.extInfoData.put("isRtmpe", String.valueOf(psc.getPlayType()));
        }

        // isAuto is "1" when the params describe a live stream and "0" otherwise.
        if (StatisticsUtils.isLiveStream(params)) {
            impairmentVPMInfo.extInfoData.put("isAuto", "1");
        } else {
            impairmentVPMInfo.extInfoData.put("isAuto", "0");
        }
        impairmentVPMInfo.extInfoData.put("userId", host.getUserId());
        // 视频vid
        impairmentVPMInfo.extInfoData.put("vid", psc != null ? psc.getVid() : null);
        // 状态
        impairmentVPMInfo.extInfoData.put("loadingState", loadingMsg.loadingState);
        // 流信息
        impairmentVPMInfo.extInfoData.put("playUrl", loadingMsg.playUrl);
        impairmentVPMInfo.extInfoData.put("cdnIP", loadingMsg.getCdnIP());
        impairmentVPMInfo.extInfoData.put("fileId", PlayerLoadingMsg.getFileId(loadingMsg.playUrl));

        // vvSource may be null when the bundle lacks it.
        impairmentVPMInfo.extInfoData.put("vvSource", params.getBundle().getString("vvSource"));

        impairmentVPMInfo.extInfoData.put("decodingType", StatisticsUtils.getDecodingTypeName(psc));

        // 节目ID
        impairmentVPMInfo.extInfoData.put("psid", psc != null ? psc.getPsid() : null);
        // videoCode
        impairmentVPMInfo.extInfoData.put("videoCode", psc != null ? psc.getUpsParams().getBundle().getString("videoCodec") : "0");
        // 原始CDN
        impairmentVPMInfo.extInfoData.put("multiCDN", psc != null ? String.valueOf(psc.checkOttStream()) : null);
        // 调整过的CDN
        impairmentVPMInfo.extInfoData.put("shiftCDN", host.getShiftCdn(params));
        // sourceIdentity
        impairmentVPMInfo.extInfoData.put("sourceIdentity", "示例视频");
        impairmentVPMInfo.extInfoData.put("isCDN", host.getCdnFlag(params));

        ImpairmentStatisticsInfo impairmentStatisticsInfo = new ImpairmentStatisticsInfo();
        // 持续时长
        impairmentStatisticsInfo.impairmentDuration = rec.getRange();
        // 距上次卡顿结束的间隔
        double _acc = rec.total;
        // The interval is the gap set in startImpairment; the duration above is the window length.
        impairmentStatisticsInfo.impairmentInterval = _acc;

        if (loadingEndMsg == null) {
            loadingEndMsg = new PlayerLoadingEndMsg();
        }

        impairmentStatisticsInfo.extStatisticsData = new HashMap<>();
        impairmentStatisticsInfo.extStatisticsData.put("netSpeed", loadingMsg.getNetSpped());
        impairmentStatisticsInfo.extStatisticsData.put("avgNetSpeed", loadingMsg.getAvgNetSpeed());
        impairmentStatisticsInfo.extStatisticsData.put("avgBitRate", loadingMsg.getAvgBitRate());
        impairmentStatisticsInfo.extStatisticsData.put("rangeDuration", loadingMsg.getRangeDuration());
        impairmentStatisticsInfo.extStatisticsData.put("impairmentPoint", loadingMsg.getImpairmentPoint());
        impairmentStatisticsInfo.extStatisticsData.put("impairmentVideoPosition", psc != null ? Double.valueOf(psc.getPlayPosition()).doubleValue() : 0d);
        impairmentStatisticsInfo.extStatisticsData.put("impairmentOrder", Double.valueOf(impairmentOrder));
        impairmentStatisticsInfo.extStatisticsData.put("cpuTakeUP", loadingEndMsg.getCpuTakeUP());
        impairmentStatisticsInfo.extStatisticsData.put("networkBPS", loadingEndMsg.getNetworkBPS());
        impairmentStatisticsInfo.extStatisticsData.put("storageAvailability", loadingEndMsg.getStorageAvailability());
        // speedX carries the player's current playback speed.
        impairmentStatisticsInfo.extStatisticsData.put("speedX", player.getPlaySpeed());

        // The records are committed first, then logged under TAG.
        VpmReporter.commitImpairment(impairmentVPMInfo, impairmentStatisticsInfo);

        StatisticsUtils.logSection(TAG, "impairment", impairmentVPMInfo.toMap(),
                impairmentStatisticsInfo.toMap());
    }
}
