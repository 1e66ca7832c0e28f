/*
 * Holds everything the player knows about one video: where it plays from, which streams it offers,
 * which one is chosen, and its DRM, pay, subtitle, head/tail and VR details. A constructor sets
 * sourceMode and the start position. Then updateVideoInfo (or the older setVideoInfo, or
 * bindVideoInfo for streams only) takes a VideoInfo response and runs the apply and parse steps in
 * a fixed order. parseStreams turns the response streams into the shared bitStreams list and fills
 * the drmKeys and skipCounts maps. selectBitStream then picks currentBitStream by quality weight
 * distance. Most later getters read currentBitStream, selectedQuality or those maps, so they only
 * give useful answers after an update.
 */
package com.youku.playerservice.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.playerservice.PlayParams;
import com.youku.playerservice.data.request.UpsHostConfig;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.util.CollectionUtil;
import com.youku.playerservice.util.CryptoUtil;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.ErrorLogger;
import com.youku.playerservice.util.HlsConfig;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.upsplayer.module.AfterVideoInfo;
import com.youku.upsplayer.module.Controller;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.ExtraInfo;
import com.youku.upsplayer.module.Fee;
import com.youku.upsplayer.module.Master;
import com.youku.upsplayer.module.Pay;
import com.youku.upsplayer.module.PreVideoInfo;
import com.youku.upsplayer.module.PreVideoSegs;
import com.youku.upsplayer.module.SceneContent;
import com.youku.upsplayer.module.Segs;
import com.youku.upsplayer.module.Show;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.Trial;
import com.youku.upsplayer.module.User;
import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.module.VipPayInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable state for one playback. Only the methods that replace videoInfo (setVideoInfo,
 * updateVideoInfo, bindVideoInfo, replaceVideoInfo) are synchronized; all other getters and
 * setters read and write fields without locking.
 */
public class PlayerVideoInfo {

    private static final String LOG_TAG = LogTag.TAG_PLAYER;

    /**
     * Values of sourceMode. DEFAULT means streams come from a VideoInfo response, URL means the
     * url field is played directly, and SEGMENTS means the segments list with totalLength is
     * played.
     */
    public static final int SOURCE_TYPE_DEFAULT = 1;
    public static final int SOURCE_TYPE_URL = 2;
    public static final int SOURCE_TYPE_SEGMENTS = 3;

    /**
     * Integer quality codes as returned by BitStream.getQuality. In selectBitStream both -1
     * (nothing requested) and 3 are replaced by a device default. Master streams are built with
     * code 3, code 9 is only ever matched exactly, and code 99 marks dolbyStreamType in
     * parseStreams.
     */
    public interface QualityCodes {
        int QUALITY_CODE_NONE = -1;
        int QUALITY_CODE_3 = 3;
        int QUALITY_CODE_0 = 0;
        int QUALITY_CODE_1 = 1;
        int QUALITY_CODE_2 = 2;
        int QUALITY_CODE_4 = 4;
        int QUALITY_CODE_5 = 5;
        int QUALITY_CODE_6 = 6;
        int QUALITY_CODE_9 = 9;
        int QUALITY_CODE_10 = 10;
        int QUALITY_CODE_11 = 11;
        int QUALITY_CODE_12 = 12;
        int QUALITY_CODE_14 = 14;
        int QUALITY_CODE_16 = 16;
        int QUALITY_CODE_20 = 20;
        int QUALITY_CODE_24 = 24;
        int QUALITY_CODE_26 = 26;
        int QUALITY_CODE_99 = 99;
    }

    /**
     * Weight per quality code, used to measure how far one quality is from another as the absolute
     * difference of weights. For example, code 1 (4) against code 0 (8) is 4 apart, and code 4
     * (16) against code 12 (100) is 84 apart. The order follows weight, not code.
     */
    private static QualityLevel QUALITY_LEVEL_5 = new QualityLevel(QualityCodes.QUALITY_CODE_5, 1);
    private static QualityLevel QUALITY_LEVEL_2 = new QualityLevel(QualityCodes.QUALITY_CODE_2, 2);
    private static QualityLevel QUALITY_LEVEL_1 = new QualityLevel(QualityCodes.QUALITY_CODE_1, 4);
    private static QualityLevel QUALITY_LEVEL_0 = new QualityLevel(QualityCodes.QUALITY_CODE_0, 8);
    private static QualityLevel QUALITY_LEVEL_4 = new QualityLevel(QualityCodes.QUALITY_CODE_4, 16);
    private static QualityLevel QUALITY_LEVEL_6 = new QualityLevel(QualityCodes.QUALITY_CODE_6, 24);
    private static QualityLevel QUALITY_LEVEL_12 = new QualityLevel(QualityCodes.QUALITY_CODE_12, 100);
    private static QualityLevel QUALITY_LEVEL_11 = new QualityLevel(QualityCodes.QUALITY_CODE_11, 102);
    private static QualityLevel QUALITY_LEVEL_10 = new QualityLevel(QualityCodes.QUALITY_CODE_10, 104);
    private static QualityLevel QUALITY_LEVEL_20 = new QualityLevel(QualityCodes.QUALITY_CODE_20, 105);
    private static QualityLevel QUALITY_LEVEL_14 = new QualityLevel(QualityCodes.QUALITY_CODE_14, 108);
    private static QualityLevel QUALITY_LEVEL_24 = new QualityLevel(QualityCodes.QUALITY_CODE_24, 109);
    private static QualityLevel QUALITY_LEVEL_16 = new QualityLevel(QualityCodes.QUALITY_CODE_16, 116);
    private static QualityLevel QUALITY_LEVEL_26 = new QualityLevel(QualityCodes.QUALITY_CODE_26, 117);
    private static QualityLevel QUALITY_LEVEL_99 = new QualityLevel(QualityCodes.QUALITY_CODE_99, 999);

    /**
     * Starting minimum for the nearest-quality searches. It exceeds the largest possible weight
     * gap (999 - 1 = 998), so the first eligible stream always becomes a candidate. It is public
     * and non-final, and changing it affects both getUrlForQuality and selectBitStream.
     */
    @Deprecated
    public static int MAX_QUALITY_DISTANCE = 1000;

    @Deprecated
    public static class QualityLevel {
        public int code;
        public int weight;

        public QualityLevel(int code, int weight) {
            this.code = code;
            this.weight = weight;
        }

        /**
         * Any code missing from the switch, including -1, 3, 7 or 8, falls back to the code-2
         * level with weight 2. Such a code is therefore treated as equal in weight to code 2.
         */
        public static QualityLevel forCode(int code) {
            switch (code) {
                case QualityCodes.QUALITY_CODE_5:
                    return QUALITY_LEVEL_5;
                case QualityCodes.QUALITY_CODE_2:
                    return QUALITY_LEVEL_2;
                case QualityCodes.QUALITY_CODE_1:
                    return QUALITY_LEVEL_1;
                case QualityCodes.QUALITY_CODE_0:
                    return QUALITY_LEVEL_0;
                case QualityCodes.QUALITY_CODE_4:
                    return QUALITY_LEVEL_4;
                case QualityCodes.QUALITY_CODE_6:
                    return QUALITY_LEVEL_6;
                case QualityCodes.QUALITY_CODE_12:
                    return QUALITY_LEVEL_12;
                case QualityCodes.QUALITY_CODE_10:
                    return QUALITY_LEVEL_10;
                case QualityCodes.QUALITY_CODE_11:
                    return QUALITY_LEVEL_11;
                case QualityCodes.QUALITY_CODE_20:
                    return QUALITY_LEVEL_20;
                case QualityCodes.QUALITY_CODE_14:
                    return QUALITY_LEVEL_14;
                case QualityCodes.QUALITY_CODE_24:
                    return QUALITY_LEVEL_24;
                case QualityCodes.QUALITY_CODE_16:
                    return QUALITY_LEVEL_16;
                case QualityCodes.QUALITY_CODE_26:
                    return QUALITY_LEVEL_26;
                case QualityCodes.QUALITY_CODE_99:
                    return QUALITY_LEVEL_99;
            }
            return QUALITY_LEVEL_2;
        }

    }

