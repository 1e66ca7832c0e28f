/*
 * Measures how long each stage of starting playback takes, using a monotonic millisecond clock.
 * Each stage has a start hook that stamps a timestamp field and an end hook that subtracts that
 * stamp. Many costs are stored only while they are still zero, so the first measurement after init
 * is kept. Costs are chained: the request-end stamp is the baseline for the video-info and prepare
 * costs, and the image-ad cost is taken out of the URL-handling and prepare costs. Results go out
 * as named maps or a text summary, and a keyed request/response pair times any other operation.
 */
package com.youku.playerservice.statistics;

import com.youku.core.log.Logger;
import com.youku.playerservice.util.TraceUtil;
import com.youku.upsplayer.module.UpsCostStats;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录播放时间
 * */
public class PlayTimeTracker {
    public static final String TAG_PLAY_TIME = "PlayTimeTrack";
    public static final String TAG_SYS_TIME = "SysTimeTrace";

    /**
     * Time from onStartNavPreProcess to the first onStartDelegatePlayVideo after init; reported as
     * D_Activity_Create_time.
     */
    private long activityCreateCost;
    private long navStartTime;
    private long playDelegateStartTime;
    private long reqUpsStartTime;
    private long reqUpsEndTime;
    private long videoGettedTime;
    private long urlHandleStartTime;
    private long urlHandleEndTime;
    /**
     * Subtracted from the URL-handling and prepare costs; it stays 0 unless onImgAdShowed runs, so
     * nothing is deducted when no image ad appears.
     */
    private long imgAdCost = 0;  // 切记，初始为0
    private boolean imgAdShowed = false;
    private long imgAdStartTime = 0;
    private long makeM3u8StartTime;
    private long preparePlayerStartTime;

    private long upsUrlReqCost; // 播放请求时间
    private long beforeVideoGettedCost; // 请求结束到开始播放时间
    private long uiCost;
    private long chinaMobileFreeCost; // 中国移动免流处理耗时
    private long makeM3u8Cost; // m3u8构造耗时
    private long prepareDoneCost; // prepare结束
    private long createPrepareCost; // 创建内核到prepare


    private long playRequestStartTime;
    private long requestVideoCost; // 播放请求耗时
    private long advInfoStartTime;
    private long upsToMainThreadStartTime;
    private long upsPreAdCost; // ups前广告耗时


    private long videoInfoParserStartTime;
    private long upsParseAdSegCost; // ups解析广告分段耗时
    private long upsCallbackStartTime;
    private long upsToMainThreadCost; // 返回到主线程耗时

    public long customCost = 0;
    /**
     * Start stamps for the keyed timing, guarded by the synchronized onRequest/onResponse; an
     * entry is removed once its response is recorded.
     */
    private Map<String, Long> requestStartTimes = new HashMap<String, Long>();
    /**
     * Finished keyed costs in milliseconds; a later response for the same key replaces the earlier
     * cost.
     */
    private Map<String, Long> responseCosts = new HashMap<String, Long>();

    private long playTotalCost; // 启播耗时
    private long appTotalCost; // app耗时
    /**
     * The kernel timings are held as text given to the setters below, and only getPlayTimeContent
     * prints them.
     */
    private String onPrepareTotal; // prepare耗时，内核的
    private String openUrlProbeTime; // 打开url连接探测流分片头耗时，内核的
    private String findDecoderTime; // 查找流得到解码器耗时，内核的
    private String firstFrameReadTime; // 读第一帧数据耗时，内核的
    private String firstFrameRenderTime; // 渲染第一帧耗时，内核的
    private String playCoreTotalCost; // 内核总耗时，内核的


    public UpsCostStats upsCostStats; // 保存起来的ups统计数据


