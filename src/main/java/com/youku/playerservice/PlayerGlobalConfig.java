/*
 * Holds process-wide player settings in one lazily created instance: service addresses, keys,
 * codec choice, retry and cache settings, and the Android Context. Callers set values and read
 * them later through getInstance(). Apart from getInstance, only isUseH265, hasCredentials and
 * isInitialized derive a result rather than return a field.
 */
package com.youku.playerservice;

import android.content.Context;
import android.text.TextUtils;

import com.youku.player.log.PlayerEgg;

import mtopsdk.mtop.intf.Mtop;

/**
 * 播放器全局信息.
 */
@Deprecated
public class PlayerGlobalConfig {

    private static PlayerGlobalConfig instance;

    private String productName;
    private String apiKey;
    private String secret;
    @Deprecated
    private String oldApiKey;
    private String tokenKey;
    @Deprecated
    private String legacyHost;
    private String region;
    private int[] weights;
    private boolean useH265;
    private boolean debug;
    private boolean initialized = false;
    private Mtop mtop;
    private String upsUrl = "https://ups.example";	// default
    private String upsBetaUrl = "ups-beta-prepub.example";
    private String upsIp = "203.0.113.181";
    private String deviceModel;
    private int maxRetry;
    private String cacheDir;
    private String localPath;
    private String version;
    private Context context;
    private String sessionId;

    /**
     * The constructor sets four zero weights and a default product name. Fields without an
     * initializer start at null, false or 0 until a setter runs.
     */
    private PlayerGlobalConfig() {
        weights = new int[]{0, 0, 0, 0};
        productName = "YoukuPlayerSdk";
    }

    public void setSessionId(String id) {
        this.sessionId = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Creation is checked twice, the second time inside the class lock, so concurrent first calls
     * construct at most one instance.
     */
    public static PlayerGlobalConfig getInstance() {
        if (instance == null) {
            synchronized (PlayerGlobalConfig.class) {
                if (instance == null) {
                    instance = new PlayerGlobalConfig();
                }
            }
        }
        return instance;
    }

    public void setMtop(Mtop mtop) {
        this.mtop = mtop;
    }

    public Mtop getMtop() {
        return mtop;
    }

    public void setDeviceModel(String model) {
        this.deviceModel = model;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * 旧的host信息,deprecated.
     */
    @Deprecated
    public void setLegacyHost(String legacyHost) {
        this.legacyHost = legacyHost;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * 旧的host信息,deprecated.
     */
    @Deprecated
    public String getLegacyHost() {
        return legacyHost;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * 旧的apikey,deprecated.
     */
    @Deprecated
    public String getOldApiKey() {
        return oldApiKey;
    }

    /**
     * 旧的apikey,deprecated.
     */
    @Deprecated
    public void setOldApiKey(String oldApiKey) {
        this.oldApiKey = oldApiKey;
    }

    public void setApiKey(String apikey) {
        this.apiKey = apikey;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * Only tokenKey and legacyHost are checked, and each must be neither null nor empty per
     * TextUtils.isEmpty; apiKey and secret play no part.
     */
    public boolean hasCredentials() {
        return !TextUtils.isEmpty(tokenKey) && !TextUtils.isEmpty(legacyHost);
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Example: when PlayerEgg's useH265() is on, the result is true at once. Otherwise a region of
     * null, empty or "0" falls back to the useH265 flag, and "H265" gives true. Any other region,
     * such as "H264", gives false even when the flag is true.
     */
    public boolean isUseH265() {
        if (PlayerEgg.getInstance().useH265()) {
            return true;
        }
        if (TextUtils.isEmpty(region) || region.equals("0")) {
            return useH265;
        }
        return region.equals("H265");
    }

    /**
     * Returns the stored array itself, and setWeights keeps the caller's array, so later writes to
     * either array show through this config.
     */
    public int[] getWeights() {
        return weights;
    }

    public void setUseH265(boolean useH265) {
        this.useH265 = useH265;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setWeights(int[] weights) {
        this.weights = weights;
    }

    public boolean isInitialized() {
        // setInitialized(true) alone is not enough: the result stays false until setMtop has
        // stored a non-null Mtop.
        return initialized && mtop != null;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setUpsUrl(String up) {
        upsUrl = up;
    }

    public String getUpsUrl() {
        return upsUrl;
    }

    public String getUpsBetaUrl()
    {
    	return upsBetaUrl;
    }
    public void setUpsBetaUrl( String url )
    {
    	upsBetaUrl = url;
    }
    public String getUpsIp()
    {
    	return upsIp;
    }
    public void setUpsIp( String ip )
    {
    	this.upsIp = ip;
    }
    
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The Context is kept as given in the static singleton for as long as the class stays loaded.
     */
    public void setContext(Context c) {
        this.context = c;
    }

    public Context getContext() {
        return context;
    }

    public void setDebug(boolean d) {
        this.debug = d;
    }
}
