/*
 * Collects ad playback failures and ad skips for one video view and reports them through
 * MotuVideoPlayerMonitor, driven by the player's ad callbacks. onAdInfoLoaded parses the ad
 * payload into videoAdvInfo and classifies adTrackType, and the start and end callbacks keep the
 * playing flags and the count of started pre-rolls. onAdPlayError, onUpsError and onAdSDKError
 * fill the shared adErrorInfo record and may set hasAdError. onSkipAd fills a separate skip record
 * and sets skipAdPending. onVVBegin then commits whichever record is flagged, so each error
 * callback overwrites fields the previous one wrote, while firstErrorAdvid keeps the first failing
 * ad.
 */
package com.youku.playerservice.statistics;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrorInfo;
import com.youku.player.log.PlayerLog;
import com.youku.playerservice.ad.AdEventListener;
import com.youku.playerservice.ad.AdvInfo;
import com.youku.playerservice.ad.AdvInfoParser;
import com.youku.playerservice.ad.VideoAdvInfo;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.event.PlayEvent;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.util.NetworkUtil2;
import com.youku.playerservice.util.PlayerConstants;
import com.youku.uplayer.PlayerErrorMsg;

import java.util.HashMap;
import java.util.List;

/**
 * 多广告埋点逻辑（新版）
 */
public class NewAdTrack implements AdEventListener {
    /**
     * 广告类型
     */
    private static final String VIDEO_TYPE = "视频";
    private static final String PICTURE_TYPE = "图片";
    /**
     * Reported as adType in place of the video label whenever isTrueView holds for the ad.
     */
    private static final String TRUE_VIEW = "trueview";

    private static final String TAG = "NewAdTrack";

    private static final String EMPTY = "";
    private static final String CODE_1 = "1";
    private static final String CODE_2 = "2";
    private static final String CODE_3 = "3";
    private static final String CODE_4 = "4";
    private static final String CODE_5 = "5";
    private static final String CODE_6 = "6";
    /**
     * Phase labels written to adPhase; getAdPhase maps SDK type 1 or 5 to PRE_ROLL and 8 to
     * MID_ROLL.
     */
    private static final String PRE_ROLL = "前贴";
    private static final String MID_ROLL = "中插";
    private static final String EMPTY_VALUE = "";
    /**
     * Of these, onUpsError checks 62001 and 62002, which select error type "2" and keep the
     * payload's own code.
     */
    private static final int UPS_ERROR_62001 = 62001;
    private static final int UPS_ERROR_62002 = 62002;
    private static final int UPS_ERROR_62003 = 62003;
    private static final int UPS_ERROR_62004 = 62004;
    private static final int SDK_ERROR_63001 = 63001;
    /**
     * onSkipAd reports 65001 when the back button caused the skip and 65002 otherwise.
     */
    private static final int SKIP_ERROR_65001 = 65001;
    private static final int SKIP_ERROR_65002 = 65002;
    private static final int SDK_ERROR_66001 = 66001;
    /**
     * Numeric flags are turned into strings for the report fields, so isVip becomes "1" or "0".
     */
    private static final int CODE_ZERO = 0;
    private static final int CODE_ONE = 1;

    //-------------------- 信息收集类--START --------------------//
    /**
     * 正常广告
     */
    /**
     * 用户信息
     */
    private PlaybackTracker userInfo;
    /**
     * 播放错误信息收集
     */
    private MotuAdPlayErrorInfo adErrorInfo;
    /**
     * 播放错误信息统计
     */
    private MotuAdPlayErrStatisticsInfo adErrorStatistics;

    /**
     * 跳过广告
     */
    /**
     * 播放错误信息收集
     */
    private MotuAdPlayErrorInfo skipAdErrorInfo;
    /**
     * 播放错误信息统计
     */
    private MotuAdPlayErrStatisticsInfo skipAdStatistics;
    /**
     * Set by onSkipAd and cleared by onPreAdStart; if still true at onVVBegin, the skip record is
     * committed.
     */
    private boolean skipAdPending;
    /**
     * Kept across calls, so a later ad error whose object is null reuses the previous URL, IP, via
     * and connList.
     */
    private PlayerErrorMsg playerErrorMsg;
    //-------------------- 信息收集类--END --------------------//

