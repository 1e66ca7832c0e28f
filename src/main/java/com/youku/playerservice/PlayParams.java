/*
 * Mutable bag of options for one play request: video identity, source type, cache and offline
 * flags, retry, positions, headers, UPS credentials and statistics. Most fields are public and
 * also reachable through setters that return this, so a request can be built in one chained
 * expression; a few setters return void instead. playMode is static, so it is shared by every
 * instance. Each instance gets its own PlayStatistics and an empty Bundle when it is constructed.
 */
package com.youku.playerservice;

import android.os.Bundle;

import com.youku.playerservice.data.Segment;
import com.youku.playerservice.data.request.UpsHostConfig;
import com.youku.playerservice.statistics.PlayStatistics;

import java.util.List;
import java.util.Map;

public class PlayParams {

	/**
	 * type is meant to hold one of these values. TYPE_CACHE has the same value, 1, as TYPE_LOCAL,
	 * so the two cannot be told apart once stored, and getTypeName reports both as local.
	 */
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_LOCAL = 1;
	public static final int TYPE_NET = 2;
	public static final int TYPE_RTMP = 4;
	public static final int TYPE_DOWNLOAD = 5;
	public static final int TYPE_CACHE = 1;
	/**
	 * Same value, 2, that the static getBitrate returns.
	 */
	public static final int LEVEL_TYPE_BITSTREAM = 2;
	
	/**
	 * Static, so setPlayMode changes it for every existing and future PlayParams; it starts as
	 * inline.
	 */
	public static String playMode = "inline";
	/**
	 * Stays 0, TYPE_UNKNOWN, until set; getTypeName maps 0 to local.
	 */
	public int type;
	public String videoId;
	public String showId;
	public String source;
	public boolean live;
	public String title;
	public String fileId;
	public String language;
	public String format;
	public boolean hd;
	
	public String cacheKey;
	public boolean fromCache;
	public int priority;
	public boolean offline;
	
	public String id;
		
	/**
	 * Null until setRequestConfig is called; neither constructor fills it.
	 */
	private UpsHostConfig requestConfig;
	
	public String ugc;
	
	/**
	 * 是否开启hls播放
	 */
	public boolean hlsEnabled;
	
	public int pageSize;
	
	/**
	 * 预缓冲，不会直接播放
	 */
	public boolean prefetch;

	/** Set by the DLNA plugin on requests that follow a cast video; ads are not requested (needad 0) anyway. */
	public boolean skipAd;

	/**
	 * Each of these public deprecated fields is paired with a deprecated getter and setter further
	 * down.
	 */
	@Deprecated
	public int legacyCount;
	@Deprecated
	public boolean legacyRetry;
	@Deprecated
	public boolean legacyCache;
	@Deprecated
	public boolean legacyOffline;
	@Deprecated
	public String legacyUrl;
	@Deprecated
	public int legacyLimit;

	public String playTag = null;
	
	public String cdnHost;
	
	@Deprecated
	public String playPath;
	
	public String owner;
	
	public String region;
	
	/**
	 * extraValue, extraParam and extraInfo are three separate fields with separate accessors; only
	 * extraInfo is built from parts, by setExtraInfo.
	 */
	private String extraValue;
	
	public PlayStatistics statistics;
	
	public int bufferSize = 3;
	
	/**
	 * Private and reachable only through isAutoRetry and setAutoRetry; true unless a caller turns
	 * it off.
	 */
	private boolean autoRetry = true;
	
	/**
	 * Starts at -1, unlike startPosition, which starts at 0; setSeekPosition replaces it.
	 */
	public int seekPosition = -1;
	
	public int startPosition = 0;
	
	/**
	 * 重试最大次数
	 */
	public int retryCount = 7;
	
	/**
	 * Stored by reference, not copied, so later changes to the map show through. UpsPlayRequest
	 * hands it to its requester only when prefetch is false.
	 */
	public Map<String, String> headers;
	
	public boolean paused;
		
	public boolean localOnly;
	public boolean fullScreen;
	
	public String subtitleUrl;
	
	public String ownerId;
	
	public String extraParam;
	
	public String audioTrack;
	
	public boolean shared;
	
	private boolean useDrm;
	
	/**
	 * Created empty with each instance and never replaced, since there is no setter; callers put
	 * extra values into the Bundle that getBundle returns.
	 */
	private Bundle bundle = new Bundle();
	
	public String tag;
	
