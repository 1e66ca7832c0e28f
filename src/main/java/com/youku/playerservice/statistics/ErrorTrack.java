/*
 * Turns player error events into error reports for VpmReporter, and sorts numeric error codes into
 * playback phases and description categories. The owning PlaybackTracker stores raw player
 * messages through setErrorMsg, setLoadingMsg and setLoadingEndMsg, and starts or stops the
 * loading timer. onError then picks one code from the payload or the what string and passes it
 * through reportErrorCode to reportErrorTrack. That method reads the stored errorMsg and
 * loadingDuration and pulls ids, sequence numbers and flags from the host. ImpairmentTrack also
 * reads the stored loading messages through the host.
 */
package com.youku.playerservice.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.statistics.report.VpmReporter;
import com.youku.playerservice.util.NetworkUtil2;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.uplayer.PlayerErrorMsg;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;

import java.util.HashMap;

/**
 * 错误统计数据收集类
 */
public class ErrorTrack {
    private static final String TRACK_NAME = "NewErrorTrack";
    /**
     * 错误类型描述
     */
    private static final String PREPARE_ERROR = "播放前准备出错";
    private static final String INTERFACE_ERROR = "播放前接口出错";
    private static final String CDN_ERROR = "CDN资源出错";
    private static final String PREPARE_LOADING_TIMEOUT = "播放前加载超时";
    private static final String PLAYING_LOADING_TIMEOUT = "播放中加载超时";
    private static final String SEEK_ERROR = "播放中seek出错";
    private static final String DECODE_ERROR = "播放中解码出错";
    /**
     * loadingMsg and loadingEndMsg are read by ImpairmentTrack when it reports a stall; errorMsg
     * supplies the CDN IP, URL, via, connList and timing fields to reportErrorTrack.
     */
    public PlayerLoadingEndMsg loadingEndMsg;
    private Context context;
    private PlaybackTracker host;
    public PlayerLoadingMsg loadingMsg;
    public PlayerErrorMsg errorMsg;
    /**
     * loading开始时间ms
     */
    private long startTime = 0;
    /**
     * 记录上一段loading耗时ms
     */
    private long loadingDuration = 0;

    /**
     * host must be non-null; its context is captured once here and later used for the network
     * availability check.
     */
    public ErrorTrack(PlaybackTracker host) {
        context = host.getContext();
        this.host = host;
    }

    /**
     * 设置错误消息
     */
    public void setErrorMsg(Object obj) {
        // String.valueOf turns a null obj into the text "null" before parsing; the parsed message
        // replaces the previous one and stays in place for every later report until the next call.
        errorMsg = PlayerErrorMsg.creat(String.valueOf(obj));
    }

    /**
     * 设置loading消息
     */
    public void setLoadingMsg(Object obj) {
        loadingMsg = PlayerLoadingMsg.creat(String.valueOf(obj));
    }

    /**
     * 设置loadingEnd消息
     */
    public void setLoadingEndMsg(Object obj) {
        loadingEndMsg = PlayerLoadingEndMsg.creat(String.valueOf(obj));
    }

    /**
     * 错误码类型转换，统计自定义错误码范围为：2万-3万
     * 
     * @param type 原始类型
     * @param code 原始错误码
     */
    public static int adjustErrorCode(int type, int code) {
        // Types 101 to 106 map to 20000 plus the type, so type 102 gives 20102 whatever the code
        // is.
        if (type == 102 || type == 101 || type == 103 || type == 104
                || type == 105 || type == 106) {
            return 20000 + type;
        }
        // For type 200 only selected codes survive: a code from -6004 to -6001, or -5001, is
        // negated and added to 20000 (-6002 gives 26002), 40001 and 40002 pass through unchanged,
        // and anything else yields 0, which onError treats as no usable code.
        if (type == 200) {
            if ((code <= -6001 && code >= -6004) || code == -5001) {
                return (20000 + code * -1);
            } else if (code == 40001 || code == 40002) {
                return code;
            } else {
                return 0;
            }
        }
        // Any other type is returned unchanged as the code, so type 300 gives 300 whatever the
        // code is.
        return type;
    }

