/*
 * Fetches playback stream information for one video from the UPS service and hands the outcome to
 * a VideoUrlCallback on the main thread. Construction builds a network client whose retry timeouts
 * come from remote config, and wraps it in one UpsClient that every request from this instance
 * reuses. requestVideoUrl reconfigures that shared client (domain, user agent, version, pkey,
 * chain request) before each fetch. The asynchronous result goes through checkResult, which sorts
 * it into one of four failure cases or a success and posts the matching callbacks through
 * MainThreadExecutor. Preload requests of two named kinds also emit tracking reports built from
 * the response's extra info.
 */
package com.youku.playerservice.data.request.service;

import android.content.Context;
import android.text.TextUtils;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.ChainRequest;
import com.youku.player.log.OrangeConfigProxy;
import com.youku.player.log.PlayerLog;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.data.request.UpsHostConfig;
import com.youku.playerservice.data.request.VideoUrlCallback;
import com.youku.playerservice.PlayerParams;
import com.youku.playerservice.event.PlayEvent;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.statistics.report.StatisticsReporter;
import com.youku.playerservice.util.ErrorLogger;
import com.youku.playerservice.util.HlsConfig;
import com.youku.playerservice.util.MainThreadExecutor;
import com.youku.playerservice.util.NetworkUtil2;
import com.youku.playerservice.util.PlayerConstants;
import com.youku.upsplayer.UpsCallback;
import com.youku.upsplayer.UpsClient;
import com.youku.upsplayer.error.UpsError;
import com.youku.upsplayer.request.UpsParams;
import com.youku.upsplayer.request.UpsRequest;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.ExtraInfo;
import com.youku.upsplayer.module.PlayError;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.util.AntiTheftChainUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UpsRequestService {

    private static final String TAG = "UpsService";

    private Context context;
    private String clientId;

    /**
     * Shared by all requests from this instance; its domain, pkey and chain request are
     * overwritten on each requestVideoUrl call.
     */
    private UpsClient upsClient;
    /**
     * Optional; when null, checkResult skips the end-of-request timing mark.
     */
    private PlayTimeTracker statisticsTracker;
    /**
     * Source of the fallback UPS URL, user agent, app version and default pkey.
     */
    private PlayerParams playerConfig;

    boolean preloadEnabled = false;
    boolean forceRefresh = true;

    public UpsRequestService(Context context, PlayerParams playerConfig, PlayTimeTracker sTracker,
            UpsHostConfig config) {
        this.context = context;
        // Retry timeouts are read from config only here, so later config changes do not reach this
        // instance's network client.
        UpsNetworkClient upsNetwork = new UpsNetworkClient(this.context, parseRetryTimeouts(), config);
        upsClient = new UpsClient(this.context, upsNetwork);
        // Starts with no chain request; requestVideoUrl installs a fresh one for each request.
        upsClient.setChainRequest((ChainRequest) null);
        this.statisticsTracker = sTracker;
        this.playerConfig = playerConfig;
    }

    @Deprecated
    public UpsRequestService(Context context, PlayTimeTracker sTracker, UpsHostConfig config) {
        this.context = context;
        UpsNetworkClient upsNetwork = new UpsNetworkClient(this.context, parseRetryTimeouts(), config);
        upsClient = new UpsClient(this.context, upsNetwork);
        upsClient.setChainRequest((ChainRequest) null);
        this.statisticsTracker = sTracker;
        // A plain PlayerParams instance supplies the fallback URL and client identifiers in place
        // of caller-provided ones.
        this.playerConfig = new PlayerParams();
    }

    public void setFlags(boolean preloadEnabled, boolean forceRefresh) {
        this.preloadEnabled = preloadEnabled;
        this.forceRefresh = forceRefresh;
    }

    /**
     * Turns the comma-separated ups_retry config (default "5000,30000") into an int array, e.g.
     * [5000, 30000]. Returns null when the config is empty or any piece fails to parse, e.g.
     * "5000,abc" or " 30000" with a leading space. Because String.split drops trailing empty
     * strings, "5000," yields [5000].
     */
    private int[] parseRetryTimeouts() {
        int[] timeouts = null;
        String NetworkConfig = OrangeConfigProxy.getInstance().getConfig2("player_network_ups", "ups_retry",
                "5000,30000");
        if (!TextUtils.isEmpty(NetworkConfig)) {
            PlayerLog.debug(TAG, "getTimeOut " + NetworkConfig);
            String tmSt[] = NetworkConfig.split(",");
            if (tmSt.length > 0) {
                timeouts = new int[tmSt.length];
                for (int i = 0; i < tmSt.length; i++) {
                    if (tmSt[i] != null) {
                        try {
                            timeouts[i] = Integer.valueOf(tmSt[i]);
                        } catch (Exception e) {
                            // One bad entry discards the whole list rather than keeping a partial
                            // array.
                            timeouts = null;
                            PlayerLog.error(TAG, e.toString());
                            break;
                        }
                    } else {
                        timeouts = null;
                        break;
                    }
                }
            }
        }
        return timeouts;
    }

    /**
     * Builds a per-request chain request from the UpsRequest fields, configures the shared client
     * and starts an asynchronous fetch whose result goes to checkResult with the same video info,
     * callback and preload type. With a null playerVideoInfo it returns at once and no callback
     * ever fires.
     */
    public void requestVideoUrl(UpsRequest upsRequest, Map<String, String> headParams, UpsParams upsParams,
            final PlayerVideoInfo playerVideoInfo, final VideoUrlCallback callback, final String preloadType) {
        PlayerLog.debug(TAG, "getVideoUrl");
        if (playerVideoInfo == null) {
            PlayerLog.error(TAG, "empty sdkvideoinfo");
            return;
        }

        clientId = upsRequest.clientId;

        ChainRequest request = new ChainRequest();
        request.setVid(upsRequest.vid);
        request.setPlayerSystem(0);
        request.setContext(context);
        request.setCcode(upsRequest.ccode);
        request.setClientType(AntiTheftChainClientType.Internal);
        request.setUtid(upsRequest.utid);
        request.setClientTs(upsRequest.clientTs);
        // The chain request gets the raw client IP; only afterwards is upsRequest's IP replaced by
        // its formatted form, so the two can differ.
        request.setClientIp(upsRequest.clientIp);
        upsRequest.clientIp = NetworkUtil2.formatIp(upsRequest.clientIp);

        upsClient.setDomain(getUpsDomain());
        upsClient.setUserAgent(playerConfig.getProgramId());
        upsClient.setAppVersion(playerConfig.getClientId());

        // The player config chooses the pkey, except that a request with pkeyMode 2 forces 2.
        int pkey = playerConfig.getEncryptionMode();
        if (upsRequest.pkeyMode == 2) {
            pkey = 2;
        }
        upsClient.setPkey(pkey);
        upsClient.setChainRequest(request);

        ErrorLogger.log("ups getVideoUrl");
        Map<String, String> urlParams = new HashMap<String, String>();
        // With TS enabled the fetch asks for a master playlist and the EXT-X-PRIVINF tag;
        // otherwise the URL parameter map stays empty.
        if (HlsConfig.isTsEnabled()) {
            urlParams.put("master_m3u8", "1");
            urlParams.put("extag", URLEncoder.encode("EXT-X-PRIVINF"));
        }
        upsClient.getVideoUrl(upsRequest, urlParams, headParams, upsParams, new UpsCallback() {
            @Override
            public void onResult(VideoInfo videoInfo, UpsError upsError) {
                checkResult(playerVideoInfo, videoInfo, upsError, callback, preloadType);
            }
        });
    }

    /**
     * Each result ends in exactly one path: onStreamInfo with the failure, or onVideoInfo followed
     * by onError with the UPS status.
     */
    private void checkResult(final PlayerVideoInfo playerVideoInfo, final VideoInfo videoInfo,
            final UpsError upsError, final VideoUrlCallback callback, final String preloadType) {
        // Set first so the preload report below can read the response's extra info; cleared to
        // null when there is no UpsError.
        playerVideoInfo.playExtra = upsError != null ? upsError.extraInfo : null;

        if ("history_preload".equals(preloadType) || "lianbo_preload".equals(preloadType)) {
            logPreloadStart(playerVideoInfo, "upsGetVideoInfo", preloadType);
        }

        PlayerLog.debug(TAG, "checkResult");

        if (statisticsTracker != null) {
            statisticsTracker.onEndReqUps();
        }
        PlayEvent error = null;
        // A missing status object is reported as error type 101 with no code or message.
        if (upsError == null) {
            error = new PlayEvent(playerVideoInfo);
            error.setErrorType(101);
            dispatchError(callback, error);
        } else if (!upsError.success) {// ups返回错误
            error = new PlayEvent(playerVideoInfo);
            error.setErrorType(upsError.code);
            error.setErrorCode(upsError.code);
            error.setErrorMessage(upsError.message);
            error.setUpsError(upsError);
            dispatchError(callback, error);
        } else {
            if (videoInfo != null) {
                playerVideoInfo.setSecondsVid(upsError.secondsVid);
            }
            // The ckey error report goes out whenever the flag is set on a successful status,
            // whichever outcome follows.
            if (upsError.extraInfo != null && upsError.extraInfo.ckeyError) {//ups有监控数据
                AntiTheftChainUtil.reportLog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.CKEYERROR,
                        upsError.extraInfo);
            }
            //ups返回正常
            if (videoInfo != null && videoInfo.getError() != null && videoInfo.getError().code != -2004) {
                // Reached when the payload carries an error other than -2004. The error note is
                // stored and the video info is still updated from the payload, so the caller sees
                // it alongside the failure; type comes from the UPS status, code from the payload.
                PlayError err = videoInfo.getError();
                playerVideoInfo.setErrorNote(err.note);
                error = new PlayEvent(playerVideoInfo);
                error.setErrorType(upsError.code);
                error.setErrorCode(err.code);
                error.setNote(err.note);
                error.setUpsError(upsError);
                playerVideoInfo.updateVideoInfo(context, videoInfo);
                PlayerLog.debug(TAG, "server err: "+err.code);
                PlayerLog.debug(TAG, "note "+err.note);

                dispatchError(callback, error);
            } else if (videoInfo == null || videoInfo.getStream() == null) {
                error = new PlayEvent(playerVideoInfo);
                error.setErrorType(upsError.code);
                error.setErrorCode(28001);
                error.setErrorMessage("UPS\u8fd4\u56de\u4fe1\u606f\u8282\u70b9\u5f02\u5e38\u5bfc\u81f4\u89e3\u6790\u4e0d\u5230\u64ad\u653e\u5730\u5740");
                error.setUpsError(upsError);
                dispatchError(callback, error);
            } else {
                // setVideoInfo runs on the main thread right before onVideoInfo, and only when a
                // callback exists; onError with the status is posted separately afterwards.
                new MainThreadExecutor().postToFront(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            PlayerLog.debug(TAG, "ups to main thread");
                            playerVideoInfo.updateVideoInfo(context, videoInfo);
                            callback.onVideoInfo(playerVideoInfo);
                        }
                    }
                });
                new MainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(upsError);
                        }
                    }
                });
            }
        }
    }

    /**
     * Every failure path ends here: the log line runs on the main thread even when callback is
     * null, but onStreamInfo fires only with a callback.
     */
    private void dispatchError(final VideoUrlCallback callback, final PlayEvent error) {
        new MainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ErrorLogger.log("report ups err: " + error.getErrorCode());
                if (callback != null) {
                    callback.onStreamInfo(error);
                }
            }
        });
    }

    /**
     * A non-empty ups_domain config value overrides the URL from PlayerParams; null or empty falls
     * back to it. Protected, so a subclass can supply another source.
     */
    protected String getUpsDomain() {
        String domain = OrangeConfigProxy.getInstance().getConfig2("player_network_ups", "ups_domain", null);
        if (TextUtils.isEmpty(domain)) {
            return playerConfig.getUpsUrl();
        } else {
            return domain;
        }
    }

    /**
     * Sends two reports for a preload: a statistics event named by type, carrying preloadType and
     * the tracking fields, and a VODSTART chain log carrying playExtra. Nothing is sent when
     * playerVideoInfo is null.
     */
    private void logPreloadStart(PlayerVideoInfo playerVideoInfo, String type, String preloadType) {
        PlayerLog.debug(TAG,
                "antiTheftChainLog--->arg1:" + type + ",preloadType:" + preloadType);
        if (playerVideoInfo != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("preloadType", preloadType);
            fillTrackingParams(params, playerVideoInfo.playExtra, playerVideoInfo.getSecondsVid());
            StatisticsReporter.getInstance().report(null, "", type, PlayerConstants.SELF,
                    0L, params);

            AntiTheftChainUtil.reportLog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.VODSTART,
                    playerVideoInfo.playExtra);
        }
    }

    /**
     * With null extraInfo the map is left unchanged. String concatenation turns null fields into
     * the text "null", and client_id is written as "null" explicitly for the same result; vid
     * comes from the seconds_vid argument, not from extraInfo.
     */
    private static void fillTrackingParams(Map<String, String> params, final ExtraInfo extraInfo, String seconds_vid) {
        if (extraInfo != null) {
            params.put("utdid", extraInfo.utdid + "");
            params.put("psid", extraInfo.psid + "");
            params.put("ups_client_netip", extraInfo.upsClientNetip + "");
            params.put("ckey", extraInfo.ckey + "");
            params.put("vid", seconds_vid + "");
            params.put("title", extraInfo.title + "");
            params.put("log_type", "3");
            params.put("ccode", extraInfo.ccode + "");
            params.put("uid", extraInfo.uid + "");
            params.put("vip", extraInfo.vip + "");
            // error_msg is added only when the response flagged a ckey error and supplied a
            // message.
            if (extraInfo.ckeyError && extraInfo.errorMsg != null) {
                params.put("error_msg", extraInfo.errorMsg);
            }
            if (extraInfo.clientId != null) {
                params.put("client_id", extraInfo.clientId + "");
            } else {
                params.put("client_id", "null");
            }
        }
    }

}