    /**
     * Clears the stage timestamps and the once-only costs so the zero guards below record again
     * for a new playback. playTotalCost, appTotalCost, customCost, the kernel text fields,
     * imgAdShowed, upsCostStats and the two keyed maps keep their values.
     */
    public void init() {
        Logger.debug(TAG_PLAY_TIME, "---------- init --------- ");
        TraceUtil.trace("PlayTimeTrack init");
        navStartTime = 0;
        playDelegateStartTime = 0;
        reqUpsStartTime = 0;
        reqUpsEndTime = 0;
        urlHandleStartTime = 0;
        urlHandleEndTime = 0;
        imgAdCost = 0;
        imgAdStartTime = 0;
        makeM3u8StartTime = 0;
        videoGettedTime = 0;
        preparePlayerStartTime = 0;
        upsUrlReqCost = 0;
        beforeVideoGettedCost = 0;
        chinaMobileFreeCost = 0;
        uiCost = 0;
        makeM3u8Cost = 0;
        prepareDoneCost = 0;
        createPrepareCost = 0;
        videoInfoParserStartTime = 0;
        upsParseAdSegCost = 0;
        upsCallbackStartTime = 0;
        upsToMainThreadCost = 0;
        upsToMainThreadStartTime = 0;
        requestVideoCost = 0;
        playRequestStartTime = 0;
        advInfoStartTime = 0;
        upsPreAdCost = 0;
        activityCreateCost = 0;
    }

