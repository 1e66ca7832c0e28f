/*
 * Turns a PlayerVideoInfo into a UPS playback request. requestVideoUrl either returns the info at
 * once through the callback (source mode 2), or builds a PlayVideoInfo from the video info, player
 * config, device and network state. It pairs that with timeout and cookie parameters and default
 * extra params, then passes everything to a new UpsRequestService on each call. setExtraParams and
 * setSubtitleEnabled only affect requests made after they are called.
 */
package com.youku.playerservice.data.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.youku.player.log.OrangeConfigProxy;
import com.youku.player.log.PlayerLog;
import com.youku.playerservice.PlayerParams;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.data.StreamFormats;
import com.youku.playerservice.data.request.service.UpsRequestService;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.util.CryptoUtil;
import com.youku.playerservice.util.HlsConfig;
import com.youku.playerservice.util.NetworkUtil2;
import com.youku.uplayer.LogTag;
import com.youku.upsplayer.request.PlayVideoInfo;
import com.youku.upsplayer.request.UpsRequestParams;

import java.util.HashMap;
import java.util.Map;

public class VideoUrlRequester {
    private Context context;
    private String cookie;
    private String clientId;
    /**
     * Used as both the connect and the read timeout, 50000 ms each.
     */
    private int timeoutMs = 50000;
    private Map<String, String> extraParams;
    private boolean subtitleEnabled = false;
    private PlayTimeTracker statistics;
    private PlayerParams playerConfig;