    public static String describeError(int errorCode) {
        // Each of these hundred-wide blocks shares one message: 20400 to 20499 are looked up as
        // 20400 and 20500 to 20599 as 20500, so 20437 yields the text for 20400; all other codes
        // are looked up as they are.
        if (errorCode >= 20400 && errorCode < 20500) {
            return PlayerUtil.getErrorMessage(20400);
        } else if (errorCode >= 20500 && errorCode < 20600) {
            return PlayerUtil.getErrorMessage(20500);
        } else {
            return PlayerUtil.getErrorMessage(errorCode);
        }
    }

    /**
     * 获取错误描述
     */
    public String getErrorDescription(int errorCode) {
        // 播放中解码出错
        if (errorCode == 13000 || errorCode == 13001 || isSpecialErrorCode(errorCode)) {
            // The checks run in order and the first match wins, so codes inside the broader ranges
            // further down are taken here first: 13000 and 15400 give DECODE_ERROR although they
            // lie in 10000 to 19999.
            return DECODE_ERROR;
        }
        // 播放中seek出错
        if (errorCode == 12000 || errorCode == 12010) {
            // 12000 and 12010 likewise land on SEEK_ERROR before the prepare range is tested.
            return SEEK_ERROR;
        }
        // 播放中超时类型
        if (isPlayingTimeoutCode(errorCode)) {
            return PLAYING_LOADING_TIMEOUT;
        }

        // 播放前超时类型
        if (isPrepareTimeoutCode(errorCode)) {
            return PREPARE_LOADING_TIMEOUT;
        }

        // CDN资源出错
        if (errorCode == 30000
                || (errorCode >= 300001 && errorCode <= 300004)
                || (errorCode >= 31400 && errorCode < 31420)
                || (errorCode >= 33000 && errorCode < 33600)
                || errorCode == 14000 || isPlayerCoreErrorCode(errorCode)) {
            // 14000 lies in the prepare range but is caught here first, so it gives CDN_ERROR;
            // isPlayerCoreErrorCode adds 31000 to 31612, which contains the 31400 to 31419 range.
            return CDN_ERROR;
        }
        if (errorCode == 40001 || errorCode == 40002
                || (errorCode >= 20000 && errorCode < 30000)) {
            // 40001 and 40002 are the pass-through codes of adjustErrorCode, and 20000 to 29999
            // holds its mapped codes such as 20102 or 26002.
            return INTERFACE_ERROR;
        }
        if (errorCode >= 10000 && errorCode < 20000) {
            // Codes from 10000 to 19999 that the decode, seek and CDN checks did not take end
            // here, e.g. 11000.
            return PREPARE_ERROR;
        }

        // Codes that match nothing, such as 0 or -997, get an empty description.
        return "";
    }

    /**
     * 判断播放前超时类型
     */
    private boolean isPrepareTimeoutCode(int errorCode) {
        // Accepts 30010 to 30017 and, in each of the 31900, 32900 and 33900 blocks, the code
        // ending in 10 and those ending in 12 to 17; 32911, for example, is rejected.
        return (errorCode >= 30010 && errorCode <= 30017)
                || (errorCode == 32910)
                || (errorCode >= 32912 && errorCode <= 32917)
                || (errorCode == 33910)
                || (errorCode >= 33912 && errorCode <= 33917)
                || (errorCode == 31910)
                || (errorCode >= 31912 && errorCode <= 31917);
    }

    /**
     * 特殊错误码
     */
    private boolean isSpecialErrorCode(int errorCode) {
        return errorCode == 15400 || errorCode == 15401;
    }

    /**
     * 判断播放中超时类型
     */
    private static boolean isPlayingTimeoutCode(int errorCode) {
        // Accepts 30020 to 30023 and, in each of the 31900, 32900 and 33900 blocks, the codes
        // ending in 20, 22 and 23; 31921, for example, is rejected.
        return (errorCode >= 30020 && errorCode <= 30023) || (errorCode == 32920)
                || (errorCode == 32922) || (errorCode == 32923) || (errorCode == 33920)
                || (errorCode == 33922) || (errorCode == 33923)
                || (errorCode == 31920) || (errorCode == 31922)
                || (errorCode == 31923);
    }