    /**
     * 导航预处理开始
     */
    public void onStartNavPreProcess() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onStartNavPreProcess ---------------------");
        navStartTime = nowMillis();
        Logger.debug(TAG_PLAY_TIME, "onStartNavPreProcess --------->" + navStartTime);
        Logger.debug(TAG_SYS_TIME, "onStartNavPreProcess");

    }

    public void onStartDelegatePlayVideo() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onStartDelegatePlayVideo ---------------------");
        playDelegateStartTime = nowMillis();
        Logger.debug(TAG_PLAY_TIME, "onStartDelegatePlayVideo ---------> " + playDelegateStartTime);
        // Recorded once per init. If onStartNavPreProcess has not run since init, navStartTime is
        // 0 and the cost is the raw clock reading, not a duration.
        if (activityCreateCost == 0) {
            activityCreateCost = playDelegateStartTime - navStartTime;
            Logger.debug(TAG_PLAY_TIME, "ups_url_req_times ---------> " + activityCreateCost);
            Logger.debug(TAG_SYS_TIME, "onStartDelegatePlayVideo");
        }
    }


    /**
     * ups请求开始
     */
    public void onStartReqUps() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onStartReqUps ---------------------");
        reqUpsStartTime = nowMillis();
        // The end is stamped together with the start, so reqUpsEndTime already holds a baseline
        // for onBeforeVideoInfoGetted and onPreparePlayerDone even if onEndReqUps never runs.
        reqUpsEndTime = nowMillis();
        Logger.debug(TAG_PLAY_TIME, "startReqUpsTime --------->" + reqUpsStartTime + " / endReqUpsTime :" + reqUpsEndTime);

        Logger.debug(TAG_SYS_TIME, "onStartReqUps");
    }

    /**
     * ups请求结束
     */
    public void onEndReqUps() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onEndReqUps ---------------------");
        reqUpsEndTime = nowMillis();
        Logger.debug(TAG_PLAY_TIME, "endReqUpsTime ---------> " + reqUpsEndTime);
        // Only the first request after init is measured. For example, start 1000 and end 1350 give
        // 350; later onEndReqUps calls move reqUpsEndTime but keep 350.
        if (upsUrlReqCost == 0) {
            upsUrlReqCost = reqUpsEndTime - reqUpsStartTime;
            Logger.debug(TAG_PLAY_TIME, "ups_url_req_times ---------> " + upsUrlReqCost);
            Logger.debug(TAG_SYS_TIME, "onEndReqUps");
        }
    }

    /**
     * 重新记录ups请求结束时间
     */
    public void onReCalculateEndReqUps() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onReCalculateEndReqUps ---------------------");
        // Moves only the baseline used by the later beforeVideoGetted and prepareDone costs;
        // upsUrlReqCost is left unchanged.
        reqUpsEndTime = nowMillis();
        Logger.debug(TAG_SYS_TIME, "onReCalculateEndReqUps");
    }

    /**
     * 视频信息即将获取
     */
    public void onBeforeVideoInfoGetted() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onBeforeVideoInfoGetted ---------------------");
        videoGettedTime = nowMillis();
        Logger.debug(TAG_PLAY_TIME, "videoGettedTime ---------> " + videoGettedTime);
        if (beforeVideoGettedCost == 0) {
            // Measured from the request-end stamp, which onReCalculateEndReqUps or restoreFromMap
            // may have moved.
            beforeVideoGettedCost = videoGettedTime - reqUpsEndTime;
            Logger.debug(TAG_PLAY_TIME, "D_before_videogeted ---------> " + beforeVideoGettedCost);
        }
    }

    /**
     * 视频信息获取完毕
     */
    public void onVideoInfoGettedDone() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onVideoInfoGettedDone ---------------------");
        if (uiCost == 0) {
            // Relies on onBeforeVideoInfoGetted having stamped videoGettedTime; without it the
            // subtraction is from 0.
            uiCost = nowMillis() - videoGettedTime;
            Logger.debug(TAG_PLAY_TIME, "D_ui ---------> " + uiCost);
        }
    }

    // 开始处理url
    public void onStartUrlHandle() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onStartUrlHandle ---------------------");
        urlHandleStartTime = nowMillis();
        Logger.debug(TAG_PLAY_TIME, "startUrlHandleTime ----> " + urlHandleStartTime);
    }

    // 结束处理url
    public void onEndUrlHandle() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onEndUrlHandle ---------------------");
        urlHandleEndTime = nowMillis();
        Logger.debug(TAG_PLAY_TIME, "endUrlHandleTime ----> " + urlHandleEndTime);
        if (chinaMobileFreeCost == 0) {
            // Image-ad time is deducted from the URL-handling span. For example, start 1000, end
            // 1800 and imgAdCost 500 give 300.
            chinaMobileFreeCost = urlHandleEndTime - urlHandleStartTime - imgAdCost;
            Logger.debug(TAG_PLAY_TIME, "D_china_mobile_free ----> " + chinaMobileFreeCost);
        }
    }

    // 开始生成M3U8
    public void onMakeM3U8Start() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onEndUrlHandle ---------------------");
        makeM3u8StartTime = nowMillis();
        Logger.debug(TAG_PLAY_TIME, "makeM3U8Start ----> " + makeM3u8StartTime);
    }

    // 结束生成M3U8
    public void onMakeM3U8End() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onMackeM3U8End ---------------------");
        if (makeM3u8Cost == 0) {
            // Recorded once per init, measured from the most recent onMakeM3U8Start stamp.
            makeM3u8Cost = nowMillis() - makeM3u8StartTime;
            Logger.debug(TAG_PLAY_TIME, "D_makeM3u8 ----> " + makeM3u8Cost);
        }
    }

    /**
     * prepare加载结束
     */
    public void onPreparePlayerDone() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onPreparePlayerDone ---------------------");
        // Overwritten on every call, unlike the guarded costs below, and measured from the
        // onPlayRequest stamp.
        appTotalCost = nowMillis() - playRequestStartTime;
        if (prepareDoneCost == 0) {
            // Each nowMillis call reads the clock again, so these costs can differ from
            // appTotalCost by a millisecond. For example, now 5000, request end 3000 and image ad
            // 400 give 1600.
            prepareDoneCost = nowMillis() - reqUpsEndTime - imgAdCost;
            Logger.debug(TAG_PLAY_TIME, "D_prepareDone ----> " + prepareDoneCost);
        }

        if (createPrepareCost == 0) {
            // Measured from onPreparePlayerStart; it stays 0-based if that hook never ran since
            // init.
            createPrepareCost = nowMillis() - preparePlayerStartTime;
            Logger.debug(TAG_PLAY_TIME, "D_create_prepare ----> " + createPrepareCost);
        }

    }

    /**
     * 开始prepare播放器
     */
    public void onPreparePlayerStart() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onPreparePlayerStart ---------------------");
        // With no recorded request start, onStartReqUps stamps both request times now, so
        // prepareDoneCost has a recent baseline instead of subtracting from 0.
        if (reqUpsStartTime == 0) {
            onStartReqUps();
        }
        preparePlayerStartTime = nowMillis();
        Logger.debug(TAG_PLAY_TIME, "preparePlayerStart ----> " + preparePlayerStartTime);
    }

    // 图片广告start
    public void onImgAdStart() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onImgAdStart ---------------------");
        imgAdStartTime = nowMillis();
        Logger.debug(TAG_PLAY_TIME, "mImgAdStart ----> " + imgAdStartTime);
    }

    //图片广告显示
    public void onImgAdShowed() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onImgAdShowed ---------------------");
        imgAdShowed = true;
        // No guard here: each call replaces imgAdCost with the time since the latest onImgAdStart.
        imgAdCost = nowMillis() - imgAdStartTime;
        Logger.debug(TAG_PLAY_TIME, "mImgAdIsShowed ----> " + imgAdShowed + " / mImgAdTime : " + imgAdCost);
    }


    /**
     * 开始播放数据请求
     */
    public void onPlayRequest() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onPlayRequest ---------------------");
        playRequestStartTime = nowMillis();
        Logger.debug(TAG_PLAY_TIME, "startPlayRequest ----> " + playRequestStartTime);
        Logger.debug(TAG_SYS_TIME, "onPlayRequest");
    }

    /**
     * 播放数据请求完成
     */
    public void onRequestVideo() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onRequestVideo ---------------------");
        // Overwritten on each call; measured from the same stamp as appTotalCost and
        // playTotalCost.
        requestVideoCost = nowMillis() - playRequestStartTime;
        Logger.debug(TAG_SYS_TIME, "onRequestVideo");
    }

    // videoInfoParser开始
    public void onVideoInfoParserStart() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onVideoInfoParserStart ---------------------");
        videoInfoParserStartTime = nowMillis();
        Logger.debug(TAG_SYS_TIME, "onVideoInfoParserStart");
    }

    // ups parseAd_Seg 完成
    public void onUpsParseAdSeg() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onUpsParseAdSeg ---------------------");
        // Measured from onVideoInfoParserStart; onResetUpsParseAdSeg clears it back to 0.
        upsParseAdSegCost = nowMillis() - videoInfoParserStartTime;
        Logger.debug(TAG_SYS_TIME, "onUpsParseAdSeg");

    }

    //播放请求返回开始
    public void onUpsCallbackStart() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onUpsCallbackStart ---------------------");
        upsCallbackStartTime = nowMillis();
        Logger.debug(TAG_SYS_TIME, "onUpsCallbackStart");
    }

    // ups_toMainThread 完成
    public void onUpsToMainThread() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onUpsToMainThread ---------------------");
        // Measured from onUpsCallbackStart; onResetUpsToMainThread clears both values so a later
        // callback is measured afresh.
        upsToMainThreadCost = nowMillis() - upsCallbackStartTime;
        Logger.debug(TAG_SYS_TIME, "onUpsToMainThread");

    }

    //对upsToMainThreadCost和upsCallbackStartTime置0
    public void onResetUpsToMainThread() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onResetD_ups_toMainThread ---------------------");
        upsCallbackStartTime = 0;
        upsToMainThreadCost = 0;
        Logger.debug(TAG_SYS_TIME, "onResetD_ups_toMainThread");

    }

    //对upsParseAdSegCost置0
    public void onResetUpsParseAdSeg() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onResetD_Ups_parseAd_Seg ---------------------");
        upsParseAdSegCost = 0;
        Logger.debug(TAG_SYS_TIME, "onResetD_Ups_parseAd_Seg");

    }

    // 开始设置广告信息
    public void onSetAdvInfoStart() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onSetAdvInfoStart ---------------------");
        advInfoStartTime = nowMillis();
        Logger.debug(TAG_SYS_TIME, "onSetAdvInfoStart");

    }

    //到主线程
    public void onUpsToMainThreadStart() {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onUpsToMainThreadStart ---------------------");
        upsToMainThreadStartTime = nowMillis();
        Logger.debug(TAG_SYS_TIME, "onUpsToMainThreadStart");

    }

    //设置广告信息结束
    public void onSetAdvInfoEnd(boolean hitPreload) {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onSetAdvInfoEnd ---------------------");
        // The baseline depends on the path. A preload hit measures from onSetAdvInfoStart,
        // otherwise from onUpsToMainThreadStart; for example, stamps 2000 and 2300 ending at 2500
        // give 500 or 200.
        if (hitPreload) {
            upsPreAdCost = nowMillis() - advInfoStartTime;
            Logger.debug(TAG_SYS_TIME, "命中预加载 D_UPS_PreAd");
        } else {
            upsPreAdCost = nowMillis() - upsToMainThreadStartTime;
            Logger.debug(TAG_SYS_TIME, "没命中预加载 D_UPS_PreAd");
        }

    }

    /**
     * Exports the costs as doubles under report keys. The three upsCostStats entries are added
     * only when upsCostStats is set, so readers must allow them to be missing.
     */
    public HashMap<String, Double> toDoubleMap() {
        HashMap<String, Double> map = new HashMap<String, Double>();
        map.put("ups_url_req_times", (double) upsUrlReqCost);
        map.put("D_before_videogeted", (double) beforeVideoGettedCost);
        map.put("D_china_mobile_free", (double) chinaMobileFreeCost);
        map.put("D_ui", (double) uiCost);
        map.put("D_makeM3u8", (double) makeM3u8Cost);
        map.put("D_prepareDone", (double) prepareDoneCost);
        map.put("D_create_prepare", (double) createPrepareCost);
        map.put("D_UPS_Pre_Request", (double) requestVideoCost);
        map.put("D_Ups_parseAd_Seg", (double) upsParseAdSegCost);
        map.put("D_ups_toMainThread", (double) upsToMainThreadCost);
        map.put("D_UPS_PreAd", (double) upsPreAdCost);
        map.put("D_Activity_Create_time", (double) activityCreateCost);

        if (upsCostStats != null) {
            map.put("ckeyCost", (double) upsCostStats.ckeyCost);
            map.put("netCost", (double) upsCostStats.netCost);
            map.put("jsonParserCost", (double) upsCostStats.jsonParserCost);
        }
        Logger.debug(TAG_PLAY_TIME, "toMap ----> " + map.toString());
        return map;
    }

    /**
     * Exports the subset that restoreFromMap reads back, including the raw endReqUpsTime stamp.
     * That stamp is only meaningful in the same process, because nowMillis is not wall-clock time.
     */
    public HashMap<String, Long> toLongMap() {
        HashMap<String, Long> map = new HashMap<String, Long>();
        map.put("ups_url_req_times", upsUrlReqCost);
        map.put("D_UPS_Pre_Request", requestVideoCost);
        map.put("D_Ups_parseAd_Seg", upsParseAdSegCost);
        map.put("D_ups_toMainThread", upsToMainThreadCost);
        map.put("D_UPS_PreAd", upsPreAdCost);
        map.put("D_Activity_Create_time", activityCreateCost);
        map.put("endReqUpsTime", reqUpsEndTime);
        Logger.debug(TAG_PLAY_TIME, "toMap ----> " + map.toString());
        return map;
    }

    /**
     * All seven keys written by toLongMap must be present. A missing key gives null, and unboxing
     * it into a long field throws NullPointerException.
     */
    public void restoreFromMap(HashMap<String, Long> map) {
        upsUrlReqCost = map.get("ups_url_req_times");
        requestVideoCost = map.get("D_UPS_Pre_Request");
        upsParseAdSegCost = map.get("D_Ups_parseAd_Seg");
        upsToMainThreadCost = map.get("D_ups_toMainThread");
        upsPreAdCost = map.get("D_UPS_PreAd");
        activityCreateCost = map.get("D_Activity_Create_time");
        reqUpsEndTime = map.get("endReqUpsTime");
    }

    /**
     * Widens the long cost to double; it is 0 until onStartDelegatePlayVideo or restoreFromMap
     * sets it.
     */
    public double getActivityCreateTime() {
        return activityCreateCost;
    }

    /**
     * System.nanoTime is monotonic and not affected by wall-clock changes, but it has no fixed
     * origin, so results only make sense as differences within one process. Dividing by 1000*1000
     * truncates to whole milliseconds.
     */
    private long nowMillis() {
        return System.nanoTime() / (1000 * 1000);
    }

    // ---------------------播放内核启播耗时
    private long playEndTime;

    /**
     * Measures the whole start-up span from the onPlayRequest stamp and logs the summary; call it
     * after the kernel setters if their values should appear in the log.
     */
    public void computePlayTime() {
        playEndTime = nowMillis();
        playTotalCost = playEndTime - playRequestStartTime;
        Logger.debug(TAG_PLAY_TIME, "getPlayTimeContent=" + getPlayTimeContent());
    }

    /**
     * Builds a multi-line text summary. String concatenation writes any kernel field that is not
     * yet set as the text null.
     */
    public String getPlayTimeContent() {
        StringBuilder sb = new StringBuilder();
        sb.append("启播总耗时:").append(playTotalCost);
        sb.append("\n\t\tapp总耗时:" + appTotalCost);
        sb.append("\n\t\t\t\t播放数据接口（ups）请求及解析耗时=").append(upsUrlReqCost);
        sb.append("\n\t\t\t\tups请求结束到调用start耗时=").append(beforeVideoGettedCost);
        sb.append("\n\t\t\t\t构造m3u8耗时=").append(makeM3u8Cost);
        sb.append("\n\t\t\t\t创建内核到调用prepare耗时=").append(createPrepareCost);
        sb.append("\n\t\t播放内核总耗时:" + playCoreTotalCost);
        sb.append("\n\t\t\t\tonprepare总时间=" + onPrepareTotal);
        sb.append("\n\t\t\t\t打开url建联探测流分片头耗时=" + openUrlProbeTime);
        sb.append("\n\t\t\t\t查找流找到解码器获取参数耗时=" + findDecoderTime);
        sb.append("\n\t\t\t\t读第一帧数据耗时=" + firstFrameReadTime);
        sb.append("\n\t\t\t\t渲染第一帧耗时=" + firstFrameRenderTime);
        return sb.toString();
    }

    public void setCustomCost(long cost) {
        customCost = cost;
    }

    /**
     * Stores the kernel-reported value as given; getPlayTimeContent is the only reader.
     */
    public void setOnPrepareTotal(String str) {
        onPrepareTotal = str;
    }

    public void setOpenUrlProbeTime(String str) {
        openUrlProbeTime = str;
    }

    public void setFindDecoderTime(String str) {
        findDecoderTime = str;
    }

    public void setFirstFrameReadTime(String str) {
        firstFrameReadTime = str;
    }

    public void setFirstFrameRenderTime(String str) {
        firstFrameRenderTime = str;
    }

    public void setPlayCoreTotalCost(String str) {
        playCoreTotalCost = str;
    }
    // ---------------------播放内核启播耗时 end

    //  --------------start：通用耗时统计，请求和响应以相同的KEY配对---------------------
    public synchronized void onRequest(String key) {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onRequest:" + key + " ---------------------");
        long starTime = nowMillis();
        // Starting the same key again before its response overwrites the earlier start stamp.
        requestStartTimes.put(key, starTime);
    }

    public synchronized void onResponse(String key) {
        Logger.debug(TAG_PLAY_TIME, "--------------------- onResponse:" + key + " ---------------------");
        long endTime = nowMillis();
        Long starTime = requestStartTimes.get(key);
        // A response with no pending request, including a second response for the same key, is
        // ignored. Removing the start makes each request measurable only once.
        if (starTime != null) {
            long cost = endTime - starTime.longValue();
            responseCosts.put(key, cost);
            requestStartTimes.remove(key);
            Logger.debug(TAG_PLAY_TIME, "onResponse: ---------> " + key + ":" + cost);
        }
    }
    //  --------------END：通用耗时统计---------------------


}