    /**
     * 是否为广告播放的异常
     */
    private boolean hasAdError = false;
    /**
     * 是否正在播放前贴广告
     */
    private boolean preAdPlaying;
    /**
     * 是否正在播放中插广告
     */
    private boolean midAdPlaying;
    //-------------------- 上报广告时长需要数据 --START --------------------//
    /**
     * 前贴广告开始时间
     */
    private long preAdStartTime;
    /**
     * 前贴广告结束时间
     */
    private long preAdEndTime;
    /**
     * 广告曝光次数
     */
    private int exposureCount;
    //-------------------- 上报广告时长需要数据 --END --------------------//
    /**
     * 当前为第几个广告
     */
    private int currentAdIndex = 0;
    /**
     * 视频广告总个数
     */
    private int adCount = 0;
    /**
     * 广告播放失败个数
     */
    private int adFailCount = 0;
    /**
     * 第一个播放失败广告的ID
     */
    private String firstErrorAdvid = "-1";

    /**
     * The activity from the controller; only setReqAdState reads it, to check network
     * availability.
     */
    private Context context;
    /**
     * 专辑视频广告信息描述
     */
    private VideoAdvInfo videoAdvInfo;
    /**
     * 广告列表大小
     */
    private int adListSize;

    /**
     * EMPTY until onAdInfoLoaded classifies the payload; a parsed payload with a null or empty
     * list and no AT "76" entry leaves the previous value.
     */
    private TrackAdType adTrackType = TrackAdType.EMPTY;
    /**
     * 是否是在线广告
     */
    private String isReqAd;

    /**
     * Each instance owns two independent record and statistics pairs, one for play errors and one
     * for skips, so committing one leaves the other's fields untouched.
     */
    public NewAdTrack(PlayerTrackController playerTrackController, PlaybackTracker userInfo) {

        this.userInfo = userInfo;
        adErrorInfo = new MotuAdPlayErrorInfo();
        adErrorStatistics = new MotuAdPlayErrStatisticsInfo();

        skipAdErrorInfo = new MotuAdPlayErrorInfo();
        skipAdStatistics = new MotuAdPlayErrStatisticsInfo();

        // Only the activity is taken from the controller; the controller itself is not kept.
        this.context = playerTrackController.getActivity();
    }

    /**
     * Milliseconds from System.nanoTime, not wall-clock time, so it is comparable only with other
     * getNowMillis values; 0 until onPreAdEnd runs.
     */
    public long getPreAdEndTime() {
        return preAdEndTime;
    }

    /**
     * 视频vv开始时提交广告错误统计
     */
    public void onVVBegin() {
        // The error record is committed before the skip record, each gated by its own flag;
        // neither flag is cleared here, so a second call reports both again.
        PlayerLog.debug(TAG, "-----> onVVBegin.");
        commitAdPlayErrorStatistics();
        commitSkipAdError();
    }

    /**
     * 是否是在线广告
     *
     * @param reqType 0 发送出去的状态， 1 返回的状态；
     * @param reqSucc reqType=1 &reqSucc=true,请求成功返回且成功获取到广告；reqType=1&&reqSucc=false,请求返回但是失败；
     */
    public void setReqAdState(int reqType, boolean reqSucc) {
        // Outcomes map to isReqAd as: sent with network "0", sent without network "3", returned
        // with ads "2", returned without "1"; any other reqType keeps the previous value.
        if (reqType == 0) {
            if (NetworkUtil2.isNetworkAvailable(context)) {
                isReqAd = CODE_ZERO + "";
            } else {
                isReqAd = CODE_3;
            }
        } else if (reqType == 1) {
            if (reqSucc) {
                isReqAd = CODE_2;
            } else {
                isReqAd = CODE_ONE + "";
            }
        }
    }

    /**
     * 正在播放前贴或中插广告{@link #preAdPlaying}
     *
     * @return 是否是广告
     */
    public boolean isAdPlaying() {
        // True during either a pre-roll or a mid-roll; isAdRelatedError uses it to admit codes
        // 1006, 1002, 1008 and 2004.
        return preAdPlaying || midAdPlaying;
    }