    /**
     * 筛选播放前阶段的错误码
     */
    public boolean isTrackedError(int errorCode) {
        // A code is tracked only when it is outside the playing-phase set (seek, decode, special
        // and playing-timeout codes) and inside the prepare-phase set. 14000 is tracked through
        // the 10000 to 19999 range, 12000 is excluded although it lies in that range, and -997
        // belongs to neither set, so it is not tracked.
        return !(errorCode == 12000 || errorCode == 12010
                || errorCode == 13000 || errorCode == 13001
                || isPlayingTimeoutCode(errorCode) || isSpecialErrorCode(errorCode))
                && (errorCode == 30000 || (errorCode >= 300001 && errorCode <= 300004)
                        || (errorCode >= 10000 && errorCode < 20000)
                        || errorCode == 40001 || errorCode == 40002
                        || (errorCode >= 20000 && errorCode < 30000)
                        || isPrepareTimeoutCode(errorCode)
                        || (errorCode >= 31400 && errorCode < 31420)
                        || (errorCode >= 33000 && errorCode < 33600) || isPlayerCoreErrorCode(errorCode));
    }

    /**
     * 命中这些错误码时，错误上报记为不成功
     */
    public boolean isIgnoredError(int errorCode) {
        // reportErrorTrack stores the negation of this result as isSuccess. Codes outside the
        // list, such as 0, -995 or 300001, are therefore reported as successes, while 12000, 14000
        // or -998 are not.
        return errorCode == 12000 || errorCode == 12010
                || errorCode == 13000 || errorCode == 13001
                || isPlayingTimeoutCode(errorCode)
                || isSpecialErrorCode(errorCode)
                || errorCode == 30000
                || (errorCode >= 10000 && errorCode < 20000)
                || errorCode == 40001 || errorCode == 40002
                || (errorCode >= 20000 && errorCode < 30000)
                || isPrepareTimeoutCode(errorCode)
                || (errorCode >= 31400 && errorCode < 31420)
                || (errorCode >= 33000 && errorCode < 33600)
                || isPlayerCoreErrorCode(errorCode)
                || errorCode == -997 || errorCode == -998 || errorCode == -999;
    }

    private boolean isPlayerCoreErrorCode(int errorCode) {
        // The range is inclusive at both ends; it feeds the CDN description and both the tracked
        // and ignored checks.
        return errorCode >= 31000 && errorCode <= 31612;
    }

