/*
 * Serves as the lazily created single entry point for setting up analytics and creating players.
 * Both factory methods fill identical PlayerParams, pass them with the Context to PlayerImpl, then
 * attach the given texture or surface view. The token provider built here resolves every name to
 * null.
 */
package com.youku.playerservice;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.view.SurfaceView;
import android.view.TextureView;

import com.alibaba.analytics.utils.DeviceUtil;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.youku.playerservice.util.lookup.Resolver;

/**
 * 播放SDK入口类.
 */
public class PlayerSdkManager {

    private static final String TAG = "PlayerSdk";
    private static PlayerSdkManager instance;

    private PlayerSdkManager() {

    }

    public static PlayerSdkManager getInstance() {
        if (instance == null) {
            synchronized (PlayerSdkManager.class) {
                if (instance == null) {
                    instance = new PlayerSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Analytics.
     */
    public void initAnalytics(Application application, IUTApplication appApplication) {
        UTAnalytics.getInstance().setAppApplicationInstance(application, appApplication);
    }

    public Player createPlayerForTextureView(Context context, TextureView textureView) {
        // The playlist id is the device info map's "_mac" entry cast to String, and the show id is
        // the Android release string from Build.VERSION.RELEASE.
        PlayerParams playerParams = new PlayerParams()
                .setPlayerType(10001)
                .setVideoId("YOUR_APP_KEY")
                .setClientId("ddd")
                .setProgramId("ddfdf")
                .setPlaylistId((String) DeviceUtil.getDeviceInfo(context).get("_mac"))
                .setShowId(Build.VERSION.RELEASE)
                .setTokenProvider(createTokenProvider());
        // The view is set only after PlayerImpl has been built from the params.
        Player player = new PlayerImpl(context, playerParams);
        player.setTextureView(textureView);

        return player;
    }

    /**
     * Builds the same parameters as the texture variant, so a change to one parameter set needs
     * the same change in the other to keep both players alike.
     */
    public Player createPlayerForSurfaceView(Context context, SurfaceView surfaceView) {
        PlayerParams playerParams = new PlayerParams()
                .setPlayerType(10001)
                .setVideoId("YOUR_APP_KEY")
                .setClientId("ddd")
                .setProgramId("ddfdf")
                .setPlaylistId((String) DeviceUtil.getDeviceInfo(context).get("_mac"))
                .setShowId(Build.VERSION.RELEASE)
                .setTokenProvider(createTokenProvider());
        Player player = new PlayerImpl(context, playerParams);
        player.setSurfaceView(surfaceView);
        return player;
    }

    public static Resolver<String> createTokenProvider() {
        return new Resolver<String>() {

            @Override
            public String resolve(String arg) {
                return lookupToken(arg);
            }

            public String lookupToken(String tokenName) {
                // A switch on a String throws NullPointerException for a null name, so
                // resolve(null) fails instead of returning null. Every listed and unlisted name
                // returns null.
                switch (tokenName) {
                    case "yktk":
                        return null;
                    case "stoken":
                        return null;
                    case "cookie":
                        return null;
                    default:
                        return null;
                }
            }
        };

    }
}