    @Override
    public void onPreAdStart(int position) {
        // Only the first start sets the time, so with several pre-rolls it keeps the first ad's
        // start.
        if (preAdStartTime == 0) {
            preAdStartTime = getNowMillis();
        }

        preAdPlaying = true;
        VideoAdvInfo advInfoParser = videoAdvInfo;
        // This counts started pre-roll ads, so it is 1 after the first start. onAdPlayError reads
        // VAL at this index minus one (the ad now playing), and onSkipAd subtracts it from adCount.
        ++currentAdIndex;
        if (null != advInfoParser) {
            // adCount is taken from the list size once; later starts keep that first value.
            if (advInfoParser.VAL != null && adCount == 0) {
                adCount = advInfoParser.VAL.size();
            }
            adErrorInfo.isOnline = CODE_ONE + "";

            // The skip record's type, phase and adType are primed from the first ad, so a skip
            // reported without an AdvInfo still carries them; onSkipAd overwrites adType when it
            // gets the skipped ad.
            skipAdErrorInfo.adErrorType = CODE_4;
            skipAdErrorInfo.adPhase = PRE_ROLL;
            AdvInfo firstAd = getFirstAd(advInfoParser);
            if (null != firstAd) {
                skipAdErrorInfo.adType = isTrueView(firstAd) ? TRUE_VIEW : VIDEO_TYPE;
            }
        }

        // A new pre-roll start cancels an earlier pending skip, so only a skip with no later start
        // is committed at onVVBegin.
        skipAdPending = false;

        PlayerLog.debug(TAG, "----------------onPreAdStart ----->");
        PlayerLog.debug(TAG, "onPreAdStart -----> mCurrentADIndex :" + currentAdIndex);
        PlayerLog.debug(TAG, "<-----onPreAdStart ----------------");

    }

    /**
     * Each end overwrites preAdEndTime, so getPreAdEndTime gives the last pre-roll's end while
     * preAdStartTime keeps the first start.
     */
    @Override
    public void onPreAdEnd(int position) {
        //前贴广告结束时间，单位：ms
        preAdEndTime = getNowMillis();
        preAdPlaying = false;
        PlayerLog.debug(TAG, "----------------onPreAdEnd ------------");

    }

    @Override
    public void onMidAdStart(int position) {
        PlayerLog.debug(TAG, "----------------onMidAdStart ------------");
        // A playing mid-roll also makes isSkipAdPlaying true, which admits codes 2201, 1002, 1008
        // and 2004.
        midAdPlaying = true;
    }

    @Override
    public void onMidAdEnd(int position) {
        PlayerLog.debug(TAG, "----------------onMidAdEnd ------------");
        midAdPlaying = false;
    }