	/**
	 * segments and duration are plain public fields; setSegments and setDuration return void, so
	 * they cannot be chained like most setters.
	 */
	public List<Segment> segments;
	
	public long duration;
	
	private int sessionType;
	
	/**
	 * upsToken, upsSign and upsPath are private and change only through their setters; setUpsPath
	 * returns void, while the other two chain.
	 */
	private String upsToken;
	
	private String upsSign;
	
	private String extraInfo;
	
	private String upsPath;
		
	@Deprecated
	public long legacyPosition = 0;
	
	@Deprecated
	public boolean legacyEnabled = true;
	
	@Deprecated
	public int legacyIndex = 0;
	
	/**
	 * Leaves id null; use the String constructor or setId to supply it.
	 */
	@Deprecated
	public PlayParams() {
		statistics = new PlayStatistics();
	}
	
	/**
	 * Both constructors create a fresh PlayStatistics, so statistics is non-null until
	 * setStatistics replaces it.
	 */
	public PlayParams(String id) {
		this.id = id;
		statistics = new PlayStatistics();
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Joins the three parts with commas only when ups is non-null; otherwise the earlier value
	 * stays. A null vidEncrypt or zoeToken appears as the text null, so ups "a" with two nulls
	 * gives "a,null,null".
	 */
	public void setExtraInfo(String ups, String vidEncrypt, String zoeToken) {
		if (ups != null) 
			this.extraInfo = ups + "," + vidEncrypt + "," + zoeToken;
	}

	public UpsHostConfig getRequestConfig() {
		return requestConfig;
	}

	public void setRequestConfig(UpsHostConfig requestConfig) {
		this.requestConfig = requestConfig;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * isHd and isHdEnabled both read the same hd field.
	 */
	public boolean isHd() {
		return hd;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getShowId() {
		return showId;
	}

	public String getSource() {
		return source;
	}

	public String getFileId() {
		return fileId;
	}

	public int getType() {
		return type;
	}
	
	/**
	 * RTMP, value 4, is reported as net, like TYPE_NET. Every other value, including TYPE_DOWNLOAD
	 * 5 and TYPE_UNKNOWN 0, falls through to local.
	 */
	public String getTypeName(){
		String typeName;
		switch (type) {
		case PlayParams.TYPE_LOCAL:
			typeName = "local";
			break;
		case PlayParams.TYPE_NET:
			typeName = "net";
			break;
			
		case PlayParams.TYPE_RTMP:
			typeName = "net";
			break;
		default:
			typeName = "local";
			break;
		}
		return typeName;
	}

	public String getLanguage() {
		return language;
	}

	public String getFormat() {
		return format;
	}
	
	public PlayParams setFormat(String format) {
		this.format = format;
		return this;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public PlayParams setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
		return this;
	}

	public PlayParams setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * These static methods return fixed numbers and read no instance state; typeRtmp and
	 * typeDownload return the same values as TYPE_RTMP and TYPE_DOWNLOAD.
	 */
	public static int getQuality() {
		return 1;
	}

	public static int getBitrate() {
		return 2;
	}

	public static int typeRtmp() {
		return 4;
	}

	public static int typeDownload() {
		return 5;
	}

	public String getCdnHost() {
		return cdnHost;
	}

	public PlayParams setCdnHost(String cdnHost) {
		this.cdnHost = cdnHost;
		return this;
	}

	public String getId() {
		return id;
	}

	public PlayParams setId(String id) {
		this.id = id;
		return this;
	}

	public String getExtraValue() {
		return extraValue;
	}

	public PlayParams setExtraValue(String extraValue) {
		this.extraValue = extraValue;
		return this;
	}

	public String getUgc() {
		return ugc;
	}

	public PlayParams setUgc(String ugc) {
		this.ugc = ugc;
		return this;
	}

	public boolean isHlsEnabled() {
		return hlsEnabled;
	}

	public PlayParams setHlsEnabled(boolean hlsEnabled) {
		this.hlsEnabled = hlsEnabled;
		return this;
	}

	public int getPageSize() {
		return pageSize;
	}

	public PlayParams setPageSize(int pageSize) {
		this.pageSize = pageSize;
		return this;
	}

	public boolean isPrefetch() {
		return prefetch;
	}

	/**
	 * The preCache argument is stored in prefetch, which UpsPlayRequest checks before passing
	 * headers on.
	 */
	public PlayParams setPrefetch(boolean preCache) {
		this.prefetch = preCache;
		return this;
	}

	public String getTag() {
		return tag;
	}
	
	public PlayParams setTag(String tag) {
		this.tag = tag;
		return this;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public PlayParams setOwner(String owner) {
		this.owner = owner;
		return this;
	}
	
	public String getRegion() {
		return region;
	}

	public PlayParams setRegion(String region) {
		this.region = region;
		return this;
	}

	public String getPlayPath() {
		return playPath;
	}

	public PlayParams setPlayPath(String playPath) {
		this.playPath = playPath;
		return this;
	}

	public boolean isHdEnabled() {
		return hd;
	}

	public PlayParams setHd(boolean hdEnabled) {
		this.hd = hdEnabled;
		return this;
	}

	public PlayParams setType(int type) {
		this.type = type;
		return this;
	}

	public PlayParams setFileId(String fileId) {
		this.fileId = fileId;
		return this;
	}

	public PlayParams setVideoId(String videoId) {
		this.videoId = videoId;
		return this;
	}

	public PlayParams setShowId(String showId) {
		this.showId = showId;
		return this;
	}

	public PlayParams setSource(String source) {
		this.source = source;
		return this;
	}

	public boolean isAutoRetry() {
		return autoRetry;
	}

	public PlayParams setAutoRetry(boolean autoRetry) {
		this.autoRetry = autoRetry;
		return this;
	}

	public PlayParams setLanguage(String language) {
		this.language = language;
		return this;
	}

	public boolean isPaused() {
		return paused;
	}

	public PlayParams setPaused(boolean paused) {
		this.paused = paused;
		return this;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public PlayParams setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
		return this;
	}

	public int getPriority() {
		return priority;
	}

	public PlayParams setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public boolean isOffline() {
		return offline;
	}

	public PlayParams setOffline(boolean offline) {
		this.offline = offline;
		return this;
	}

	public PlayStatistics getStatistics() {
		return statistics;
	}
	
	public PlayParams setStatistics(PlayStatistics statistics) {
		this.statistics = statistics;
		return this;
	}

	public String getPlayTag() {
		return playTag;
	}
	
	public PlayParams setPlayTag(String playTag) {
		this.playTag = playTag;
		return this;
	}
	
	public int getBufferSize() {
		return bufferSize;
	}
	
	public PlayParams setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
		return this;
	}
	
	public Map<String, String> getHeaders() {
		return headers;
	}
	
	public PlayParams setHeaders(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}
	
	public int getSeekPosition() {
		return seekPosition;
	}
	
	public PlayParams setSeekPosition(int seekPosition) {
		this.seekPosition = seekPosition;
		return this;
	}

	public boolean isLocalOnly() {
		return localOnly;
	}

	public PlayParams setLocalOnly(boolean localOnly) {
		this.localOnly = localOnly;
		return this;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public PlayParams setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		return this;
	}

	public String getSubtitleUrl() {
		return subtitleUrl;
	}

	public PlayParams setSubtitleUrl(String subtitleUrl) {
		this.subtitleUrl = subtitleUrl;
		return this;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public PlayParams setOwnerId(String ownerId) {
		this.ownerId = ownerId;
		return this;
	}
	
	public static String getPlayMode() {
		return playMode;
	}
	
	public static void setPlayMode(String playMode) {
		PlayParams.playMode = playMode;
	}

	public String getExtraParam() {
		return extraParam;
	}

	public PlayParams setExtraParam(String extraParam) {
		this.extraParam = extraParam;
		return this;
	}

	public String getAudioTrack() {
		return audioTrack;
	}

	public PlayParams setAudioTrack(String audioTrack) {
		this.audioTrack = audioTrack;
		return this;
	}

	public boolean isShared() {
		return shared;
	}

	public PlayParams setShared(boolean shared) {
		this.shared = shared;
		return this;
	}

	public boolean isLive() {
		return live;
	}

	public PlayParams setLive(boolean live) {
		this.live = live;
		return this;
	}

	public boolean isUseDrm() {
		return useDrm;
	}

	public PlayParams setUseDrm(boolean useDrm) {
		this.useDrm = useDrm;
		return this;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public List<Segment> getSegments() {
		return segments;
	}

	public void setSegments(List<Segment> segments) {
		this.segments = segments;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Reads and writes the public retryCount field, which is 7 by default; no methods are named
	 * after retryCount itself.
	 */
	public int getRetryLimit() {
		return retryCount;
	}

	public void setRetryLimit(int retryLimit) {
		this.retryCount = retryLimit;
	}

	/**
	 * startPosition has no setter in this class; it stays 0 unless the public field is assigned.
	 */
	public int getStartPosition() {
		return startPosition;
	}

	public int getSessionType() {
		return sessionType;
	}

	public PlayParams setSessionType(int sessionType) {
		this.sessionType = sessionType;
		return this;
	}

	public String getUpsToken() {
		return upsToken;
	}

	public PlayParams setUpsToken(String upsToken) {
		this.upsToken = upsToken;
		return this;
	}

	public String getUpsSign() {
		return upsSign;
	}

	public PlayParams setUpsSign(String upsSign) {
		this.upsSign = upsSign;
		return this;
	}
	
	public void setUpsPath(String upsPath) {
		this.upsPath = upsPath;
	}

	public String getUpsPath() {
		return upsPath;
	}
	
	/* Begin of deprecated methods */
	@Deprecated
	public PlayParams setLegacyPosition(long legacyPosition){
		this.legacyPosition = legacyPosition;
		return this;
	}
	
	@Deprecated
	public long getLegacyPosition() {
		return legacyPosition;
	}
	
	@Deprecated
	public boolean isLegacyEnabled() {
		return legacyEnabled;
	}
	
	/**
	 * Returns the same legacyEnabled field as isLegacyEnabled.
	 */
	@Deprecated
	public boolean isLegacyFlagSet() {
		return this.legacyEnabled;
	}
	
	@Deprecated
	public PlayParams setLegacyEnabled(boolean enable){
		this.legacyEnabled = enable;
		return this;
	}
	
	@Deprecated
	public PlayParams setLegacyCount(int level){
		this.legacyCount = level;
		return this;
	}
	
	@Deprecated
	public int getLegacyCount() {
		return legacyCount;
	}
	
	@Deprecated
	public boolean isLegacyRetry() {
		return legacyRetry;
	}
	
	@Deprecated
	public PlayParams setLegacyRetry(boolean retry) {
		this.legacyRetry = retry;
		return this;
	}
		
	@Deprecated
	public boolean isLegacyCache() {
		return legacyCache;
	}
	
	@Deprecated
	public PlayParams setLegacyCache(boolean cache) {
		this.legacyCache = cache;
		return this;
	}
	
	@Deprecated
	public boolean isLegacyOffline() {
		return legacyOffline;
	}
	
	@Deprecated
	public PlayParams setLegacyOffline(boolean buy){
		this.legacyOffline = buy;
		return this;
	}
	
	@Deprecated
	public String getLegacyUrl() {
		return legacyUrl;
	}
	
	@Deprecated
	public PlayParams setLegacyUrl(String url) {
		this.legacyUrl = url;
		return this;
	}
	
	@Deprecated
	public int getLegacyLimit() {
		return legacyLimit;
	}
	
	@Deprecated
	public PlayParams setLegacyLimit(int num){
		this.legacyLimit = num;
		return this;
	}
	
	@Deprecated
	public int getLegacyIndex() {
		return legacyIndex;
	}
	
	/**
	 * Unlike the other setters, this returns the stored index rather than this, so it ends a call
	 * chain.
	 */
	@Deprecated
	public int setLegacyIndex(int index){
		this.legacyIndex = index;
		return this.legacyIndex;
	}
	/* End of deprecated methods */


	/** Display mode UPS is asked for (7 by default). */
	public int displayMode = 7;

	/**
	 * encodeId and the fields after it have getters only, so callers set them by assigning the
	 * public fields directly.
	 */
	public String encodeId;

	public boolean panorama;

	public boolean autoPlay;

	public String sourceUrl;

	public boolean drmKeyReady;

	/** Play url or segments directly, without asking UPS. */
	public boolean directPlay;

	/**
	 * url, sourceUrl and the deprecated legacyUrl are distinct fields, each with its own
	 * accessors.
	 */
	public String url;

	public int segmentStartPosition;

	public String getEncodeId() {
		return encodeId;
	}

	public boolean isPanorama() {
		return panorama;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public boolean isDrmKeyReady() {
		return drmKeyReady;
	}

	public boolean isDirectPlay() {
		return directPlay;
	}

	public String getUrl() {
		return url;
	}

	public int getSegmentStartPosition() {
		return segmentStartPosition;
	}
}
