/*
 * Builds and sends two kinds of playback monitoring records through VpmReporter: a clarity-change
 * record and a seek-type record (changeType 2). A clarity change is bracketed by two calls.
 * startChange stamps the from/to clarity and a monotonic start time, and commitChange reports and
 * then clears the per-change fields. The seek path runs markSwitchStart, then onSwitchReady, then
 * the next onProgress, which sends the record once and clears the pending state. onProgress also
 * keeps lastPlaySecond and the played-seconds count that both reports include.
 */
package com.youku.playerservice.statistics.track;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.statistics.PlaybackTracker;
import com.youku.playerservice.statistics.StatisticsUtils;
import com.youku.playerservice.statistics.report.VpmReporter;
import com.youku.upsplayer.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ClarityChangeTracker {
    private static final String LOG_TAG = "NewOneChangeTrack";

    private double frameRate;
    private double avgBitrate;
    private double playSeconds;
    private double elapsedMs;
    /**
     * Last whole second seen by onProgress; it is -1 until the first progress callback, so that
     * callback always counts as a new second.
     */
    private double lastPlaySecond = -1;

    private PlaybackTracker sessionInfo;
    private long startTime;
    private int fromClarity = -1;
    private int toClarity = -1;
    private String extraParams;
    private int streamType;
    private int vpmIndex;
    /**
     * changeCount and totalChangeTime add up across changes, and reset never clears them;
     * totalChangeTime is in milliseconds.
     */
    public double changeCount;
    public double totalChangeTime;
    private boolean tracking;
    private long switchStartMs;
    private long switchElapsed;
    private PlayerVideoInfo sdkVideoInfo;
    /**
     * Second at which the pending switch began, or -1 when none is pending; onSwitchReady only
     * times the switch, and onProgress only reports it, when this is not -1.
     */
    private double switchPosition = -1;
    private double bitrateSample;

    public ClarityChangeTracker(PlaybackTracker sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public ClarityChangeTracker setFrameRate(double frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public ClarityChangeTracker setAvgBitrate(double avgBitrate) {
        this.avgBitrate = avgBitrate;
        return this;
    }

    public ClarityChangeTracker setVpmIndex(int vpmIndex) {
        this.vpmIndex = vpmIndex;
        return this;
    }

    public ClarityChangeTracker setBitrateSample(double bitrateSample) {
        this.bitrateSample = bitrateSample;
        return this;
    }

    public void startChange(int streamType, int fromClarity, int toClarity) {
        this.fromClarity = fromClarity;
        this.toClarity = toClarity;
        this.streamType = streamType;

        // Millisecond reading from the monotonic clock; reportClarityChange subtracts it from a
        // later reading to get timeConsume.
        startTime = System.nanoTime() / 1000000;
    }

    public void markSwitchStart() {
        // If no progress has arrived yet this copies -1, which leaves the switch untimed and
        // unreported.
        switchPosition = lastPlaySecond;
        switchElapsed = 0;
        tracking = false;
        switchStartMs = System.currentTimeMillis();
    }

    public void onSwitchReady(PlayerVideoInfo sdkVideoInfo) {
        double position = lastPlaySecond;
        // Arms the report for the next onProgress. changeCount grows on every call, but
        // totalChangeTime only when a start position was captured; for example, a start at 10000
        // ms and ready at 10350 ms adds 350.
        tracking = true;
        this.sdkVideoInfo = sdkVideoInfo;
        if (switchPosition != -1) {
            switchElapsed = System.currentTimeMillis() - switchStartMs;
            totalChangeTime += switchElapsed;
        }
        changeCount++;
    }

    public void commitChange(PlayerVideoInfo sdkVideoInfo, boolean succ, boolean isLive) {
        reportClarityChange(sdkVideoInfo, succ, isLive);
        // reset clears only per-change measurements; the seek fields, streamType, extraParams and
        // the running totals keep their values.
        reset();
    }

    private void reset() {
        frameRate = 0;
        avgBitrate = 0;
        playSeconds = 0;
        elapsedMs = 0;
        fromClarity = -1;
        toClarity = -1;
        vpmIndex = 0;
        startTime = 0;
        bitrateSample = 0;
    }

    public void onProgress(int progress, int secondaryProgress) {
        // Integer division truncates, so 2500 ms gives second 2.
        int playSecond = progress / 1000;

        // Fires once per armed switch; clearing the three fields stops later progress calls from
        // sending it again.
        if (tracking && switchPosition != -1) {
            reportSeek(sdkVideoInfo, switchPosition, playSecond, switchElapsed);
            tracking = false;
            switchPosition = -1;
            switchElapsed = 0;
        }

        // Counts distinct seconds rather than wall time: a jump from second 5 to second 40 adds
        // one, not 35.
        if (lastPlaySecond != playSecond) {
            lastPlaySecond = playSecond;
            playSeconds++;
        }
    }

    private double parseDoubleSafe(String s) {
        double ret = 0;
        try {
            // Text that cannot be parsed yields 0 instead of an exception.
            ret = Double.valueOf(s);
        } catch (Exception ex) {
        }
        return ret;
    }

    private void reportSeek(PlayerVideoInfo sdkVideoInfo, double fromPosition, double playSecond, double elapsed) {
        if (sdkVideoInfo == null) {
            Logger.d(LOG_TAG, "commit oneChange --> sdkvideoInfo is null.");
            return;
        }

        if (sdkVideoInfo.getUpsParams() == null) {
            Logger.d(LOG_TAG, "commit oneChange --> playvideoinfo is null.");
            return;
        }

        elapsedMs = System.nanoTime() / 1000000 - startTime;

        Map<String, String> metrics = new HashMap<>();
        metrics.put("changeType", 2 + "");

        // Here the before and after states are the start second and the current second as decimal
        // text, for example 12.0 and 15.0.
        fillCommonParams(metrics, sdkVideoInfo, fromPosition + "", playSecond + "", false);

        Map<String, Double> details = new HashMap<>();
        try {
            // extraParams is read as key=value pairs joined by &; for a=1.5&b=x&c the details get
            // a=1.5 and b=0, and c is skipped because it has no value.
            String[] part = extraParams.split("&");
            if (part != null) {
                for (String aPart : part) {
                    String[] pair = aPart.split("=");
                    if (pair != null && pair.length == 2) {
                        details.put(pair[0], parseDoubleSafe(pair[1]));
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        fillTimingParams(details, sdkVideoInfo, elapsed);

        VpmReporter.commitOneChange(metrics, details);
        StatisticsUtils.logSection(LOG_TAG, "seek埋点", metrics, details);
    }

    private void reportClarityChange(PlayerVideoInfo sdkVideoInfo, boolean succ, boolean isLive) {
        if (sdkVideoInfo == null) {
            Logger.d("", "commit oneChange --> sdkvideoInfo is null.");
            return;
        }

        if (sdkVideoInfo.getUpsParams() == null) {
            Logger.d("", "commit oneChange --> playvideoinfo is null.");
            return;
        }

        // Milliseconds since startChange, on the same monotonic clock.
        elapsedMs = System.nanoTime() / 1000000 - startTime;

        Map<String, String> metrics = new HashMap<String, String>();
        // Clarity codes become display names, with the Dolby stream type taken into account.
        String fromState = StatisticsUtils.getDefinitionName(fromClarity, sdkVideoInfo.getDolbyStreamType());
        String toState = StatisticsUtils.getDefinitionName(toClarity, sdkVideoInfo.getDolbyStreamType());
        metrics.put("changeType", "0");
        metrics.put("isSuccess", succ ? "1" : "0");

        fillCommonParams(metrics, sdkVideoInfo, fromState, toState, isLive);

        Map<String, Double> details = new HashMap<>();
        details.put("videoFrameRate", frameRate);
        details.put("avgVideoBitrate", avgBitrate);

        fillTimingParams(details, sdkVideoInfo, elapsedMs);

        VpmReporter.commitOneChange(metrics, details);
        StatisticsUtils.logSection(LOG_TAG, "切换清晰度监控埋点", metrics, details);
    }

    private void fillCommonParams(Map<String, String> metrics, PlayerVideoInfo sdkVideoInfo, String fromClarity, String toClarity, boolean isLive) {
        metrics.put("codeVersion", "1.0");
        metrics.put("vvId", sessionInfo.getVvId());
        // The numeric media-type value, chosen by isLive, is sent as text.
        metrics.put("mediaType", (isLive ? MotuMediaType.LIVE.getValue() : MotuMediaType.VOD.getValue()) + "");
        metrics.put("videoCode", sdkVideoInfo.getUpsParams().getBundle().getString("videoCodec"));
        metrics.put("videoFormat", StatisticsUtils.getDefinitionName(sdkVideoInfo.getSelectedQuality(), sdkVideoInfo.getDolbyStreamType()));
        // Cached playback is reported as local whatever the source type.
        metrics.put("playWay", sdkVideoInfo.isUseCache() ? "local" : sdkVideoInfo.getSourceType());
        metrics.put("decodingType", StatisticsUtils.getDecodingTypeName(sdkVideoInfo));
        metrics.put("vid", sdkVideoInfo.getVid());
        metrics.put("psid", sdkVideoInfo.getPsid());

        // The before and after fields carry clarity names for a clarity record and seconds for a
        // seek record.
        metrics.put("VPMIndex", vpmIndex + "");
        metrics.put("changeStateBefore", fromClarity);
        metrics.put("changeStateAfter", toClarity);
    }

    private void fillTimingParams(Map<String, Double> details, PlayerVideoInfo sdkVideoInfo, double elapsedMs) {
        details.put("timeConsume", elapsedMs);
        details.put("videoPlayDuration", (double) sdkVideoInfo.getDuration());
        // playSeconds counts distinct seconds, so this scales that count to milliseconds; for
        // example, 30 seconds gives 30000.
        details.put("PlayTime", playSeconds * 1000);
        details.put("currentPosition", (double) sdkVideoInfo.getPlayPosition());
    }

}