    /**
     * Fills adErrorInfo for a player error during ad playback and returns true; it returns false
     * with the record untouched when either argument is null, the code is not ad-related, or no
     * parsed ad exists at the current index.
     */
    @Override
    public boolean onAdPlayError(MediaPlayer mp, int what, int extra, int errorCode, Object obj, final PlayParams playParams, PlayerVideoInfo playerVideoInfo) {
        if (null == playParams || null == playerVideoInfo) {
            return false;
        }

        // Errors that are not ad-related are ignored entirely; an ad error is handled here (true).
        if (!isAdRelatedError(what)) {
            return false;
        }

        // Parsed before the index check, so even an error dropped below replaces the stored
        // message.
        if (obj != null) {
            playerErrorMsg = PlayerErrorMsg.creat(obj + "");
        }

        VideoAdvInfo advInfoParser = videoAdvInfo;
        // Nothing is recorded when the index is past the list. With 3 ads and currentAdIndex 4,
        // the error is dropped.
        int adIndex = currentAdIndex > 0 ? currentAdIndex - 1 : 0;
        if (null == advInfoParser || null == advInfoParser.VAL || advInfoParser.VAL.size() <= adIndex) {
            return false;
        }
        AdvInfo adInfo = advInfoParser.VAL.get(adIndex);
        // Extra code 31404 also advances currentAdIndex, so a following error with no start in
        // between is matched to the next ad.
        if (extra == 31404) {
            ++currentAdIndex;
        }
        // Every accepted error counts, so two errors on one ad add two failures.
        ++adFailCount;
        if (null != adInfo) {
            adErrorInfo.adType = isTrueView(adInfo) ? TRUE_VIEW : VIDEO_TYPE;
        }

        // Fills adCount when an error arrives before any onPreAdStart has set it.
        if (adCount == 0 && null != advInfoParser && null != advInfoParser.VAL) {
            adCount = advInfoParser.VAL.size();
        }

        adErrorInfo.adErrorCode = String.valueOf(extra);
        // isReqAd is copied at error time, so a later setReqAdState leaves this record unchanged
        // until the next error.
        adErrorInfo.isReqAd = isReqAd;

        adErrorInfo.isOnline = String.valueOf(CODE_ONE);

        // Keeps only the first failing ad's VID; the commit sends it as adVid.
        recordFirstErrorAdvid(adInfo);

        // hasAdError is set here only when the payload's P is "7"; with other payloads the error
        // is recorded but onVVBegin commits it only if another callback sets the flag.
        if (null != advInfoParser && !TextUtils.isEmpty(advInfoParser.P) && advInfoParser.P.equals("7")) {
            hasAdError = true;
            adErrorInfo.adErrorType = CODE_4;
            adErrorInfo.adPhase = PRE_ROLL;
        }

        // A fresh map per error, so only the latest error's extra fields reach the commit, which
        // then adds adVid.
        adErrorInfo.extInfoData = new HashMap<>();
        String psid = null != playerVideoInfo ? playerVideoInfo.getPsid() : EMPTY;
        adErrorInfo.extInfoData.put("sessionId", TextUtils.isEmpty(psid) ? PlayerConstants.DEFAULT_SESSION_ID : psid);
        // playerVideoInfo is non-null here because of the first guard; the CDN flag comes from the
        // tracker passed to the constructor.
        adErrorInfo.extInfoData.put("isCDN", userInfo.getCdnFlag(playerVideoInfo.getUpsParams()));
        adErrorInfo.extInfoData.put("URL", playerErrorMsg != null ? playerErrorMsg.URL : EMPTY);
        // If reading the IP throws, the trace is printed and the entry is left out; via and
        // connList are still written.
        try {
            adErrorInfo.extInfoData.put("cdnIP", playerErrorMsg != null ? playerErrorMsg.IP : EMPTY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adErrorInfo.extInfoData.put("via", playerErrorMsg != null ? playerErrorMsg.via : EMPTY);
        adErrorInfo.extInfoData.put("connList", playerErrorMsg != null ? playerErrorMsg.connList : EMPTY);

        PlayerLog.debug(TAG, "----------------onAdPlayError ----->");
        PlayerLog.debug(TAG, "onAdPlayError -----> mCurrentADIndex :" + currentAdIndex);
        PlayerLog.debug(TAG, "onAdPlayError -----> mAdFailCount :" + adFailCount);
        PlayerLog.debug(TAG, "onAdPlayError -----> isOnline :" + adErrorInfo.isOnline);
        PlayerLog.debug(TAG, "onAdPlayError -----> mFirErrorAdvid :" + firstErrorAdvid);
        PlayerLog.debug(TAG, "onAdPlayError -----> mExtInfo.adErrorCode :" + adErrorInfo.adErrorCode);
        PlayerLog.debug(TAG, "onAdPlayError -----> extInfoData :" + (null != adErrorInfo.extInfoData ? adErrorInfo.extInfoData.toString() : EMPTY));
        PlayerLog.debug(TAG, "<-----onAdPlayError ----------------");
        return true;
    }

    /**
     * 判断错误码是否与广告播放相关
     */
    private boolean isAdRelatedError(int what) {
        // Four codes count as ad errors in any state; 1006, 1002, 1008 and 2004 count while any ad
        // plays and 2201 only during a mid-roll. Example: 1006 with both playing flags false is
        // rejected.
        if (what == 2005
                || what == 2205
                || what == 1110
                || what == 2200
                || (what == 1006 && isAdPlaying())
                || (what == 2201 && isSkipAdPlaying())
                || (what == 1002 && (isAdPlaying() || isSkipAdPlaying()))
                || (what == 1008 && (isAdPlaying() || isSkipAdPlaying()))
                || (what == 2004 && (isAdPlaying() || isSkipAdPlaying()))) {
            return true;
        }
        return false;
    }

    /**
     * 检测是不是只有视频广告
     * 如果有图片广告就认为不是视频广告来计算时长
     *
     * @param videoAdvInfo
     * @return 如果是纯视频广告就返回true
     */
    private boolean isVideoOnlyAd(VideoAdvInfo videoAdvInfo) {
        // Starts true, so a null payload, null list or empty list all count as video-only; any
        // entry with AT "76" makes it false.
        boolean isVideoOnly = true;
        if (null != videoAdvInfo) {
            List<AdvInfo> AL = videoAdvInfo.VAL;

            if (AL != null) {
                int adNum = AL.size();
                if (adNum == 0) {
                    PlayerLog.debug(TAG, "全屏广告VC:为空");
                }

                for (int i = 0; i < adNum; i++) {
                    String adOffset = AL.get(i).AT;

                    if (adOffset.equals("76")) {
                        isVideoOnly = false;
                        break;
                    }
                }
            }
        }
        return isVideoOnly;
    }

    @Override
    public void onAdInfoLoaded(PlayerVideoInfo playerVideoInfo) {
        // Without video info nothing is parsed, and videoAdvInfo and adTrackType keep their
        // earlier values.
        if (playerVideoInfo.getVideoInfo() != null) {
            String ad = playerVideoInfo.getVideoInfo().getAd();
            videoAdvInfo = AdvInfoParser.parse(ad);

            VideoAdvInfo advInfo = videoAdvInfo;

            // A null parse result is TIMEOUT; an AT "76" entry gives PICTURE; a video-only list is
            // VIDEO unless any entry is trueview. Example: three entries, the second with EM.SKIP
            // set, give TRUE_VIEW.
            if (null == advInfo) {
                adTrackType = TrackAdType.TIMEOUT;
            } else {
                if (isVideoOnlyAd(advInfo)) {
                    if (null != advInfo && null != advInfo.VAL) {
                        // adListSize is recorded even for an empty list, which leaves adTrackType
                        // unchanged.
                        adListSize = advInfo.VAL.size();
                        if (!advInfo.VAL.isEmpty()) {
                            adTrackType = TrackAdType.VIDEO;
                            for (AdvInfo value : advInfo.VAL) {
                                if (isTrueView(value)) {
                                    adTrackType = TrackAdType.TRUE_VIEW;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    adTrackType = TrackAdType.PICTURE;
                }

            }

            // A non-zero errorCode in the payload is reported through onUpsError with an event
            // built from null, so the 62001/62002 branch or that event's code decides the reported
            // code.
            if (videoAdvInfo != null && videoAdvInfo.errorCode != 0) {
                onUpsError(playerVideoInfo, new PlayEvent(null));
            }
        }

    }

    @Override
    public void onUpsError(PlayerVideoInfo playerVideoInfo, PlayEvent playEvent) {
        // Payload codes 62001 and 62002 win and set type "2"; otherwise the event's code is used
        // with type "1". With a null event the code becomes 0 and adErrorType keeps its old value.
        int errorCode = videoAdvInfo != null ? videoAdvInfo.errorCode : 0;
        if (errorCode == UPS_ERROR_62001 || errorCode == UPS_ERROR_62002) {
            adErrorInfo.adErrorType = CODE_2;
            errorCode = videoAdvInfo.errorCode;
        } else {
            errorCode = 0;
            if (playEvent != null) {
                errorCode = playEvent.getErrorCode();
                adErrorInfo.adErrorType = CODE_ONE + "";
            }
        }
        adErrorInfo.adPhase = PRE_ROLL;
        // Always flags the record, so every UPS error is committed at the next onVVBegin.
        hasAdError = true;
        adErrorInfo.isOnline = CODE_ONE + "";
        adErrorInfo.adErrorCode = String.valueOf(errorCode);
        adErrorInfo.isReqAd = isReqAd;

        // Replaces extInfoData, dropping fields an earlier onAdPlayError stored.
        adErrorInfo.extInfoData = new HashMap<>();
        String psid = null != playerVideoInfo ? playerVideoInfo.getPsid() : EMPTY;
        adErrorInfo.extInfoData.put("sessionId", TextUtils.isEmpty(psid) ? PlayerConstants.DEFAULT_SESSION_ID : psid);

        PlayerLog.debug(TAG, "----------------onUpsError ----->");
        PlayerLog.debug(TAG, "onUpsError -----> errorCode :" + adErrorInfo.adErrorCode);
        PlayerLog.debug(TAG, "onUpsError -----> adErrorType :" + adErrorInfo.adErrorType);
        PlayerLog.debug(TAG, "onUpsError -----> sessionId :" + (null != adErrorInfo.extInfoData ? adErrorInfo.extInfoData.get("sessionId") : EMPTY));
        PlayerLog.debug(TAG, "<-----onUpsError ----------------");
    }

    /**
     * Fills only the skip record; adErrorInfo and hasAdError are left untouched.
     */
    @Override
    public void onSkipAd(int hidetime, int position, VideoAdvInfo videoAdvInfo, AdvInfo info, PlayerVideoInfo playerVideoInfo,
                         boolean backBtnClick, boolean skipBtnClick) {
        skipAdPending = true;
        skipAdErrorInfo.adErrorType =CODE_5 ;
        skipAdErrorInfo.adErrorCode = String.valueOf(backBtnClick ? SKIP_ERROR_65001 : SKIP_ERROR_65002);
        skipAdErrorInfo.extInfoData = new HashMap<>();
        if (null != info) {
            // videoAdvInfo here is the parameter, not the field, and is read only when info is
            // non-null.
            if (adCount == 0 && null != videoAdvInfo.VAL && videoAdvInfo.VAL.size() > 0) {
                adCount = videoAdvInfo.VAL.size();
            }
            skipAdErrorInfo.adType = isTrueView(info) ? TRUE_VIEW : VIDEO_TYPE;
            skipAdErrorInfo.adPhase = PRE_ROLL;
        }
        String adVid = info != null ? info.VID : EMPTY;
        skipAdErrorInfo.extInfoData.put("adVid", adVid);
        String sessionId = playerVideoInfo != null ? playerVideoInfo.getPsid() : EMPTY;
        skipAdErrorInfo.extInfoData.put("sessionId", TextUtils.isEmpty(sessionId) ? PlayerConstants.DEFAULT_SESSION_ID : sessionId);
        // isOnline carries hidetime as a string, whereas the error record always holds "1".
        skipAdErrorInfo.isOnline = String.valueOf(hidetime);

        // Ads not yet started count as failed: with adCount 3 and currentAdIndex 1, adFailCount is
        // 2.
        skipAdStatistics.adFailCount = adCount - currentAdIndex;
        skipAdStatistics.adCount = adCount;
        skipAdErrorInfo.isReqAd =isReqAd;

        PlayerLog.debug(TAG, "----------------onSkipAd ----->");
        PlayerLog.debug(TAG, "onSkipAd -----> position :" + position);
        PlayerLog.debug(TAG, "onSkipAd -----> mCurrentADIndex :" + currentAdIndex);
        PlayerLog.debug(TAG, "onSkipAd -----> isBackClick :" + backBtnClick);
        PlayerLog.debug(TAG, "onSkipAd -----> info.VID :" + (skipAdErrorInfo.extInfoData != null ? skipAdErrorInfo.extInfoData.get("adVid") : EMPTY));
        PlayerLog.debug(TAG, "onSkipAd -----> mAdCount :" + adCount);
        PlayerLog.debug(TAG, "onSkipAd -----> isOnline :" + skipAdErrorInfo.isOnline);
        PlayerLog.debug(TAG, "onSkipAd -----> adFailCount :" + skipAdStatistics.adFailCount);
        PlayerLog.debug(TAG, "onSkipAd -----> sessionId :" + (null != skipAdErrorInfo.extInfoData ? skipAdErrorInfo.extInfoData.get("sessionId") : EMPTY));
        PlayerLog.debug(TAG, "<-----onSkipAd ----------------");
    }

    /**
     * Reports one SDK failure on the shared error record: type and code come straight from the
     * arguments, adType and adPhase from the SDK ad type.
     */
    @Override
    public void onAdSDKError(int adType, int errorType, int errorCode, AdvInfo adInfo, VideoAdvInfo sdkVideoAdvInfo,PlayerVideoInfo playerVideoInfo) {
        VideoAdvInfo advInfoParser = videoAdvInfo;
        adErrorInfo.adErrorType = String.valueOf(errorType);
        adErrorInfo.adErrorCode = String.valueOf(errorCode);
        adErrorInfo.adType = getAdType(adType, adInfo);
        adErrorInfo.adPhase = getAdPhase(adType, adInfo);
        adErrorInfo.isReqAd =isReqAd;
        adErrorInfo.isOnline = String.valueOf(CODE_ONE);
        adErrorInfo.extInfoData = new HashMap<>();
        String adVid = adInfo != null ? adInfo.VID : EMPTY;
        adErrorInfo.extInfoData.put("adVid", adVid);
        String sessionId = playerVideoInfo != null ? playerVideoInfo.getPsid() : EMPTY;
        adErrorInfo.extInfoData.put("sessionId", TextUtils.isEmpty(sessionId) ? PlayerConstants.DEFAULT_SESSION_ID : sessionId);

        // commitAdPlayErrorStatistics later replaces both values with adCount and adFailCount,
        // which this method does not change.
        adErrorStatistics.adCount = 1;
        adErrorStatistics.adFailCount = 1;
        recordFirstErrorAdvid(adInfo);
        // Always flags the record for commit, unlike onAdPlayError, which flags it only for P "7".
        hasAdError = true;

        PlayerLog.debug(TAG, "----------------onAdSDKError ----->");
        PlayerLog.debug(TAG, "onAdSDKError -----> errorCode :" + adErrorInfo.adErrorCode);
        PlayerLog.debug(TAG, "onAdSDKError -----> sessionId :" + (null != adErrorInfo.extInfoData ? adErrorInfo.extInfoData.get("sessionId") : EMPTY));
        PlayerLog.debug(TAG, "<-----onAdSDKError ----------------");
    }

    /**
     * 提交播放广告的信息.
     */
    private void commitAdPlayErrorStatistics() {
        PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> isError: " + hasAdError);
        if (hasAdError) {
            adErrorInfo.isVip = userInfo.isVip() ? CODE_ONE + "" : CODE_ZERO + "";
            if (null == adErrorInfo.extInfoData) {
                adErrorInfo.extInfoData = new HashMap<>();
            }
            adErrorInfo.extInfoData.put("adVid", firstErrorAdvid);
            adErrorStatistics.adCount = adCount;
            adErrorStatistics.adFailCount = adFailCount;
            adErrorStatistics.adFailExposure = exposureCount;
            MotuVideoPlayerMonitor.commitAdPlayErrinfoStatistics(adErrorInfo, adErrorStatistics);
            PlayerLog.debug(TAG, "----------------commitAdPlayErrinfoStatistics ----->");
            PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> adErrorType :" + adErrorInfo.adErrorType);
            PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> adErrorCode :" + adErrorInfo.adErrorCode);
            PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> isOnline :" + adErrorInfo.isOnline);
            PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> isVip :" + adErrorInfo.isVip);
            PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> adVid :" + firstErrorAdvid);
            PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> adPhase :" + adErrorInfo.adPhase);
            PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> adType :" + adErrorInfo.adType);
            PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> adCount :" + adErrorStatistics.adCount);
            PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> adFailCount :" + adErrorStatistics.adFailCount);
            PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> isReqAd :" + adErrorInfo.isReqAd);
            PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> adFailExposure :" + adErrorStatistics.adFailExposure);
            PlayerLog.debug(TAG, "<-----commitAdPlayErrinfoStatistics ----------------");
        }
    }

    /**
     * Commits the skip record with its own statistics, stamping VIP status at commit time;
     * skipAdPending stays set.
     */
    private void commitSkipAdError() {
        if (skipAdPending) {
            skipAdErrorInfo.isVip = userInfo.isVip() ? CODE_ONE + "" : CODE_ZERO + "";
            MotuVideoPlayerMonitor.commitAdPlayErrinfoStatistics(skipAdErrorInfo, skipAdStatistics);
            PlayerLog.debug(TAG, "----------------commitSkipAdPlayError ----->");
            PlayerLog.debug(TAG, "commitSkipAdPlayError -----> adErrorType :" + skipAdErrorInfo.adErrorType);
            PlayerLog.debug(TAG, "commitSkipAdPlayError -----> adErrorCode :" + skipAdErrorInfo.adErrorCode);
            PlayerLog.debug(TAG, "commitSkipAdPlayError -----> isOnline :" + skipAdErrorInfo.isOnline);
            PlayerLog.debug(TAG, "commitSkipAdPlayError -----> isVip :" + skipAdErrorInfo.isVip);
            PlayerLog.debug(TAG, "commitSkipAdPlayError -----> adPhase :" + skipAdErrorInfo.adPhase);
            PlayerLog.debug(TAG, "commitSkipAdPlayError -----> adType :" + skipAdErrorInfo.adType);
            PlayerLog.debug(TAG, "commitSkipAdPlayError -----> adCount :" + skipAdStatistics.adCount);
            PlayerLog.debug(TAG, "commitSkipAdPlayError -----> adFailCount :" + skipAdStatistics.adFailCount);
            PlayerLog.debug(TAG, "commitAdPlayErrinfoStatistics -----> isReqAd :" + skipAdErrorInfo.isReqAd);
            PlayerLog.debug(TAG, "commitSkipAdPlayError -----> adFailExposure :" + skipAdStatistics.adFailExposure);
            PlayerLog.debug(TAG, "<-----commitSkipAdPlayError ----------------");
        }

    }

    /**
     * SDK type 1 or 5 gives pre-roll, 8 gives mid-roll and any other type an empty phase.
     */
    private String getAdPhase(int type, AdvInfo adInfo) {
        if (type == 5 || type == 1) {
            return PRE_ROLL;
        } else if (type == 8) {
            return MID_ROLL;
        } else {
            return EMPTY;
        }
    }

    /**
     * Type 5 is a picture ad, type 1 is trueview or video by isTrueView, and other types give an
     * empty label.
     */
    private String getAdType(int type, AdvInfo adInfo) {
        if (type == 5) {//picture  type=5,video type =1
            return PICTURE_TYPE;
        } else if (type == 1) {
            return isTrueView(adInfo) ? TRUE_VIEW : VIDEO_TYPE;
        }
        return EMPTY;
    }

    /**
     * Returns null for a null payload, a null list or an empty list.
     */
    private AdvInfo getFirstAd(VideoAdvInfo advInfo) {
        AdvInfo firstAd = null;
        if (null != advInfo && null != advInfo.VAL && advInfo.VAL.size() != 0) {
            firstAd = advInfo.VAL.get(0);
        }
        return firstAd;
    }

    /**
     * 判断是否为trueview广告
     *
     * @param adInfo
     * @return
     */
    private boolean isTrueView(AdvInfo adInfo) {
        // An ad counts as trueview when its EM block has a SKIP or a VIEW entry; a null ad or EM
        // gives false.
        return adInfo != null && adInfo.EM != null && (adInfo.EM.SKIP != null || adInfo.EM.VIEW != null);
    }

    /**
     * 记录第一个失败广告的ID
     *
     * @param videoAdInfo
     */
    private void recordFirstErrorAdvid(AdvInfo videoAdInfo){
        // "-1" marks no failure yet; the first non-null ad sets the ID and later calls leave it.
        if (null != videoAdInfo && "-1".equals(firstErrorAdvid)) {
            firstErrorAdvid = videoAdInfo.VID;
        }
    }

    /**
     * @return true 正在播放中插广告
     */
    public boolean isSkipAdPlaying() {
        // Reads only the mid-roll flag, so it is false during pre-rolls.
        return midAdPlaying;

    }

    public TrackAdType getAdTrackType() {
        return adTrackType;
    }

    /**
     * Monotonic milliseconds from System.nanoTime; unaffected by clock changes but meaningless as
     * a date.
     */
    private long getNowMillis() {
        return System.nanoTime() / 1000000L;
    }
}
