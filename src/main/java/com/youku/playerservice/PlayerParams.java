package com.youku.playerservice;

import android.os.Bundle;
import android.text.TextUtils;

import com.youku.player.log.PlayerEgg;
import com.youku.playerservice.util.lookup.Resolver;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存播放需要的各种参数.
 */
public class PlayerParams {

    /**
     * vod.
     */
    public static final int TYPE_VOD = 0;

    /**
     * live.
     */
    public static final int TYPE_LIVE = 1;

    /**
     * playlist.
     */
    public static final int TYPE_PLAYLIST = 2;

    /**
     * This builder sets only type, ids and quality; every other field keeps the default from its
     * field initializer.
     */
    @Deprecated
    public static class Builder {

        private int playerType;
        private String videoId;
        private String clientId;
        private String programId;
        private int quality = 0;

        public Builder withPlayerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder withVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder withClientId(String id) {
            this.clientId = id;
            return this;
        }

        public Builder withProgramId(String id) {
            this.programId = id;
            return this;
        }

        public Builder withQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public PlayerParams build() {
            return new PlayerParams(this);
        }
    }

    private int sourceType;
    private int playerType;
    private String showId;
    private String videoId;
    private String userId;
    private String programId;
    private String playlistId;
    private String upsUrl = "https://ups.example";
    private int encryptionMode;
    private boolean secureMode;
    private String language;
    private String referrer;
    private boolean useH265Default;
    private String codecName;
    /**
     * Defaults to four zeros. The getter and setter hand out and keep this same array reference,
     * so edits through either change the stored ladder.
     */
    private int[] bitrateLadder = new int[]{0, 0, 0, 0};
    // Without a provider every token resolves to null (the Builder sets none).
    private Resolver<String> tokenProvider = key -> null;
    private String sessionToken;
    private String cookieHeader;
    private int quality;
    private Bundle extras = new Bundle();
    /**
     * Holds values from putExtra; it is a separate store from the Bundle returned by getExtras.
     */
    private Map<String, Object> extraValues = new HashMap<>();

    public PlayerParams() {
    }

    @Deprecated
    private PlayerParams(Builder builder) {
        playerType = builder.playerType;
        videoId = builder.videoId;
        // The builder's clientId lands in userId, so getClientId and getUserId read the same
        // value.
        userId = builder.clientId;
        programId = builder.programId;
        quality = builder.quality;
    }

    public int getPlayerType() {
        return playerType;
    }

    public PlayerParams setPlayerType(int playerType) {
        this.playerType = playerType;
        return this;
    }

    public String getVideoId() {
        return videoId;
    }

    public PlayerParams setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    /**
     * Reads userId: setClientId and setUserId write the same field, so the later call wins.
     */
    public String getClientId() {
        return userId;
    }

    public PlayerParams setClientId(String clientId) {
        this.userId = clientId;
        return this;
    }

    public String getProgramId() {
        return programId;
    }

    public PlayerParams setProgramId(String pid) {
        this.programId = pid;
        return this;
    }

    public int getQuality() {
        return quality;
    }

    public PlayerParams setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public String getShowId() {
        return showId;
    }

    public PlayerParams setShowId(String showId) {
        this.showId = showId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public PlayerParams setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public PlayerParams setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
        return this;
    }

    /**
     * Defaults to the address in the field initializer; a null passed to the setter is stored as
     * given.
     */
    public String getUpsUrl()
    {
    	return upsUrl;
    }
    public PlayerParams setUpsUrl( String upsUrl)
    {
    	this.upsUrl = upsUrl;
    	return this;
    }

    public String getLanguage() {
        return language;
    }

    public PlayerParams setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getReferrer() {
        return referrer;
    }

    public PlayerParams setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    /**
     * Resolution order: the global PlayerEgg flag forces true; an empty or "0" codec name falls
     * back to useH265Default; otherwise only an exact, case-sensitive "H265" gives true, so "h265"
     * gives false.
     */
    @Deprecated
    public boolean isUseH265() {
        if (PlayerEgg.getInstance().useH265()) {
            return true;
        }
        if (TextUtils.isEmpty(codecName) || codecName.equals("0")) {
            return useH265Default;
        }
        return codecName.equals("H265");
    }

    @Deprecated
    public PlayerParams setUseH265Default(boolean useH265) {
        this.useH265Default = useH265;
        return this;
    }

    @Deprecated
    public String getCodecName() {
        return codecName;
    }

    @Deprecated
    public PlayerParams setCodecName(String codecName) {
        this.codecName = codecName;
        return this;
    }

    @Deprecated
    public int[] getBitrateLadder() {
        return bitrateLadder;
    }

    @Deprecated
    public PlayerParams setBitrateLadder(int[] bitrateLadder) {
        this.bitrateLadder = bitrateLadder;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit in a setter chain.
     */
    public void setCookieHeader(String header) {
        this.cookieHeader = header;
    }

    public String getCookieHeader() {
        return cookieHeader;
    }

    public int getEncryptionMode() {
        return encryptionMode;
    }

    public PlayerParams setEncryptionMode(int mode) {
        this.encryptionMode = mode;
        return this;
    }

    public boolean isSecureMode() {
        return secureMode;
    }

    public PlayerParams setSecureMode(boolean secureMode) {
        this.secureMode = secureMode;
        return this;
    }

    /** The token provider, which also answers user facts (isVip, isLogin, userId). */
    public Resolver<String> getUserInfo() {
        return tokenProvider;
    }

    public Resolver<String> getTokenProvider() {
        return tokenProvider;
    }

    public PlayerParams setTokenProvider(Resolver<String> tokenProvider) {
        this.tokenProvider = tokenProvider;
        return this;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public PlayerParams setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        return this;
    }

    /**
     * The returned Bundle is the live field, not a copy; putExtra does not write into it.
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * HashMap rules apply: a repeated key replaces the earlier value, and a null key or value is
     * accepted.
     */
    public void putExtra(String key, Object value) {
        extraValues.put(key, value);
    }

    public void removeExtra(String key) {
        extraValues.remove(key);
    }

	public PlayerParams setSourceType(int type) {
		this.sourceType = type;
		return this;
	}

	public int getSourceType() {
		return sourceType;
	}

    /**
     * Alias for quality: getPriority/setPriority and getQuality/setQuality share one field.
     */
    @Deprecated
	public int getPriority()
	{
		return quality;
	}
    @Deprecated
	public PlayerParams setPriority( int qualitylevel )
	{
		this.quality = qualitylevel;
		return this;	
	}
    
}