    public VideoUrlRequester(Context context, PlayerParams config, PlayTimeTracker statistics) {
        this.context = context;
        // Read once here, so a cookie the token provider changes later is not seen by later
        // requests, unlike yktk, stoken and ptoken, which createPlayVideoInfo reads on every call.
        cookie = (String) config.getTokenProvider().getValue("cookie");
        clientId = config.getClientId();
        this.statistics = statistics;
        playerConfig = config;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setSubtitleEnabled(boolean enabled) {
        subtitleEnabled = enabled;
    }

    public void requestVideoUrl(PlayerVideoInfo playerVideoInfo, String playMode, VideoUrlCallback callback) {
        PlayerLog.debug(LogTag.TAG_PLAYER, "获取正片信息 getVideoUrl");
        // Source mode 2 skips UPS entirely: the caller's own info goes straight back via
        // onVideoInfo, with no statistics start and no request built.
        if (playerVideoInfo.getSourceMode() == 2) {
            callback.onVideoInfo(playerVideoInfo);
            return;
        }

        // A null tracker only skips this start mark; it is still passed on to UpsRequestService.
        if (statistics != null) {
            statistics.onStartReqUps();
        }

        PlayVideoInfo playVideoInfo = createPlayVideoInfo(playerVideoInfo, playMode);
        UpsRequestService upsService = new UpsRequestService(context, playerConfig, statistics, playerVideoInfo.getDownloadRequest());
        UpsRequestParams params = createUpsRequestParams();

        // The defaults are stored in the field, so later calls reuse this same map. A map given
        // through setExtraParams is used as given, without these two keys added.
        if (extraParams == null) {
            extraParams = new HashMap<>(2);
            extraParams.put("needad", "0");
            extraParams.put("needbf", "1");
        }
        upsService.requestVideoUrl(playVideoInfo, extraParams, params, playerVideoInfo, callback, playMode);
    }

    private UpsRequestParams createUpsRequestParams() {
        UpsRequestParams params = new UpsRequestParams();
        params.readTimeout = timeoutMs;
        params.cookie = cookie;
        params.clientId = clientId;
        params.connectTimeout = timeoutMs;
        return params;
    }

    private PlayVideoInfo createPlayVideoInfo(PlayerVideoInfo playerVideoInfo, String playMode) {
        PlayVideoInfo parameter = new PlayVideoInfo();
        parameter.playMode = playerVideoInfo.getPlayMode();
        parameter.fallback = playerVideoInfo.isFallback();

        // Only when the video enables subtitles. toDefinitionCode maps the config's cookie header
        // string, so any value other than its three exact matches gives "0".
        if (playerVideoInfo.isEnableSubtitle()) {
            String definition = toDefinitionCode(playerConfig.getCookieHeader());
            parameter.definition = definition;
        }

        if (!TextUtils.isEmpty(playerVideoInfo.getDomain())) {
            parameter.domain = playerVideoInfo.getDomain();
        }

        // A value isVid rejects still reaches UPS: it moves to alternateVid and vid is sent blank.
        if (NetworkUtil2.isVid(playerVideoInfo.getVid())) {
            parameter.vid = playerVideoInfo.getVid();
        } else {
            parameter.vid = "";
            parameter.alternateVid = playerVideoInfo.getVid();
        }
        if (!TextUtils.isEmpty(playerVideoInfo.getSourceUrl())) {
            parameter.sourceUrl = playerVideoInfo.getSourceUrl();
        }
        if (!TextUtils.isEmpty(playerVideoInfo.getExtraParams())) {
            parameter.extraParams = playerVideoInfo.getExtraParams();
        }
        parameter.audioLang = playerVideoInfo.getAudioLang();

        int network = NetworkUtil2.getNetwork(context);
        parameter.network = network;

        // Priority is session token, then play key, then DEFAULT_FLAG_CODE; empty strings count as
        // absent.
        if (!TextUtils.isEmpty(playerConfig.getSessionToken())) {
            parameter.flagCode = playerConfig.getSessionToken();
        } else if (!TextUtils.isEmpty(playerVideoInfo.getPlayKey())) {
            parameter.flagCode = playerVideoInfo.getPlayKey();
        } else {
            parameter.flagCode = UpsConstants.DEFAULT_FLAG_CODE;
        }

        // A zero offset leaves startOffset untouched rather than sending "0".
        if (playerVideoInfo.getStartOffset() != 0) {
            parameter.startOffset = String.valueOf(playerVideoInfo.getStartOffset());
        }
        parameter.utdid = UTDevice.getUtdid(context);
        // Seconds by integer division: 1234567 ms gives "1234".
        parameter.clientTs = String.valueOf(System.currentTimeMillis() / 1000);
        parameter.requestFlag = "1";
        parameter.streamFlag = "1";
        // Driven by setSubtitleEnabled, independent of the isEnableSubtitle check above; true adds
        // "subtitle" to the media types.
        if (subtitleEnabled) {
            parameter.mediaTypes = UpsConstants.AUDIO_TYPES_ALL;
        } else {
            parameter.mediaTypes = "standard,audio";
        }

        // A ready DRM key sends the H.265 flag as "0"; otherwise it is "1".
        boolean notRequest265 = playerVideoInfo.isDrmKeyReady();
        PlayerLog.debug(LogTag.TAG_PLAYER, "createPlayVideoInfo --> isNotRequest265 :" + notRequest265);
        if (notRequest265) {
            parameter.h265 = "0";
        } else {
            parameter.h265 = "1";
        }

        // With TS disabled formatCode is explicitly null; with TS enabled, a quality toFormatCode
        // does not map yields "".
        if (HlsConfig.isTsEnabled()) {
            parameter.formatCode = toFormatCode(playerVideoInfo.getRequestedQuality());
        } else {
            parameter.formatCode = null;
        }

        // Stream type selection.
        switch (NetworkUtil2.getNetworkType(context)) {
            case 1:
                parameter.streamType = UpsConstants.STREAM_TYPE_LOW;
                break;
            case 2:
            case 3:
            case 4:
                parameter.streamType = UpsConstants.STREAM_TYPE_MID;
                break;
            default:
                parameter.streamType = UpsConstants.STREAM_TYPE_DEFAULT;
                break;
        }
        parameter.loadType = "0";
        // loadType stays "0" only for "normal_load" in any letter case; a null or other playMode
        // gives "1".
        if (!"normal_load".equalsIgnoreCase(playMode)) {
            parameter.loadType = "1";
        }

        parameter.brand = Build.BRAND;
        parameter.showId = playerConfig.getShowId();
        parameter.userId = playerConfig.getUserId();
        parameter.playlistId = playerConfig.getPlaylistId();

        // Read fresh on each request and cast to String, so a non-String value from the provider
        // throws ClassCastException here.
        parameter.yktk = (String) playerConfig.getTokenProvider().getValue("yktk");
        parameter.stoken = (String) playerConfig.getTokenProvider().getValue("stoken");
        parameter.ptoken = (String) playerConfig.getTokenProvider().getValue("ptoken");

        // Any exception in this block is caught and ignored, so the request is still built without
        // whichever of encryptRClient and keyIndex had not yet been assigned.
        try {
            PlayerLog.debug(CryptoUtil.TAG, "播放请求前从安全保镖接口获取加密R1，将encryptR_client和key_index参数传给ups服务端");
            String key_index = CryptoUtil.getKeyIndex(context);
            String staticSafeEncrypt = CryptoUtil.encryptRsa(context, key_index, "");
            parameter.encryptRClient = NetworkUtil2.encode(staticSafeEncrypt);
            parameter.keyIndex = key_index;
            PlayerLog.debug(CryptoUtil.TAG, "staticSafeEncrypt:" + staticSafeEncrypt);
            PlayerLog.debug(CryptoUtil.TAG, "encryptR_client:" + parameter.encryptRClient);
            PlayerLog.debug(CryptoUtil.TAG, "key_index:" + key_index);
        } catch (Exception e) {
        }

        parameter.displayMode = String.valueOf(playerVideoInfo.getDisplayMode());
        // Dolby stream types are added only when the remote config returns exactly "1"; its
        // default "0" leaves them out.
        String enableDolby2 = OrangeConfigProxy.getInstance().getConfig2("network_retry_config", "dolby_switch", "0");
        if ("1".equals(enableDolby2)) {
            parameter.dolbyStreamTypes = StreamFormats.getDolbyStreamTypes();
        }
        parameter.playbackUrl = playerVideoInfo.getPlaybackUrl();
        return parameter;
    }

    /**
     * Maps requested quality to the UPS format code: 5→"1", 2→"2", 1→"3", 0→"4", 4→"5". Any other
     * value, for example 3, returns "".
     */
    private String toFormatCode(int formatCode) {
        String ret = "";
        if (formatCode == 5) {
            ret = "1";
        } else if (formatCode == 2) {
            ret = "2";
        } else if (formatCode == 1) {
            ret = "3";
        } else if (formatCode == 0) {
            ret = "4";
        } else if (formatCode == 4) {
            ret = "5";
        }
        return ret;
    }

    /**
     * Exact, case-sensitive match: "4K_50"→"7", "1080P_50"→"3", "720P_50"→"1". Null or any other
     * string, such as "4k_50", stays "0".
     */
    private String toDefinitionCode(String definition) {
        String def = "0";
        if (definition != null) {
            if (definition.equals("4K_50")) {
                def = "7";
            } else if (definition.equals("1080P_50")) {
                def = "3";
            } else if (definition.equals("720P_50")) {
                def = "1";
            }
        }
        return def;
    }
}
