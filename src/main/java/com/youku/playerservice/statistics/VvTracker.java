package com.youku.playerservice.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.youku.player.log.PlayerLog;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.data.Segment;
import com.youku.playerservice.statistics.report.VpmReporter;
import com.youku.playerservice.util.CompressUtil;
import com.youku.playerservice.util.NetworkUtil2;
import com.youku.playerservice.util.VideoFormatUtil;
import com.youku.upsplayer.module.UpsCostInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VvTracker {
    public static  final String vvTrackName = "VVTrack";

    private static  final String playTypeBegin = "begin";

    private static  final String playTypeEnd = "end";

    private final PlaybackTracker tracker;
    private final Player player;

    public long beginTime;

    // 第一帧首屏时间
    public long firstFrameTime;

    // 暂停时刻
    protected long pauseStartTime = 0;

    //解析ccode请求耗时
    protected double cdnUrlReqDuration;

    private long bufferLatency = 0;

    protected String ipList = "";

    // 是否启动播放的标记
    protected static boolean isFirstPlay = true;

    public UpsCostInfo costInfo;

    public long nativeMainThreadTime = 0;

    // 杜比耗时
    protected long dolbyTime = 0;

    private MotuVideoCode videoCode;
    private String cacheFlag;
    private String streamFlag;
    private String isCdn;
    private String cdnIp;
    private int bitrateSum;
    private int bitrateCount;

    private PlayTimeTracker cdnReport;
    private double switchCount;

    protected HashMap<String, Double> statisticsData = new HashMap<String, Double>();

    public double avgVideoBitrate = 0;

    /**
     * Accumulated playing time in milliseconds. pauseStartTime 0 means the clock is not running.
     */
    protected long playTime = 0;
    public double videoFrameRate = 0;

    protected int segmentIndex = 0;


    private int loopPlayIndex;




    public VvTracker(PlayerTrackController playerTrackController, PlaybackTracker errorTracker){
        this.player = playerTrackController.getPlayer();
        this.tracker = errorTracker;
        cdnReport = playerTrackController.getPlayer().getStatistics();
    }

    /**
     * Adds the running span, e.g. start at 5000 ms and now 8000 ms adds 3000. Calling this while
     * paused adds nothing.
     */
    public void pausePlayTime(){
        if (pauseStartTime > 0) {
            long currTime  = System.nanoTime()/1000000; //毫秒;
            playTime +=Math.max( currTime - pauseStartTime, 0);//加上之前播放消耗的时间;
        }
        pauseStartTime = 0; //代表停止计时
        PlayerLog.debug(vvTrackName, "pause playTime:" + playTime);
    }

    /**
     * Restarts the play clock only if it is stopped. Before the first frame, beginTime is kept
     * once set, but the is3gStrategy flag resets it on every call.
     */
    public void markPlayStart(PlayerVideoInfo playerVideoInfo){
        if (pauseStartTime <= 0)
            pauseStartTime = System.nanoTime() / 1000000;
        if (!tracker.startReported) {
            if (beginTime <= 0) {
                beginTime = System.nanoTime() / 1000000; //毫秒
            }
            if (tracker.getPlayParams().getBundle().getBoolean("is3gStrategy")) {
                beginTime = System.nanoTime() / 1000000; //毫秒
            }
        }
    }

    public void beginPlay(Context mContext,int status,PlayerVideoInfo playerVideoInfo) {
        sendVvEvent(playTypeBegin,status, playerVideoInfo, false);
    }

    public void endPlay(Context mContext,PlayerVideoInfo playerVideoInfo) {
        sendVvEvent(playTypeEnd,0, playerVideoInfo, false);
    }

    /**
     * playType is compared by reference further down, so callers must pass the playTypeBegin or
     * playTypeEnd constants.
     */
    private void sendVvEvent(String playType,int status, PlayerVideoInfo playerVideoInfo, boolean isTaipeiSwitch) {
        PlayParams playParams = tracker.getPlayParams();
        // The ms values are formatted to two decimals and parsed back, e.g. 1234 becomes
        // "1234.00", then 1234.0.
        String firstFrameCost = String.format(Locale.CHINA, "%.2f", (float) firstFrameTime);
        String bufferCost = String.format(Locale.CHINA, "%.2f", (float) bufferLatency);

        MotuMediaInfo mediaInfo = new MotuMediaInfo();
        // beginPlay and endPlay both pass false, so these reports are VOD.
        mediaInfo.mediaType = isTaipeiSwitch ? MotuMediaType.LIVE : MotuMediaType.VOD;
        mediaInfo.videoCode = videoCode;

        if (playerVideoInfo != null) {
            mediaInfo.videoFormat = VideoFormatUtil.getVideoFormat(playerVideoInfo);
        }
        mediaInfo.playType = playType;
        mediaInfo.playWay = "net";
        if(playerVideoInfo != null){
            // A cached item reports "local". Otherwise the source type is reported, replacing the
            // "net" default.
            mediaInfo.playWay = playerVideoInfo.isUseCache() ?"local":playerVideoInfo.getSourceType(); //播放方式： 本地："local"  网络："net" 默认为网络;
        }
        mediaInfo.playerCore = "12";

        mediaInfo.extInfoData = new HashMap<String, String>();
        mediaInfo.extInfoData.put("codeVersion",PlaybackTracker.codeVersion);
        mediaInfo.extInfoData.put("vvId",tracker.getVvId());
        mediaInfo.extInfoData.put("videoType", playerVideoInfo != null ?playerVideoInfo.getCtype():"");
        mediaInfo.extInfoData.put("isRtmpe","0");
        if(playerVideoInfo != null)
            mediaInfo.extInfoData.put("isRtmpe", String.valueOf(playerVideoInfo.getPlayType()));
        mediaInfo.extInfoData.put("userId", tracker.getUserId());
        mediaInfo.extInfoData.put("vid", playerVideoInfo != null ? playerVideoInfo.getVid() : null);
        mediaInfo.extInfoData.put("isAuto", StatisticsUtils.isLiveStream(playParams) ? "1" : "0");
        mediaInfo.extInfoData.put("showId", playParams.getShowId());
        mediaInfo.extInfoData.put("vvSource",  playParams.getBundle().getString("vvSource"));
        mediaInfo.extInfoData.put("decodingType", getDecodingType(playerVideoInfo));
        mediaInfo.extInfoData.put("psid", playerVideoInfo != null ? playerVideoInfo.getPsid() : null);
        mediaInfo.extInfoData.put("preloadinfo",  playParams.getBundle().getString("preloadInfo"));
        mediaInfo.extInfoData.put("multiCDN", playerVideoInfo != null ? (playerVideoInfo.checkOttStream() + "") : null);
        mediaInfo.extInfoData.put("shiftCDN", playParams.getBundle().getString("shiftCDN"));
        mediaInfo.extInfoData.put("isCDN", isCdn);
        mediaInfo.extInfoData.put("CDNIP",  cdnIp);
        mediaInfo.extInfoData.put("isFirstPlay", isFirstPlay ? "1" : "0");
        isFirstPlay = isFirstPlay ? false : isFirstPlay;

        mediaInfo.extInfoData.put("isVip", tracker.isVip() ? "1" : "0");
        mediaInfo.extInfoData.put("sourceIdentity", "示例视频");
        mediaInfo.extInfoData.put("isPlayFromCache", cacheFlag);
        // sceneTracker must be built before any VV is sent; PlaybackTracker creates it in its
        // constructor.
        mediaInfo.beforeDurationAdtype = tracker.sceneTracker.getAdTrackType().getValue();
        mediaInfo.extInfoData.put("URL", getCurrentUrl(playerVideoInfo));
        mediaInfo.extInfoData.put("vvEndTime", playerVideoInfo != null ? String.valueOf(playerVideoInfo.getPlayPosition()) : null);
        mediaInfo.extInfoData.put("DolbyType", playerVideoInfo == null ? "" : playerVideoInfo.getDolbyStreamType());
        mediaInfo.extInfoData.put("compressType",  CompressUtil.isCompressEnabled()?"1":"0");
        mediaInfo.extInfoData.put("loopPlayIndex", loopPlayIndex+"");

        MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
        statisticsInfo.avgVideoBitrate = avgVideoBitrate;
        statisticsInfo.bufferLatency = parseCost(bufferCost);
        statisticsInfo.videoFirstFrameDuration = parseCost(firstFrameCost);
        statisticsInfo.impairmentDuration = tracker.impairmentTracker.totalImpairmentTime;
        statisticsInfo.impairmentFrequency = tracker.impairmentTracker.impairmentOrder;
        statisticsInfo.videoFirstFrameDuration = parseCost(firstFrameCost);
        if (playerVideoInfo != null) {
            statisticsInfo.videoPlayDuration = playerVideoInfo.getDuration();
        }
        statisticsInfo.videoFrameRate = videoFrameRate;
        // Play time is capped at 60,000,000 ms before reporting.
        statisticsInfo.duration = parseCost(String.format(Locale.CHINA, "%.2f", Math.min(playTime, 60000000f)));//播放时长
        statisticsInfo.extStatisticsData = new HashMap<String, Double>();
        statisticsInfo.extStatisticsData.put("FrameLossCount", Double.valueOf(tracker.impairmentTracker.count)); //掉帧个数extStatisticsData
        statisticsInfo.extStatisticsData.put("cpuUsage",  getAverageBitrate());
        statisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration;

        // Cost stats are filled in only for the begin report.
        if (playType == playTypeBegin)
            putCostStats();
        // Resetting at end means the next begin starts from fresh cdnReport costs. statisticsData
        // keeps its values.
        if(playType == playTypeEnd && cdnReport !=null){
            cdnReport.init();
        }
        statisticsInfo.extStatisticsData.putAll(statisticsData);
        statisticsInfo.extStatisticsData.put("speedX",  playParams.getBundle().getDouble("speedX"));
        statisticsInfo.extStatisticsData.put("DolbyTime", dolbyTime * 1.0);
        // This overwrites the loopPlayIndex put earlier from the field with the bundle value.
        mediaInfo.extInfoData.put("loopPlayIndex",  playParams.getBundle().getInt("loopPlayIndex")+"");
        statisticsInfo.extStatisticsData.put("feedType",  playParams.getBundle().getDouble("feedMode"));
        statisticsInfo.extStatisticsData.put("switchCount", switchCount);
        statisticsInfo.extStatisticsData.put("beginStage", (double)status);
        VpmReporter.commitPlayKey(mediaInfo, statisticsInfo);

        // log
        StatisticsUtils.logSection(vvTrackName, "VV " + playType,mediaInfo.toMap(),statisticsInfo.toMap());

    }

    /**
     * The flags are stored before the null check, so they update even when data is null.
     */
    public void parseCdnInfo(int cacheFlag, int streamFlag,  Object data, long time) {
        nativeMainThreadTime = time;
        this.cacheFlag = String.valueOf(cacheFlag);
        this.streamFlag = String.valueOf(streamFlag);
        try {
            if (data == null) {
                return;
            }

            String str = data.toString();
            // data is "key=value" pairs joined by ';', e.g. "videoHW=1;isCDN=1". Pieces without
            // exactly one '=' are dropped, and a repeated key keeps its last value.
            String strs[] = str.split(";");

            if (strs == null) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            String[] values = null;
            for (int i = 0; i < strs.length; i++) {
                if (!TextUtils.isEmpty(strs[i])) {
                    values = strs[i].split("=");
                    if (values != null && values.length == 2) {
                        params.put(values[0], values[1]);
                    }
                }
            }
            // videoHW "1" marks the current item as from cache, which getDecodingType reports as
            // hardware.
            if ("1".equals(params.get("videoHW"))) {
                player.getCurrentItem().setFromCache(true);
            } else {
                player.getCurrentItem().setFromCache(false);
            }

            // Any videoCodec other than "1", including a missing one, is taken as H264.
            if ("1".equals(params.get("videoCodec"))) {
                videoCode = MotuVideoCode.HEVC;
            }else{
                videoCode = MotuVideoCode.H264;
            }
            isCdn = params.get("isCDN");
            cdnIp = params.get("CDNIP");
            String olonPrepare = params.get("D_CDN_ONPrepare");
            String openPrepare = params.get("D_CDN_ONPrepare_open");
            String streamInfo = params.get("D_CDN_Find_StreamInfo");
            String readFirstFrame = params.get("D_CDN_READ_First_Frame");
            String decodeFirstFrame = params.get("D_Decode_First_Frame");
            String openAvio = params.get("D_CND_OPEN_AVIO");
            String openHeader = params.get("D_CND_OPEN_Header");
            String pipeCreate = params.get("D_PIPE_Create");
            // Missing or bad numbers parse to 0 and log a failure with code "01".
            cdnUrlReqDuration = parseCost(params.get("cdnUrlReqDuration"));
            String hlsInfo = params.get("HLSInfo");
            // Stored so later reports can read the HLS info of this play's start.
            tracker.getPlayParams().getBundle().putString("HLSInfo_begin", hlsInfo);
            if (cdnReport != null) {
                cdnReport.setOnPrepareTotal(olonPrepare);
                cdnReport.setOpenUrlProbeTime(openPrepare);
                cdnReport.setFindDecoderTime(streamInfo);
                cdnReport.setFirstFrameReadTime(readFirstFrame);
                cdnReport.setFirstFrameRenderTime(decodeFirstFrame);
                cdnReport.setPlayCoreTotalCost(cdnUrlReqDuration+"");
                cdnReport.setCustomCost(time);
            }
            statisticsData.put("D_CDN_ONPrepare", parseCost(olonPrepare));
            statisticsData.put("D_CDN_ONPrepare_open", parseCost(openPrepare));
            statisticsData.put("D_CDN_Find_StreamInfo", parseCost(streamInfo));
            statisticsData.put("D_CDN_READ_First_Frame", parseCost(readFirstFrame));
            statisticsData.put("D_Decode_First_Frame", parseCost(decodeFirstFrame));
            statisticsData.put("D_CND_OPEN_AVIO", parseCost(openAvio));
            statisticsData.put("D_CND_OPEN_Header", parseCost(openHeader));
            statisticsData.put("D_PIPE_Create", parseCost(pipeCreate));
            statisticsData.put("D_Native_MainThread", nativeMainThreadTime * 1.0);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error error){
            error.printStackTrace();
        }
    }

    /**
     * Zeros are written first, so the keys are present even without costInfo. cdnReport values are
     * added last and replace any entry with the same key.
     */
    private void putCostStats() {
        statisticsData.put("ckeyCost", 0D);
        statisticsData.put("netCost", 0D);
        statisticsData.put("jsonParserCost", 0D);
        if (costInfo != null) {
            statisticsData.put("ckeyCost", costInfo.ckeyCost * 1D);
            statisticsData.put("netCost", costInfo.netCost * 1D);
            statisticsData.put("jsonParserCost", costInfo.jsonParserCost * 1D);
        }
        if (cdnReport != null) {
            statisticsData.putAll(cdnReport.toDoubleMap());
        }
    }

    protected MotuVideoCode getVideoCode(PlayerVideoInfo playerVideoInfo){
        // 没拿到播放信息,返回默认编码格式
        if (playerVideoInfo == null || playerVideoInfo.getCurrentBitStream() == null) {
            return MotuVideoCode.H264;
        }
        return playerVideoInfo.getCurrentBitStream().isH265() ? MotuVideoCode.HEVC : MotuVideoCode.H264;
    }

    protected String getVideoCodecName(PlayerVideoInfo playerVideoInfo) {
        // 没拿到播放信息,返回默认编码格式
        if (playerVideoInfo == null || playerVideoInfo.getCurrentBitStream() == null) {
            return "H264";
        }
        return playerVideoInfo.getCurrentBitStream().isH265() ? "HEVC" : "H264";
    }

    /**
     * ipList is built by appendIp with ';' between entries. This returns the first entry.
     */
    private String getFirstIp() {
        if (ipList != null) {
            String[] list = ipList.split(";");
            return list[0];
        }
        return "";
    }

    protected String getDecodingType(PlayerVideoInfo playerVideoInfo) {
        String type = "";
        if (playerVideoInfo == null || !playerVideoInfo.isFromCache()) {
            type += DecodingType.SOFTWARE.ordinal();
        } else {
            type += DecodingType.HARDWARE.ordinal();
        }
        return type;
    }
    /**
     * Gives "" with no bit stream and null for an out-of-range index or empty segment list. A
     * segment with neither URL gives "". The backup URL is used only when the main one is empty.
     */
    protected String getCurrentUrl(PlayerVideoInfo playerVideoInfo) {
        String url = "";
        if (playerVideoInfo != null && playerVideoInfo.getCurrentBitStream() != null) {
            List<Segment> segments = playerVideoInfo.getCurrentBitStream().getSegments();
            Segment segment;
            if (segments != null && segments.size() > 0 && segmentIndex < segments.size() && segmentIndex >= 0) {
                segment = segments.get(segmentIndex);
                if (segment != null) {

                    if (!TextUtils.isEmpty(segment.getUrl())) {
                        url = segment.getUrl();
                    } else if (!TextUtils.isEmpty(segment.getBackupUrl())) {
                        url = segment.getBackupUrl();
                    }

                }
                return url;

            } else {
                return null;
            }
        } else {
            return "";
        }
    }

    public void setSegmentIndex(int index) {
        this.segmentIndex = index;
    }


    public void appendIp(int segmentIndex, int netType, PlayerVideoInfo playerVideoInfo) {
        this.segmentIndex = segmentIndex;
        String localIp = NetworkUtil2.getIpAddress(netType);
        if (!TextUtils.isEmpty(localIp)) {
            if (localIp.equals("0.0.0.0")) {
                localIp = "";
            }
            if (ipList.equals("")) {
                ipList = localIp;
            } else {
                ipList += ";" + localIp;
            }
        }
    }

    protected double parseCost(String str) {
        double cost = 0;
        try {
            cost = Double.valueOf(str);
        } catch (Exception e) {
            VpmReporter.commitFail("vpm","commitPlayKeyStatistics", "01",str);
        }
        return cost;
    }

    /**
     * Set only once. It is measured from the pre-ad end when one was recorded, else from
     * beginTime.
     */
    public void recordFirstFrame(PlayerVideoInfo playerVideoInfo) {
        if (firstFrameTime == 0) {
            long now = System.nanoTime() / 1000000;
            if (tracker.sceneTracker.getPreAdEndTime() != 0) {
                firstFrameTime = now - tracker.sceneTracker.getPreAdEndTime();
            } else {
                firstFrameTime = now - beginTime;
            }
        }
    }

    /**
     * Set once, measured from beginTime.
     */
    public void recordBufferLatency(PlayerVideoInfo playerVideoInfo) {
        if (bufferLatency == 0) {
            bufferLatency = System.nanoTime() / 1000000 - beginTime;
        }
    }

    public void markBegin() {
        beginTime = System.nanoTime() / 1000000;
    }

    public void countSwitch() {
        switchCount++;
    }

    public void addBitrateSample(int bitrate) {
        bitrateSum += bitrate;
        bitrateCount++;
    }

    /**
     * -1 means no samples.
     */
    private double getAverageBitrate(){
        return bitrateCount > 0 ? bitrateSum / bitrateCount : -1;
    }

    public void incrementLoopIndex() {
        loopPlayIndex++;
    }

    public MotuVideoCode getCachedVideoCode() {
        return videoCode;
    }

    public String getIsCdn() {
        return isCdn;
    }
}