    /**
     * 报错误码/事件
     * 
     * @param startReported
     * @param errorCode
     */
    public void reportErrorTrack(boolean startReported, int errorCode,
            PlayParams params, PlayerVideoInfo playerVideoInfo) {
        // Builds one error record and one statistics record, commits both through VpmReporter and
        // logs them. params must be non-null because its bundle is read without a check, while
        // playerVideoInfo and the stored errorMsg may be null and fall back to empty values.
        MotuVideoPlayErrInfo errorInfo = new MotuVideoPlayErrInfo();
        // playWay starts as "net"; with video info it becomes "local" for cached playback and
        // otherwise the source type.
        errorInfo.playWay = "net";
        if (playerVideoInfo != null) {
            errorInfo.videoFormat = StatisticsUtils.getDefinitionName(playerVideoInfo.getSelectedQuality(), playerVideoInfo.getDolbyStreamType());
            errorInfo.playWay = playerVideoInfo.isUseCache() ? "local" : playerVideoInfo.getSourceType();
        }
        // 视频类型
        errorInfo.mediaType = MotuMediaType.VOD;
        errorInfo.isSuccess = !isIgnoredError(errorCode);

        errorInfo.errorMsg = describeError(errorCode);
        // Code 0 is sent as an empty errorCode, while videoErrorCode further down still carries
        // "0".
        errorInfo.errorCode = (errorCode == 0) ? "" : (errorCode + "");

        String cdnIP = "";
        try {
            // errorMsg.IP must be a decimal integer, which intToIp converts to an address; a parse
            // failure is printed and leaves cdnIP empty.
            if (errorMsg != null) {
                cdnIP = NetworkUtil2.intToIp(Integer
                        .parseInt(errorMsg.IP));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With an error message the parsed IP, possibly empty, is used; without one the video's
        // local path is used, or an empty string when there is no video info.
        errorInfo.cdnIP = (errorMsg != null ? cdnIP : (playerVideoInfo != null ? playerVideoInfo.getLocalPath() : ""));

        errorInfo.extInfoData = new HashMap<>();
        errorInfo.extInfoData.put("codeVersion", "1.0");
        errorInfo.extInfoData.put("vvId", host.getVvId());
        // 事件顺序作为vpm区分因子（唯一键）
        errorInfo.extInfoData.put("VPMIndex", String.valueOf(host.nextSequence()));
        // 视频类型
        errorInfo.extInfoData.put("videoType", playerVideoInfo != null ? playerVideoInfo.getCtype() : "");
        errorInfo.extInfoData.put("multiCDN", playerVideoInfo != null ? String.valueOf(playerVideoInfo.checkOttStream()) : "");
        errorInfo.extInfoData.put("shiftCDN", host.getShiftCdn(params));
        errorInfo.extInfoData.put("vid", (playerVideoInfo != null ? playerVideoInfo.getVid() : ""));
        errorInfo.extInfoData.put("showId", playerVideoInfo != null ? playerVideoInfo.getEncodeId() : "");
        errorInfo.extInfoData.put("psid", playerVideoInfo != null ? playerVideoInfo.getPsid() : "");
        // quitType defaults to an empty string when the bundle lacks it.
        errorInfo.extInfoData.put("quitType", params.getBundle().getString("quitType", ""));
        errorInfo.extInfoData.put("userId", host.getUserId());
        // A failure in the host lookups or in getCurrentUrl is printed and skips the rest of this
        // block, so isCDN, URL, IP, via or connList may be missing from the map.
        try {
            errorInfo.extInfoData.put("isCDN", host.getCdnFlag(params));

            // Without a stored error message the URL comes from the host's vvTracker for the
            // current video.
            errorInfo.extInfoData.put("URL", errorMsg != null ? errorMsg.URL : host.vvTracker.getCurrentUrl(playerVideoInfo));
            errorInfo.extInfoData.put("IP", errorInfo.cdnIP);
            errorInfo.extInfoData.put("via", errorMsg != null ? errorMsg.via : "");
            errorInfo.extInfoData.put("connList", errorMsg != null ? errorMsg.connList : "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // isRtmpe defaults to "0" and is overwritten with the play type when video info exists.
        errorInfo.extInfoData.put("isRtmpe", "0");
        if (playerVideoInfo != null) {
            errorInfo.extInfoData.put("isRtmpe", String.valueOf(playerVideoInfo.getPlayType()));
        }

        errorInfo.extInfoData.put("decodingType", StatisticsUtils.getDecodingTypeName(playerVideoInfo));
        // 客户端出口ip
        try {
            errorInfo.extInfoData.put("clientIP", "");
            // Each link of the chain is null-checked, so clientIP stays empty unless the UPS
            // client address is present.
            if (playerVideoInfo != null && playerVideoInfo.getVideoInfo() != null &&
                    playerVideoInfo.getVideoInfo().getUps() != null && playerVideoInfo.getVideoInfo().getUps().ups_client_netip != null) {
                errorInfo.extInfoData.put("clientIP", playerVideoInfo.getVideoInfo().getUps().ups_client_netip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 网络状态
        if (NetworkUtil2.isNetworkAvailable(context)) {
            // brokenLink is "0" when the network is available at report time and "1" otherwise.
            errorInfo.extInfoData.put("brokenLink", "0");
        } else {
            errorInfo.extInfoData.put("brokenLink", "1");
        }
        // vvSource may be null when the bundle lacks it.
        errorInfo.extInfoData.put("vvSource", params.getBundle().getString("vvSource"));
        errorInfo.extInfoData.put("videoCode", host.getVideoCodeValue());
        errorInfo.extInfoData.put("videoErrorCode", String.valueOf(errorCode));
        errorInfo.extInfoData.put("sourceIdentity", "示例视频");

        MotuVideoPlayErrStatisticsInfo errorStatisticsInfo = new MotuVideoPlayErrStatisticsInfo();
        errorStatisticsInfo.extStatisticsData = new HashMap<>();
        // loading2backtime is the last completed loading duration in ms, or -1 when none was
        // recorded; KTime and CDNTime are parsed from the error message strings and are 0 without
        // one.
        errorStatisticsInfo.extStatisticsData.put("loading2backtime", loadingDuration > 0 ? parseDuration(loadingDuration + "") : -1d);
        errorStatisticsInfo.extStatisticsData.put("KTime", errorMsg != null ? parseDuration(errorMsg.KTime) : 0d);
        errorStatisticsInfo.extStatisticsData.put("CDNTime", errorMsg != null ? parseDuration(errorMsg.CDNTime) : 0d);
        errorStatisticsInfo.extStatisticsData.put("speedX", host.elapsedTime);

        VpmReporter.commitVideoPlayErr(errorInfo, errorStatisticsInfo, startReported);

        // The same maps are logged under TRACK_NAME after the commit.
        StatisticsUtils.logSection(TRACK_NAME, "error", errorInfo.toMap(), errorStatisticsInfo.toMap());
    }

    private double parseDuration(String msStr) {
        return StatisticsUtils.parseDoubleSafe(msStr);
    }

    /**
     * 处理错误码
     *
     */
    public void onError(Context context, String what,
            PlayParams playParams, PlayerVideoInfo playerVideoInfo, StatisticsPayload payload) {
        // An empty or null what ends handling without any report, even when the payload holds a
        // code.
        if (TextUtils.isEmpty(what)) {
            return;
        }
        // startReported is read from the host once and passed unchanged down to VpmReporter.
        boolean startReported = host.startReported;

        // The code is chosen by priority: stage 29200 first, then a nonzero result of
        // adjustErrorCode on the payload info, then any stage of 10000 or more, and last the what
        // string. For example, info type 102 yields 20102 even when the stage is 15000.
        if (payload != null && payload.stage == 29200) {
            reportErrorCode(startReported, 29200, playParams, playerVideoInfo);
        } else if (payload != null && payload.info != null && adjustErrorCode(payload.info.getErrorType(), payload.info.getErrorCode()) != 0) {
            reportErrorCode(startReported, adjustErrorCode(payload.info.getErrorType(), payload.info.getErrorCode()), playParams, playerVideoInfo);
        } else if (payload != null && payload.stage >= 10000) {
            reportErrorCode(startReported, payload.stage, playParams, playerVideoInfo);
        } else if (!TextUtils.isEmpty(what) && (what.equals("-997") || what.equals("-998") || what.equals("-995"))) {
            // what must be numeric here; otherwise Integer.valueOf throws NumberFormatException
            // and nothing is reported.
            reportErrorCode(startReported, Integer.valueOf(what), playParams, playerVideoInfo);
        } else {
            reportErrorCode(startReported, Integer.valueOf(what), playParams, playerVideoInfo);
        }
    }

    /**
     * Every report from onError goes through this method, and a subclass can override it to
     * intercept or change the code.
     */
    protected void reportErrorCode(boolean startReported, int ec,
            PlayParams params, PlayerVideoInfo playerVideoInfo) {
        reportErrorTrack(startReported, ec, params, playerVideoInfo);
    }

    /**
     * 开始loading计时
     */
    public void startLoadingTimer() {
        // Dividing nanoTime by 1000000 gives monotonic milliseconds that do not follow wall-clock
        // changes.
        startTime = System.nanoTime() / 1000000;
    }

    /**
     * 重置loading计时器
     */
    public void resetLoadingTimer() {
        // With startTime at 0, a following stopLoadingTimer leaves loadingDuration unchanged.
        startTime = 0;
    }

    public void stopLoadingTimer() {
        // Only a running timer updates the duration: a start at 5000 ms and a stop at 6200 ms
        // store 1200, which reportErrorTrack sends as loading2backtime. startTime is not cleared
        // here, so a second stop measures again from the same start.
        if (startTime > 0) {
            loadingDuration = System.nanoTime() / 1000000 - startTime;
        }
    }

}