    /**
     * Values of Stream.drm_type that applyDrm tells apart. Any other value adds no DRM key.
     */
    private static final String DRM_TYPE_COPYRIGHT = "copyrightDRM";

    private static final String DRM_TYPE_CHINA = "chinaDRM";

    private int headDuration;
    private int tailDuration;
    private String videoId;
    private String categoryLetterId;
    private String subcategoryId;

    private int ottFlag;

    private String showTitle;
    private String showThumbUrl;
    private String showVThumbUrl;
    private List<String> showKinds;
    private String copyright;
    private String encodeId;

    private String dolbyStreamType;

    /**
     * Default display mode for the no-arg and deprecated constructors. The PlayParams constructor
     * overwrites it with builder.displayMode.
     */
    private int displayMode = 7;

    /**
     * DRM key per stream, keyed by the quality code followed by the audio language when one is
     * present, for example "4" plus "en" gives "4en". applyDrm fills it and getDrmKey reads it for
     * the current stream.
     */
    private Map<String, String> drmKeys = new HashMap<>();

    /**
     * Skip count per stream, with the same keys as drmKeys. Only streams with drm_type chinaDRM
     * add an entry.
     */
    private Map<String, Integer> skipCounts = new HashMap<>();

    /**
     * Key supplied by the caller for direct url or cache playback. getDrmKey returns it instead of
     * looking up drmKeys.
     */
    private String externalDrmKey = null;

    public int extraFlags = 0;
    public int extraIndex = 0;

    /**
     * Stream type names that hasDolbyStream looks for in the current language's stream list. Each
     * instance builds its own list through an initializer block.
     */
    private List<String> dolbyFormats = new ArrayList<String>() {
        {
            add("mp4hd3v2sdr_dolby");
            add("mp5hd3v2vision_atmos");
            add("mp5hd3v2vision_dolby");
            add("mp5hd3v2hdr_dolby");
            add("mp5hd3v2hdr_atmos");
            add("mp4hd3v2sdr_atmos");
        }
    };

    public ExtraInfo playExtra = new ExtraInfo();

    protected String url;
    protected List<Segment> segments;
    protected long totalLength;
    private String subtitleUrl;
    private String secondarySubtitleUrl;
    protected VideoInfo videoInfo;
    protected boolean prepared;
    protected int stage;
    protected String domain;
    /**
     * Compared with selectedQuality in isQualityMatched. That comparison gates both isUseCache and
     * the external-key branch of getDrmKey.
     */
    public int expectedQuality = QualityCodes.QUALITY_CODE_NONE;

    private int sourceMode;

    private String playbackUrl;

    private boolean autoPlayed = false;

    private int duration;

    private String vid;

    private String extraParams;

    private String userSession;

    private boolean fromCache;

    private int startOffset = 0;

    private String sourceType;

    private boolean useCache;

    private String playToken;
    private String playKey;
    private boolean drmKeyReady;

    private String cacheKey;
    private String sourceUrl;

    private boolean phoneStream;

    private boolean panorama;

    private String title;

    private boolean exclusive;

    private boolean hasHead;
    private boolean hasTail;

    private boolean online;

    private boolean offline;

    private PlayParams upsParams;

    private boolean preloaded;

    private boolean ready = false;

    private String localPath = "";

    private boolean enableSubtitle = false;

    private int playType = 0;

    // 1: rtmp, 2: copyright DRM, 3: china DRM
    public int getPlayType() {

        if (isRtmp()) {
            playType = 1;
        } else if (isOffline()) {
            playType = 2;
        } else if (isOnline()) {
            playType = 3;
        }

        return playType;
    }

    /**
     * The quality that was asked for. updateVideoInfo passes it to selectBitStream, while
     * selectedQuality follows whatever stream was actually picked.
     */
    private int requestedQuality = QualityCodes.QUALITY_CODE_NONE;
    private String audioLang = "";
    private int selectedQuality = QualityCodes.QUALITY_CODE_NONE;

    /**
     * bitStreams is rebuilt by parseStreams. masterStreams records which of its entries came from
     * master playlists, so a later parse can remove exactly those before adding new ones.
     */
    private List<BitStream> bitStreams = new ArrayList<BitStream>();
    private List<BitStream> masterStreams = new ArrayList<BitStream>();
    private BitStream currentBitStream;

    private int playPosition = 0;
    private boolean rtmp = false;

    private int controllerStreamMode;

    private boolean needLogin = false;

    private boolean ignoreAd = false;

    public boolean isCachedOrOnline() {
        return isOffline() || isOnline();
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean isCached) {
        this.offline = isCached;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public PlayerVideoInfo() {
        sourceMode = SOURCE_TYPE_DEFAULT;
    }

    @Deprecated
    public PlayerVideoInfo(List<Segment> segments, long totalLength, int startOffset) {
        this.segments = segments;
        this.totalLength = totalLength;
        sourceMode = SOURCE_TYPE_SEGMENTS;
        initialPosition = startOffset;
        playPosition = startOffset;
    }

    @Deprecated
    public PlayerVideoInfo(String url) {
        this.url = url;
        sourceMode = SOURCE_TYPE_URL;
    }

    @Deprecated
    public PlayerVideoInfo(String vid, int quality, int startOffset) {
        this.vid = vid;
        requestedQuality = quality;
        initialPosition = startOffset;
        playPosition = startOffset;
        sourceMode = SOURCE_TYPE_DEFAULT;
    }

    /**
     * requestedQuality and selectedQuality both start at the builder quality, so isQualityMatched
     * holds only if expectedQuality is later set to that same value.
     */
    public PlayerVideoInfo(PlayParams builder) {
        upsParams = builder;
        vid = builder.videoId;
        requestedQuality = builder.getQuality();
        selectedQuality = builder.getQuality();
        initialPosition = builder.getStartPosition();
        playPosition = builder.getStartPosition();
        displayMode = builder.displayMode;
        setEncodeId(builder.getEncodeId());
        setCacheKey(builder.getCacheKey());
        setPanorama(builder.isPanorama());
        setAutoPlayed(builder.isAutoPlay());
        setSourceUrl(builder.getSourceUrl());
        setAudioLang(builder.getLanguage());
        setDrmKeyReady(builder.isDrmKeyReady());
        setDownloadRequest(builder.getRequestConfig());

        // Direct play with a url takes precedence over segments. In segment mode the segment start
        // position replaces the normal start position set above.
        if (builder.isDirectPlay() && builder.getUrl() != null) {
            sourceMode = SOURCE_TYPE_URL;
            url = builder.getUrl();
        } else if (builder.isDirectPlay() && builder.getSegments() != null) {
            sourceMode = SOURCE_TYPE_SEGMENTS;
            segments = builder.getSegments();
            totalLength = builder.getDuration();
            initialPosition = builder.getSegmentStartPosition();
            playPosition = builder.getSegmentStartPosition();
        } else {
            sourceMode = SOURCE_TYPE_DEFAULT;
        }

        // Taken from the builder for every source mode, not only for response-driven playback.
        playbackUrl = builder.getUpsPath();
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public PlayerVideoInfo setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    @Deprecated
    private int initialPosition = 0;

    private PlayTimeTracker statistics;

    @Deprecated
    public int getInitialPosition() {
        return initialPosition;
    }

    @Deprecated
    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    private PayInfo payInfo;
    private int playMode = 1;

    public String getPlayToken() {
        return playToken;
    }

    public void setPlayToken(String playToken) {
        this.playToken = playToken;
    }

    private UpsHostConfig downloadRequest;

    public int getPlayPosition() {
        return playPosition;
    }

    public int getDuration() {
        return duration;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCategoryLetterId() {
        return categoryLetterId;
    }

    public String getSubcategoryId() {
        return subcategoryId;
    }

    public BitStream getCurrentBitStream() {
        return currentBitStream;
    }

    public void setCurrentBitStream(BitStream bitStream) {
        // A null argument is ignored, so the previous stream stays. Otherwise selectedQuality is
        // synced so isQualityMatched reflects the new stream.
        if (bitStream != null) {
            currentBitStream = bitStream;
            com.youku.player.log.PlayerLog.debug(LOG_TAG, "currentBitStream: isH265=" + currentBitStream.isH265());
            selectedQuality = currentBitStream.getQuality();
        }
    }

    public List<BitStream> getBitStreams() {
        return bitStreams;
    }

    public PlayerVideoInfo setAudioLang(String audioLang) {
        this.audioLang = audioLang;
        return this;
    }

    public String getAudioLang() {
        return audioLang;
    }

    /**
     * Searches the raw response streams, not bitStreams, for m3u8 formats in the current language.
     * An exact quality returns at once; otherwise the nearest weight wins, and because the test is
     * strict '<' the earliest of equal distances is kept. Example: asking for 1 (weight 4) with
     * streams 2 (2) and 0 (8) gives gaps 2 and 4, so code 2's url is returned. The result is ""
     * when nothing matches.
     */
    public String getUrlForQuality(int nQuality) {
        String url = "";

        if (getVideoInfo() != null && getVideoInfo().getStream() != null && getVideoInfo().getStream().length != 0) {
            int streamDiff = MAX_QUALITY_DISTANCE;
            // Before any stream is selected this is null, and equalsIgnoreCase(null) is false, so
            // no stream qualifies and "" is returned.
            String audioLang = getCurrentLanguageCode();
            com.youku.player.log.PlayerLog.debug("YoukuVideoInfo", "quality:" + nQuality);
            com.youku.player.log.PlayerLog.debug("YoukuVideoInfo", "getCurrentLanguageCode:" + getCurrentLanguageCode());
            for (Stream stream : getVideoInfo().getStream()) {
                StreamFormats.StreamFormat streamFormat = StreamFormats.getM3u8Format(stream.stream_type);
                if (streamFormat != null && stream.audio_lang != null && stream.audio_lang.equalsIgnoreCase(audioLang)) {
                    if (streamFormat.quality == nQuality) {
                        return stream.m3u8_url;
                    }
                    int diff =
                            Math.abs(QualityLevel.forCode(streamFormat.quality).weight - QualityLevel.forCode(nQuality).weight);
                    if (diff < streamDiff) {
                        streamDiff = diff;
                        url = stream.m3u8_url;
                    }
                }
            }
        }
        return url;
    }

    public PlayParams getUpsParams() {
        return upsParams;
    }

    public PlayerVideoInfo setUpsParams(PlayParams upsParams) {
        this.upsParams = upsParams;
        return this;
    }

    public boolean isCachedOrOnlineFlag() {
        return isOffline() || isOnline();
    }

    /**
     * Looks at the stream types the response lists for the current language (the lookup is passed
     * null if no stream is selected) and is true as soon as one is in dolbyFormats.
     */
    public boolean hasDolbyStream() {
        if (videoInfo != null && videoInfo.getVideo() != null) {
            String currentLang = getCurrentLanguageCode();
            List<String> streamTypes = videoInfo.getVideo().getStreamByLanguage(currentLang);
            if (streamTypes != null) {
                for (String streamType : streamTypes) {
                    if (streamType != null && dolbyFormats.contains(streamType)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public String getDolbyStreamType() {
        return dolbyStreamType;
    }

    public PlayerVideoInfo setStatistics(PlayTimeTracker statistics) {
        this.statistics = statistics;
        return this;
    }

    @Deprecated
    public PlayTimeTracker getStatistics() {
        return statistics;
    }

    public String getUrl() {
        return url;
    }

    public void setFormatUrl(String formatUrl) {
        url = formatUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getHeadDuration() {
        return headDuration;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @Deprecated
    public synchronized void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        applyController(videoInfo.getController());
        applyVideo(videoInfo.getVideo());
        parseStreams();
        applyDvd(videoInfo.getDvd());
        applyPayInfo(videoInfo.getPay(), videoInfo.getFee(), videoInfo.getShow(), videoInfo.getUser(), videoInfo.getTrial());
        applyShow(videoInfo.getShow());
    }

    /**
     * @param context
     * @param videoInfo 响应参数jsonModel
     */
    public synchronized void updateVideoInfo(Context context, VideoInfo videoInfo) {
        // The order matters. applyVideo sets rtmp and vid before they are used, and parseSubtitles
        // runs before parseStreams because H.265 streams are kept only while no subtitle url is
        // set.
        this.videoInfo = videoInfo;
        applyController(videoInfo.getController());
        applyVideo(videoInfo.getVideo());
        parseSubtitles(videoInfo);
        parseStreams();
        applyDvd(videoInfo.getDvd());
        applyPayInfo(videoInfo.getPay(), videoInfo.getFee(), videoInfo.getShow(), videoInfo.getUser(), videoInfo.getTrial());
        applyShow(videoInfo.getShow());

        // The preferred language comes from audioLang if the response lists it, otherwise from the
        // dvd entry for this vid. A null result lets selectBitStream accept any language.
        String audioLang = resolveAudioLang(videoInfo);
        // currentBitStream is replaced even when selection fails and returns null. In that case
        // selectedQuality keeps its previous value.
        currentBitStream = selectBitStream(context, requestedQuality, audioLang);
        if (currentBitStream != null) {
            selectedQuality = currentBitStream.getQuality();
        }
    }

    /**
     * Rebuilds only the stream list. context is not used, and rtmp, subtitles, pay and show fields
     * keep the values from earlier responses, which still steer H.265 filtering in parseStreams.
     */
    public synchronized void bindVideoInfo(Context context, VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        parseStreams();
    }

    /**
     * With one subtitle it becomes the primary. With two or more, the second becomes primary (and
     * the first secondary) only when its language is "chs"; otherwise the first is primary and the
     * second secondary. Entries after the second are ignored. No subtitles leaves both urls as
     * they were.
     */
    private void parseSubtitles(VideoInfo videoInfo) {
        if (videoInfo.getSubtitles() != null && videoInfo.getSubtitles().length > 0) {
            if (videoInfo.getSubtitles().length == 1) {
                setSubtitleUrl(videoInfo.getSubtitles()[0].url);
            }
            if (videoInfo.getSubtitles().length > 1) {
                setSubtitleUrl(videoInfo.getSubtitles()[0].url);
                if ("chs".equals(videoInfo.getSubtitles()[1].subtitle_lang)) {
                    setSubtitleUrl(videoInfo.getSubtitles()[1].url);
                    setSecondarySubtitleUrl(videoInfo.getSubtitles()[0].url);
                } else {
                    setSecondarySubtitleUrl(videoInfo.getSubtitles()[1].url);
                }
            }
        }
    }

    public VipPayInfo getVipPayInfo() {
        return getVideoInfo() != null ? getVideoInfo().getVip_pay_info() : null;
    }

    public PlayerVideoInfo setVipPayInfo(VipPayInfo vipPayInfo) {
        // Changes the shared VideoInfo object in place, so anyone holding that response sees the
        // new value too. Before any response it does nothing.
        if (getVideoInfo() != null) {
            getVideoInfo().setVip_pay_info(vipPayInfo);
        }

        return this;
    }

    public SceneContent getSceneContent2() {
        return getVideoInfo() != null ? getVideoInfo().getSceneContent() : null;
    }

    public String getCtype() {
        return getVideoInfo() != null && getVideoInfo().getVideo() != null ? getVideoInfo().getVideo().ctype : "";
    }

    public int getCategoryId() {

        return getVideoInfo() != null && getVideoInfo().getVideo() != null ? getVideoInfo().getVideo().category_id : 0;
    }

    /**
     * Swaps the response object without re-deriving anything. bitStreams, pay info, flags and
     * currentBitStream still describe the previous response.
     */
    public synchronized void replaceVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public PreVideoInfo getPreVideoInfo() {
        return getVideoInfo() != null ? getVideoInfo().getPreVideoStream() : null;
    }

    public boolean hasPreVideo() {
        return getPreVideoInfo() != null;
    }

    public boolean isDramaInteraction() {
        // Only the first showkind entry is compared against the fixed label.
        return videoInfo != null && videoInfo.getShow() != null && videoInfo.getShow().showkind != null && videoInfo.getShow().showkind.length > 0 && videoInfo.getShow().showkind[0] != null && videoInfo.getShow().showkind[0].equals("剧情互动");
    }

    /**
     * Uses the videoInfo field, so it must only be called after a response is set, as
     * resolveAudioLang does. An empty or null language is never found.
     */
    private boolean hasAudioLang(String audioLang) {
        if (!TextUtils.isEmpty(audioLang) && videoInfo.getDvd() != null && videoInfo.getDvd().audiolang != null) {
            for (int i = 0; i < videoInfo.getDvd().audiolang.length; i++) {
                if (audioLang.equals(videoInfo.getDvd().audiolang[i].langcode)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String resolveAudioLang(VideoInfo videoInfo) {
        String lang;
        if (hasAudioLang(audioLang)) {
            lang = audioLang;
        } else {
            lang = null;
            // Falls back to the language whose dvd entry carries this video's vid. applyVideo has
            // just set vid from the response's encodeid. The first matching entry wins.
            if (videoInfo.getDvd() != null && videoInfo.getDvd().audiolang != null) {
                for (int i = 0; i < videoInfo.getDvd().audiolang.length; i++) {
                    if (videoInfo.getDvd().audiolang[i].vid.equals(vid)) {
                        lang = videoInfo.getDvd().audiolang[i].langcode;
                        break;
                    }
                }
            }
        }
        return lang;
    }

    public String getCurrentLanguageCode() {
        return getCurrentBitStream() != null ? getCurrentBitStream().getLanguageCode() : null;
    }

    public void setSelectedQuality(int selectedQuality) {
        this.selectedQuality = selectedQuality;
    }

    public void setExpectedQuality(int expectedQuality) {
        this.expectedQuality = expectedQuality;
    }

    /**
     * Both sides start at -1, so with the no-arg constructor they match until either is set.
     */
    public boolean isQualityMatched() {
        return selectedQuality == expectedQuality;
    }

    public String getCopyright() {
        return copyright;
    }

    /**
     * Copies display fields from the show section. stage is also written into startOffset.
     * showKinds is replaced only when the response has at least one kind; otherwise the previous
     * list stays.
     */
    private void applyShow(Show show) {
        if (show != null) {

            if (show.showkind != null && show.showkind.length > 0) {
                showKinds = new ArrayList<String>(Arrays.asList(show.showkind));
            }
            showTitle = show.title;
            showThumbUrl = show.show_thumburl;
            showVThumbUrl = show.show_vthumburl_big_jpg;
            stage = show.stage;
            startOffset = show.stage;
            exclusive = show.exclusive;
            copyright = show.copyright;
            encodeId = show.encodeid;
        }
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getShowThumbUrl() {
        return showThumbUrl;
    }

    public String getShowVThumbUrl() {
        return showVThumbUrl;
    }

    public List<String> getShowKinds() {
        return showKinds;
    }

    public void setEncodeId(String ev) {
        encodeId = ev;
    }

    public String getEncodeId() {
        return encodeId;
    }

    public int getSelectedQuality() {
        return selectedQuality;
    }

    public int getExpectedQuality() {
        return expectedQuality;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public PlayerVideoInfo setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
        return this;
    }

    /**
     * Always replaces payInfo with a new object, even when every argument is null. In that case
     * the new object carries only its defaults.
     */
    private void applyPayInfo(Pay pay, Fee fee, Show show, User user, Trial trial) {

        payInfo = new PayInfo();
        if (pay != null) {
            payInfo.play = pay.can_play;
            // Numbers become strings through String.valueOf, so a price of 0 is stored as "0", not
            // left empty.
            payInfo.oriprice = String.valueOf(pay.price);
            payInfo.duration = String.valueOf(pay.duration);
        }

        if (fee != null && fee.paid_type != null) {
            payInfo.payType = new ArrayList<String>(Arrays.asList(fee.paid_type));
        }
        if (show != null) {
            payInfo.showid = show.encodeid;
            payInfo.showname = show.title;
            payInfo.paid = show.video_pay;
        }

        if (user != null) {
            payInfo.vip = String.valueOf(user.vip);
        }

        // Trial details are copied only when look_ten_type is 2; other trial types leave
        // payInfo.trail unset.
        if (trial != null && trial.look_ten_type == 2) {
            payInfo.trail = new PayInfo.TrailInfo();
            payInfo.trail.type = trial.type;
            payInfo.trail.time = parseIntSafe(trial.time);
            payInfo.trail.episodes = parseIntSafe(trial.episodes);
            payInfo.trail.trialStr = trial.trial_str;
        }
    }

    /**
     * Returns 0 for null or empty input. For text that is not an int it prints the stack trace and
     * also returns 0. For example, "15" gives 15 and "abc" gives 0.
     */
    private int parseIntSafe(String value) {
        int ret = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private void applyVideo(Video video) {
        if (video == null) {
            return;
        }
        // vid is overwritten with the response's encodeid. resolveAudioLang, selection logging and
        // getVid use this value from here on.
        title = video.title;
        videoId = String.valueOf(video.id);
        vid = video.encodeid;

        categoryLetterId = video.category_letter_id;

        if (video.subcategories != null && video.subcategories.length > 0 && video.subcategories[0] != null) {
            subcategoryId = video.subcategories[0].id;
        }

        // The seconds value is multiplied into milliseconds, the unit that adjustPlayPosition and
        // getContentDuration work in.
        duration = (int) video.seconds * 1000;

        // rtmp and panorama are only ever set to true here. A later response without them does not
        // clear a value set earlier.
        if (!TextUtils.isEmpty(video.transfer_mode) && "rtmp".equals(video.transfer_mode)) {
            rtmp = true;
        }

        String[] types = video.type;
        if (types != null) {
            for (String type : types) {
                if ("panorama".equals(type)) {
                    panorama = true;
                    break;
                }
            }
        }
    }

    /**
     * head and tail are parsed from strings to ints, and their flags are set only when a value is
     * present. Missing values leave the old durations and flags untouched.
     */
    private void applyDvd(Dvd dvd) {
        if (dvd != null) {
            if (!TextUtils.isEmpty(dvd.head)) {
                hasHead = true;
                headDuration = Integer.valueOf(dvd.head);
            }
            if (!TextUtils.isEmpty(dvd.tail)) {
                hasTail = true;
                tailDuration = Integer.valueOf(dvd.tail);
            }
        }
    }

    // Joins the non-empty urls as "url&backup=n", separated by ';'
    public String buildBackupUrls(String[] urls) {
        StringBuffer buffer = new StringBuffer();
        if (urls != null && urls.length > 0) {
            // The backup number counts only the non-empty urls kept. For example, ["a", "", "b"]
            // gives "a&backup=1;b&backup=2". A null or empty array gives "".
            int backupIndex = 1;
            for (int i = 0; i < urls.length; i++) {
                String backupUrl = urls[i];
                if (!TextUtils.isEmpty(backupUrl)) {
                    if (buffer.length() > 0) {
                        buffer.append(";");
                    }
                    buffer.append(backupUrl).append("&backup=" + backupIndex);
                    backupIndex++;
                }
            }
        }
        return buffer.toString();
    }

    // Maps the controller's stream mode to a quality and lowers it when the device cannot handle it
    private int getDefaultQuality(Context context) {
        int quality;
        if (videoInfo != null && videoInfo.getController() != null) {
            // Stream mode 1 gives 2, 2 gives 1, 3 gives 0, 4 gives 4 if the device reports HD3
            // support and otherwise 0, 5 gives 5, and anything else gives 2.
            switch (videoInfo.getController().stream_mode) {
                case 1:
                    quality = 2;
                    break;
                case 2:
                    quality = 1;
                    break;
                case 3:
                    quality = 0;
                    break;
                case 4:
                    if (MediaPlayerProxy.isHD3Supported()) {
                        quality = 4;
                        break;
                    }
                    quality = 0;
                    break;
                case 5:
                    quality = 5;
                    break;
                default:
                    quality = 2;
                    break;
            }
        } else {
            quality = 2;
        }
        // Device limits then lower the choice in two steps. Example: mode 3 gives 0. If HD2 is
        // unsupported it becomes 1; with a screen height of 480, 486 > 480 drops it to 2, while at
        // 500 it stays 1. Quality 4 and 5 are never screen-checked.
        if (quality == 0 && !MediaPlayerProxy.isHD2Supported()) {
            quality = 1;
        }
        int screenSize = DeviceUtil.getScreenHeight(context);
        if (quality == 0 && getMinScreenSize(0) > screenSize) {
            quality = 1;
        }
        return quality == 1 && getMinScreenSize(1) > screenSize ? 2 : quality;
    }

    /**
     * Minimum screen height for a quality: 648 for 0, 486 for 1, 972 for 4, and 432 for any other
     * code.
     */
    private static int getMinScreenSize(int quality) {
        int size = 432;
        switch (quality) {
            case 0:
                size = 648;
                break;
            case 1:
                size = 486;
                break;
            case 4:
                size = 972;
                break;
            default:
                break;
        }
        return size;
    }

    // Picks the stream of the requested quality, else the one with the nearest quality weight
    public BitStream selectBitStream(Context context, int qualityType, String langCode) {
        BitStream result = null;
        if (bitStreams != null && bitStreams.size() != 0) {
            if (qualityType == -1 || qualityType == 3) {
                qualityType = getDefaultQuality(context);
            }
            int minDiff = MAX_QUALITY_DISTANCE;
            for (BitStream bitStream : bitStreams) {
                if (qualityType == 9 && bitStream.getQuality() == qualityType) {
                    result = bitStream;
                    break;
                }
                if ((langCode == null || langCode.equals(bitStream.getLanguageCode())) && bitStream.getQuality() != 9) {
                    if (bitStream.getQuality() == qualityType) {
                        if (result == null || result.getQuality() != bitStream.getQuality()
                                || bitStream.getFormat() > result.getFormat()) {
                            result = bitStream;
                        }
                        // Setting the gap to 0 stops any non-exact stream from replacing the exact
                        // one, unless its code shares the same weight.
                        minDiff = 0;
                        continue;
                    }
                    int diff = Math.abs(QualityLevel.forCode(bitStream.getQuality()).weight
                            - QualityLevel.forCode(qualityType).weight);
                    if (diff <= minDiff) {
                        if (result == null || result.getQuality() != bitStream.getQuality()
                                || bitStream.getFormat() > result.getFormat()) {
                            result = bitStream;
                        }
                        minDiff = diff;
                    }
                }
            }
            // Failures are logged and null is returned. An empty or null list also yields null,
            // through the branch below.
            if (result == null) {
                com.youku.player.log.PlayerLog.error(LOG_TAG, "can not find bitStream!");
                ErrorLogger.log("can not find bitStream vid:" + vid + " qualityType:" + qualityType + " langCode:" + langCode);
            }
            com.youku.player.log.PlayerLog.debug(LOG_TAG, "retBitStream: isH265=" + (result != null && result.isH265()));
            return result;
        }
        com.youku.player.log.PlayerLog.error(LOG_TAG, "getBitStreamByQuality null, qualityType:" + qualityType + " langCode:" + langCode);
        ErrorLogger.log("BitStreamList is null：" + vid);
        return result;
    }

    private void parseStreams() {
        // The list is cleared only when the response has streams. A response without any keeps the
        // previous bitStreams apart from the master handling below.
        if (videoInfo != null && videoInfo.getStream() != null && videoInfo.getStream().length > 0) {
            bitStreams.clear();
            Stream[] bitStreamList = videoInfo.getStream();
            List<BitStream> h264 = new ArrayList<>();
            List<BitStream> h265 = new ArrayList<>();
            for (Stream stream : bitStreamList) {
                if (stream != null && stream.segs != null) {
                    StreamFormats.StreamFormat streamFormat;
                    // Audio-only streams are looked up by media type; all others by stream type.
                    // Streams without segs, or with a format StreamFormats does not know, are
                    // skipped entirely.
                    if (stream.media_type != null && "audio".equals(stream.media_type)) {
                        streamFormat = StreamFormats.getFormat(stream.media_type);
                    } else {
                        streamFormat = StreamFormats.getFormat(stream.stream_type);
                    }
                    if (streamFormat != null) {
                        com.youku.player.log.PlayerLog.debug(LOG_TAG, "add seqment " + streamFormat.streamType + " format=" + streamFormat.quality + " h265=" + streamFormat.h265);
                        ErrorLogger.log("ups parse seg ：" + streamFormat.streamType + " format=" + streamFormat.quality + " h265=" + streamFormat.h265);
                        // Quality 99 records the stream type, which isHd3 and getDolbyStreamType
                        // expose. If several such streams appear, the last one is kept.
                        if (99 == streamFormat.quality) {
                            dolbyStreamType = streamFormat.streamType;
                            com.youku.player.log.PlayerLog.debug(LOG_TAG, "dolbyStreamType:" + dolbyStreamType);
                        }
                        BitStream bitStream = new BitStream(stream.logo, streamFormat.format, streamFormat.quality, stream.stream_type, stream.media_type,
                                streamFormat.h265, Math.max(stream.milliseconds_audio, stream.milliseconds_video),
                                stream.size, streamFormat.hdr, streamFormat.highFrameRate);
                        bitStream.setWidth(stream.width);
                        bitStream.setHeight(stream.height);
                        bitStream.setM3u8Url(stream.m3u8_url);
                        bitStream.setAudioLang(stream.audio_lang);
                        bitStream.setSubtitleLang(stream.subtitle_lang);

                        List<Segment> segs = new ArrayList<Segment>();
                        for (Segs seg : stream.segs) {
                            if (seg != null) {
                                // Segments with neither a cdn nor an rtmp url are dropped. The
                                // stream is still added even if none of its segments survive.
                                if (seg.cdn_url != null || seg.rtmp_url != null) {
                                    Segment segment = new Segment(seg.fileid, seg.size, seg.total_milliseconds_video, seg.total_milliseconds_audio, seg.cdn_url,
                                            seg.rtmp_url, seg.ad);
                                    // 将备份地址信息传入Segment对象
                                    segment.setCdnBackup(seg.cdn_backup);
                                    segs.add(segment);
                                }
                            }
                        }
                        bitStream.setSegments(segs);

                        // Runs for every recognised stream, including H.265 streams that the next
                        // step may drop, so their DRM keys and flags are still recorded.
                        applyDrm(stream, streamFormat.quality);

                        if (bitStream.isH265()) {
                            // H.265 streams are kept only for non-rtmp playback with no subtitle
                            // url and a quality other than 2. That is why applyVideo and
                            // parseSubtitles must run first.
                            if (!isRtmp() && getSubtitleUrl() == null && bitStream.getQuality() != 2) {
                                h265.add(bitStream);
                            }
                        } else {
                            h264.add(bitStream);
                        }
                    }
                }
            }
            // H.265 streams go in first, ahead of H.264. The resulting list order decides ties in
            // selectBitStream and the iteration order of the other list scans.
            if (!CollectionUtil.isListEmpty(h265)) {
                bitStreams.addAll(h265);
            }
            if (!CollectionUtil.isListEmpty(h264)) {
                // An H.264 stream is only added when no H.265 stream of the same quality exists
                for (BitStream h264Stream : h264) {
                    boolean exist = false;
                    if (!CollectionUtil.isListEmpty(h265)) {
                        for (BitStream bitStream : h265) {
                            if (h264Stream.getQuality() == bitStream.getQuality()) {
                                exist = true;
                                break;
                            }
                        }
                    }
                    if (!exist) {
                        bitStreams.add(h264Stream);
                    }
                }
            }
        }

        // Master entries are handled whenever the HLS master switch is on, even if the stream
        // array was empty. The previous master streams are removed first, so repeated parses do
        // not pile them up.
        if (HlsConfig.isMasterEnabled() && videoInfo != null && videoInfo.getMaster() != null) {
            Master[] masters = videoInfo.getMaster();
            bitStreams.removeAll(masterStreams);
            masterStreams.clear();
            for (Master master : masters) {
                if (master.h264 != null) {
                    // Each master entry with an h264 url becomes a quality-3 "auto" stream with an
                    // empty segment list. It carries only the master's language and url.
                    BitStream bitStream = new BitStream("none", 0, 3, "auto", "standard", false, 0, 0L, false, false);
                    bitStream.setAudioLang(master.language);
                    bitStream.setH264Url(master.h264);
                    bitStream.setSegments(new ArrayList<Segment>());
                    bitStreams.add(bitStream);
                    masterStreams.add(bitStream);
                }
            }
        }
    }

    private void applyDrm(Stream stream, int format) {

        if (stream.stream_ext != null && DRM_TYPE_COPYRIGHT.equals(stream.drm_type)) {
            com.youku.player.log.PlayerLog.debug(CryptoUtil.TAG, "是自研drm视频");
            setOffline(true);
            if (!TextUtils.isEmpty(stream.encryptR_server) && !TextUtils.isEmpty(stream.stream_ext.copyright_key)) {
                String drmKey;
                String R1 = CryptoUtil.getRandomKey();

                com.youku.player.log.PlayerLog.debug(CryptoUtil.TAG, "encryptR_server:" + stream.encryptR_server);

                drmKey = R1 + "," + stream.encryptR_server + "," + stream.stream_ext.copyright_key;

                int tempQuality = normalizeQuality(format);
                com.youku.player.log.PlayerLog.debug(CryptoUtil.TAG, "tempQuality:" + tempQuality);
                String key = String.valueOf(tempQuality);
                if (!TextUtils.isEmpty(stream.audio_lang)) {
                    key += stream.audio_lang;
                }

                drmKeys.put(key, drmKey);
            }
        } else if (stream.stream_ext != null && DRM_TYPE_CHINA.equals(stream.drm_type)) {
            com.youku.player.log.PlayerLog.debug(CryptoUtil.TAG, "是商业drm视频");
            setOnline(true);

            String drm_key_irdeto = stream.stream_ext.chinaDrmExtInf;

            int tempQuality = normalizeQuality(format);
            com.youku.player.log.PlayerLog.debug(CryptoUtil.TAG, "tempQuality:" + tempQuality);
            String key = String.valueOf(tempQuality);
            if (!TextUtils.isEmpty(stream.audio_lang)) {
                key += stream.audio_lang;
            }

            drmKeys.put(key, "drm_key_irdeto:" + drm_key_irdeto);

            skipCounts.put(key, stream.stream_ext.skipCnt);
        }
    }

    /**
     * Returns -1 when no stream is selected or the current stream has no stored skip count.
     */
    public int getSkipCount() {
        int ret = -1;

        if (currentBitStream != null && skipCounts.get(String.valueOf(currentBitStream.getQuality()) + currentBitStream.getLanguageCode()) != null) {
            ret = skipCounts.get(String.valueOf(currentBitStream.getQuality()) + currentBitStream.getLanguageCode());
        }

        return ret;
    }

    public String getDrmKey() {
        String drmKey = null;
        // Direct url playback, or cache playback at the matched quality, returns the
        // caller-supplied key. Otherwise the key stored for the current stream's quality and
        // language is returned, or null when there is none.
        if (url != null || isUseCache() && isQualityMatched()) {
            com.youku.player.log.PlayerLog.debug(LOG_TAG, "缓存和Url直接播放需要外部设置DRMkey");
            drmKey = externalDrmKey;
        } else if (currentBitStream != null) {
            drmKey = drmKeys.get(String.valueOf(currentBitStream.getQuality()) + currentBitStream.getLanguageCode());
        } else if (url != null) {
            drmKey = externalDrmKey;
        }

        return drmKey;
    }

    public void setExternalDrmKey(String externalDrmKey) {
        this.externalDrmKey = externalDrmKey;
    }

    /**
     * Returns its input unchanged. The drmKeys and skipCounts writers and the getDrmKey and
     * getSkipCount lookups all rely on the raw quality code, so a change here must be matched in
     * the lookups.
     */
    private int normalizeQuality(int quality) {
        return quality;
    }

    public boolean isPaid() {
        // Only a show video_pay of exactly 1 counts as paid. Without a response or show section
        // the result is false.
        return videoInfo != null && videoInfo.getShow() != null ? videoInfo.getShow().video_pay == 1 : false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPanorama() {
        return panorama;
    }

    public void setPanorama(boolean panorama) {
        this.panorama = panorama;
    }

    public boolean isAutoPlayed() {
        return autoPlayed;
    }

    public void setAutoPlayed(boolean autoPlayed) {
        this.autoPlayed = autoPlayed;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isIgnoreAd() {
        return ignoreAd;
    }

    public void setIgnoreAd(boolean ignoreAd) {
        this.ignoreAd = ignoreAd;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Deprecated
    public boolean isReady() {
        return ready;
    }

    public String getPlayKey() {
        return playKey;
    }

    public void setPlayKey(String playKey) {
        this.playKey = playKey;
    }

    public boolean isDrmKeyReady() {
        return drmKeyReady;
    }

    public void setDrmKeyReady(boolean drmKeyReady) {
        this.drmKeyReady = drmKeyReady;
    }

    public int getRequestedQuality() {
        return requestedQuality;
    }

    public void setRequestedQuality(int requestedQuality) {
        this.requestedQuality = requestedQuality;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public String getUserSession() {
        return userSession;
    }

    public void setUserSession(String userSession) {
        this.userSession = userSession;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public Trial getTrial() {
        return videoInfo != null ? videoInfo.getTrial() : null;
    }

    /**
     * Returns 0 unless the video is panorama and the response (skipped when preloaded) gives a
     * vrType of "1" to "5". The current stream's format maps 0 to 0, 1 to 2 and 2 to 1, giving a
     * tens digit. Example: format 1 and vrType "3" give 2 * 10 + 3 = 23. With no current stream
     * the result is just 1 to 5.
     */
    public int getVRType() {
        com.youku.player.log.PlayerLog.debug(LOG_TAG, "getVRType: enter");
        int vftType = 0;
        if (!isPanorama()) {
            com.youku.player.log.PlayerLog.debug(LOG_TAG, "getVRType: return after isPanorama");
            return 0;
        }
        String vr = "";
        if (!isPreloaded() && videoInfo != null && videoInfo.getVideo() != null && !TextUtils.isEmpty(videoInfo.getVideo().vrType)) {
            vr = videoInfo.getVideo().vrType;
            com.youku.player.log.PlayerLog.debug(LOG_TAG, "getVRType ----> videoInfo :" + vr);
        } else {
            com.youku.player.log.PlayerLog.debug(LOG_TAG, "getVRType ----> is null");
        }
        if (currentBitStream != null) {
            switch (currentBitStream.getFormat()) {
                case 0:
                    vftType = 0;
                    break;
                case 1:
                    vftType = 2;
                    break;
                case 2:
                    vftType = 1;
                    break;
                default:
                    vftType = 0;
                    break;
            }
        }
        int type = vftType;
        if (TextUtils.isEmpty(vr)) {
            return 0;
        }
        if (vr.equals("1")) {
            return type * 10 + 1;
        } else if (vr.equals("2")) {
            return type * 10 + 2;
        } else if (vr.equals("3")) {
            return type * 10 + 3;
        } else if (vr.equals("4")) {
            return type * 10 + 4;
        } else if (vr.equals("5")) {
            return type * 10 + 5;
        } else {
            return 0;
        }
    }

    /**
     * Maps the current stream's format 0, 1 and 2 to 101, 103 and 102. Any other format, or no
     * current stream, gives 1.
     */
    public int getVRQualityCode() {
        int code = 1;
        if (currentBitStream != null) {
            switch (currentBitStream.getFormat()) {
                case 0:
                    code = 101;
                    break;
                case 1:
                    code = 103;
                    break;
                case 2:
                    code = 102;
                    break;
                default:
                    break;
            }
        }
        return code;
    }

    public boolean hasMp4Stream() {
        if (videoInfo != null && videoInfo.getVideo() != null) {
            String currentLang = getCurrentLanguageCode();
            List<String> streamTypes = videoInfo.getVideo().getStreamByLanguage(currentLang);
            if (streamTypes != null) {
                for (String streamType : streamTypes) {
                    // Only the exact type names "mp4hd3" and "mp5hd3" count, and only in the
                    // current language's list.
                    if (streamType != null && (streamType.equals("mp4hd3") || streamType.equals("mp5hd3"))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks every parsed stream regardless of language. hasStreamOfType below does the same for
     * any code.
     */
    public boolean hasStreamTypeFour() {
        if (!CollectionUtil.isListEmpty(getBitStreams())) {
            for (BitStream bitStream : getBitStreams()) {
                if (bitStream.getQuality() == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        // An unset source type reads as "net". isLocalSource compares the raw field, so an unset
        // type is not local.
        return sourceType == null ? "net" : sourceType;
    }

    public String getPsid() {
        return videoInfo != null && videoInfo.getUps() != null ? videoInfo.getUps().psid : "";
    }

    public String getUid() {
        return videoInfo != null && videoInfo.getUser() != null ? videoInfo.getUser().uid : null;
    }

    public boolean isLocalSource() {
        return "local".equals(sourceType);
    }

    public boolean isUseCache() {
        // The cache flag alone is not enough. The selected quality must also equal the expected
        // one.
        return useCache && isQualityMatched();
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean hasVideoType(String type) {
        if (videoInfo != null && videoInfo.getVideo() != null) {
            String[] videoTypes = videoInfo.getVideo().type;
            if (videoTypes != null) {
                for (String videoType : videoTypes) {
                    if (videoType != null && videoType.equals(type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public int getShowIcon() {
        return videoInfo != null && videoInfo.getShow() != null ? videoInfo.getShow().show_icon : 0;
    }

    /**
     * Clears the pre-video on the shared response object itself, so every holder of that VideoInfo
     * loses it.
     */
    public void clearPreVideo() {
        if (getVideoInfo() != null && getVideoInfo().getPreVideoStream() != null) {
            getVideoInfo().setPreVideoStream(null);
        }
    }

    public boolean hasStreamOfType(int stream_type) {
        if (!CollectionUtil.isListEmpty(getBitStreams())) {
            for (BitStream bitStream : getBitStreams()) {
                if (bitStream.getQuality() == stream_type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With a play log, a position of -1 becomes 0 and a positive lastpoint replaces the position.
     * A missing or non-numeric lastpoint counts as 0 and leaves the position as it is. Then a
     * position too close to the end (the tail start if known, else the full duration) restarts at
     * 0. Over 10 minutes the margin is 30 s, otherwise 10 s. Example: a duration of 1,200,000 with
     * no tail and position 1,180,000 leaves 20,000 < 30,000, so playback starts at 0.
     */
    public void adjustPlayPosition() {
        if (getVideoInfo() != null && getVideoInfo().getPlaylog() != null) {
            int lastPoint;
            try {
                if (getVideoInfo().getPlaylog().lastpoint != null) {
                    lastPoint = Integer.valueOf(getVideoInfo().getPlaylog().lastpoint);
                } else {
                    lastPoint = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                lastPoint = 0;
            }

            if (-1 == getPlayPosition()) {
                setPlayPosition(0);
            } else if (lastPoint > 0) {
                setPlayPosition(lastPoint);
            }
        }

        int tailDuration;
        if (hasTail()) {
            tailDuration = getTailDuration();
        } else {
            tailDuration = getDuration();
        }

        // Start over when the position is too close to the end
        if (getDuration() > 600000 && tailDuration - getPlayPosition() < 30000) {
            setPlayPosition(0);
        } else if (getDuration() <= 600000 && tailDuration - getPlayPosition() < 10000) {
            setPlayPosition(0);
        }
    }

    /**
     * -1 means not yet checked. After the first check that finds a current stream it holds 0 or 1,
     * and checkOttStream returns that value without rescanning.
     */
    private int ottStreamStatus = -1;

    // 1 when a segment has a usable backup url, cached after the first check
    public int checkOttStream() {
        // Returns 0 without caching when nothing is selected, so a later call after selection
        // still runs the check.
        if (getCurrentBitStream() == null) {
            return 0;
        }
        if (ottStreamStatus != -1) {
            return ottStreamStatus;
        }
        try {
            for (Segment segment : getCurrentBitStream().getSegments()) {
                String data;
                // Each segment is judged by its rtmp url in rtmp mode, otherwise by its cdn url. A
                // url with the fixed host prefix counts only if the first backup exists and does
                // not share that prefix. Any other url counts as soon as it has a backup array. A
                // thrown exception ends the scan with 0.
                if (isRtmp()) {
                    data = segment.getRtmpUrl();
                } else {
                    data = segment.getCdnUrl();
                }
                if (segment != null && !TextUtils.isEmpty(data)) {
                    String[] datas = segment.getCdnBackup();
                    if (data.startsWith("http://vali.ott.example")) {
                        if (datas != null && datas.length > 0) {
                            if (!TextUtils.isEmpty(datas[0]) && !datas[0].startsWith("http://vali.ott.example")) {
                                ottStreamStatus = 1;
                                return ottStreamStatus;
                            }
                        }
                    } else if (datas != null && datas.length > 0) {
                        ottStreamStatus = 1;
                        return ottStreamStatus;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ottStreamStatus = 0;
        return ottStreamStatus;
    }

    public boolean hasAfterVideo() {
        return getAfterVideo() != null;
    }

    public boolean hasHead() {
        return hasHead;
    }

    public boolean hasTail() {
        return hasTail;
    }

    public int getTailDuration() {
        return tailDuration;
    }

    public int getContentDuration() {
        // Returns the full duration minus the tail value, or 0 when there is no positive tail.
        // Example: duration 600,000 and tail 580,000 give 20,000.
        return tailDuration <= 0 ? 0 : (duration - tailDuration);
    }

    public int getVideoType() {
        // Defaults to 1 when there is no response or show section.
        return videoInfo != null && videoInfo.getShow() != null ? videoInfo.getShow().video_type : 1;
    }

    public int getSourceMode() {
        return sourceMode;
    }

    public AfterVideoInfo getAfterVideo() {
        return videoInfo != null ? videoInfo.getAfterVideoStream() : null;
    }

    public void clearAfterVideo() {
        if (videoInfo != null && videoInfo.getAfterVideoStream() != null) {
            videoInfo.setAfterVideoStream(null);
        }
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * Reads the after-video streams. An exact mapped quality returns that stream's first segment
     * at once. Otherwise the fallback order is mapped type 0, then 1, then 2, then 5, and within a
     * type the last index seen is used. Example: asking for 2 with "mp4hd2" (0) and "3gphd" (5)
     * returns the mp4hd2 segment. It returns null if no after-video streams exist.
     */
    public PreVideoSegs getPreVideoSegs(int quality) {
        if (getAfterVideo() != null && getAfterVideo().stream != null && getAfterVideo().stream.length > 0) {
            int type4 = -1;
            int type4hd2 = -1;
            int type4hd = -1;
            int type5 = -1;
            for (int i = 0; i < getAfterVideo().stream.length; i++) {
                int type = mapStreamType(getAfterVideo().stream[i].stream_type);
                if (quality == type) {
                    return getAfterVideo().stream[i].segs[0];
                } else if (type == 0) {
                    type4 = i;
                } else if (1 == type) {
                    type4hd2 = i;
                } else if (2 == type) {
                    type4hd = i;
                } else if (5 == type) {
                    type5 = i;
                }
            }
            if (type4 >= 0) {
                return getAfterVideo().stream[type4].segs[0];
            } else if (type4hd2 >= 0) {
                return getAfterVideo().stream[type4hd2].segs[0];
            } else if (type4hd >= 0) {
                return getAfterVideo().stream[type4hd].segs[0];
            } else if (type5 >= 0) {
                return getAfterVideo().stream[type5].segs[0];
            }
        }
        return null;
    }

    /**
     * "mp4hd" and "mp5hd2" map to 1, "flvhd" and "mp5hd" to 2, "3gphd" to 5. "mp4hd2", "mp5hd3"
     * and every unlisted name map to 0, so unknown types join the first fallback group above.
     */
    private int mapStreamType(String stream_type) {
        int type = 0;
        switch (stream_type) {
            case "mp4hd":
            case "mp5hd2":
                type = 1;
                break;
            case "flvhd":
            case "mp5hd":
                type = 2;
                break;
            case "mp4hd2":
            case "mp5hd3":
                break;
            case "3gphd":
                type = 5;
                break;
        }
        return type;
    }

    public String getLogo() {
        return getVideoInfo() != null && getVideoInfo().getVideo() != null ? getVideoInfo().getVideo().logo : "";
    }

    @Deprecated
    public Bundle getExtras() {
        // Uses the PlayParams bundle when the object was built from one, otherwise the local
        // bundle created with the object.
        if (upsParams != null) {
            return upsParams.getBundle();
        } else {
            return extras;
        }
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public UpsHostConfig getDownloadRequest() {
        return downloadRequest;
    }

    public void setDownloadRequest(UpsHostConfig downloadRequest) {
        this.downloadRequest = downloadRequest;
    }

    public boolean isRtmp() {
        return rtmp;
    }

    public void setRtmp(boolean r) {
        rtmp = r;
    }

    public boolean isEnableSubtitle() {
        return enableSubtitle;
    }

    public void setEnableSubtitle(boolean enableSubtitle) {
        this.enableSubtitle = enableSubtitle;
    }

    public int getPlayMode() {
        return playMode;

    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setPlaybackUrl(String url) {
        playbackUrl = url;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public boolean isFallback = false;

    public boolean isFallback() {
        return isFallback;
    }

    public void setFallback(boolean fallback) {
        this.isFallback = fallback;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public String getSecondarySubtitleUrl() {
        return secondarySubtitleUrl;
    }

    private void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    private void setSecondarySubtitleUrl(String secondarySubtitleUrl) {
        this.secondarySubtitleUrl = secondarySubtitleUrl;
    }

    @Deprecated
    public int getControllerStreamMode() {
        return controllerStreamMode;
    }

    @Deprecated
    private void applyController(Controller controller) {
        // phoneStream is only turned on here, never off. The stream mode is copied for
        // getControllerStreamMode.
        if (controller != null) {
            if ("1".equals(controller.is_phone_stream)) {
                phoneStream = true;
            }
            controllerStreamMode = controller.stream_mode;
        }
    }

    public boolean isPhoneStream() {
        return phoneStream;
    }

    public void setPhoneStream(boolean phoneStream) {
        this.phoneStream = phoneStream;
    }

    /**
     * Gives one entry per quality code across all parsed streams. When several streams share a
     * quality, the last one's HDR, codec and language win. The list order comes from the HashMap,
     * not from bitStreams.
     */
    public List<FormatEntry> getFormatList() {
        HashMap<Integer, FormatEntry> entries = new HashMap<Integer, FormatEntry>();
        if (bitStreams != null) {
            for (BitStream bitStream : bitStreams) {
                entries.put(bitStream.getQuality(), new FormatEntry(bitStream.getQuality(), bitStream.isHdr(), bitStream.isH265Stream(), bitStream.getLanguageCode()));
            }
        }

        return new ArrayList<FormatEntry>(entries.values());
    }

    /**
     * Built from the stream types the response lists for the current language, not from
     * bitStreams. It can therefore include formats that parseStreams dropped, such as filtered
     * H.265 streams.
     */
    public List<FormatEntry> getStreamFormatList() {
        HashMap<Integer, FormatEntry> entries = new HashMap<Integer, FormatEntry>();
        if (videoInfo != null && videoInfo.getVideo() != null) {
            String currentLang = getCurrentLanguageCode();
            List<String> streamTypes = videoInfo.getVideo().getStreamByLanguage(currentLang);
            if (streamTypes != null) {
                for (String streamType : streamTypes) {
                    StreamFormats.StreamFormat streamFormat = StreamFormats.getFormat(streamType);
                    if (streamFormat != null) {
                        entries.put(streamFormat.quality, new FormatEntry(streamFormat.quality, streamFormat.hdr, streamFormat.h265, currentLang));
                    }
                }
            }
        }

        return new ArrayList<FormatEntry>(entries.values());
    }

    private Bundle extras = new Bundle();


    private String secondsVid;
    private String errorNote;
    private boolean softDecodeOnly;
    private boolean hardwareDecodeDisabled;
    private DecodeConfig decodeConfig;

    /** A decoder request made for this video. */
    public static class DecodeConfig {
        private final boolean hardwareDecodeRequested;

        public DecodeConfig(boolean hardwareDecodeRequested) {
            this.hardwareDecodeRequested = hardwareDecodeRequested;
        }

        public boolean isHardwareDecodeRequested() {
            return hardwareDecodeRequested;
        }
    }

    /** The vid UPS answered for (it may differ from the one asked for). */
    public String getSecondsVid() {
        return secondsVid;
    }

    public void setSecondsVid(String secondsVid) {
        this.secondsVid = secondsVid;
    }

    /** The note of the UPS error that came with the response. */
    public void setErrorNote(String errorNote) {
        this.errorNote = errorNote;
    }

    public boolean isSoftDecodeOnly() {
        return softDecodeOnly;
    }

    public boolean isHardwareDecodeDisabled() {
        return hardwareDecodeDisabled;
    }

    public DecodeConfig getDecodeConfig() {
        return decodeConfig;
    }

    /** True when the video offers a Dolby hd3 (v2) stream. */
    public boolean isHd3() {
        // dolbyStreamType is set in parseStreams when a recognised stream has format quality 99.
        return dolbyStreamType != null;
    }

    /** True when a 1080P (hd3) stream is at hand in the current language. */
    public boolean isHd3Download() {
        // Scans the parsed streams for quality 4. A null current language, before any selection,
        // accepts a stream in any language.
        for (BitStream bitStream : bitStreams) {
            if (bitStream.getQuality() == QualityCodes.QUALITY_CODE_4
                    && (getCurrentLanguageCode() == null || getCurrentLanguageCode().equals(bitStream.getLanguageCode()))) {
                return true;
            }
        }
        return false;
    }

    /** True when hd3 is kept for paying users: a paid video and a user who is not VIP. */
    public boolean isHd3Restricted() {
        // payInfo.vip is String.valueOf(user.vip), so only a value that prints as "true" counts as
        // VIP. Before the first update payInfo is null and this returns false.
        return isPaid() && payInfo != null && !"true".equals(payInfo.vip);
    }
}
