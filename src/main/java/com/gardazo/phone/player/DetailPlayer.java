package com.gardazo.phone.player;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.gardazo.phone.ApiClient;
import com.gardazo.phone.listener.ResultCallback;
import com.gardazo.phone.player.control.PlayerControlFactory;
import com.gardazo.phone.request.VideoRequest;
import com.gardazo.phone.result.PlayInfoResult;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.PlayerUtils;
import com.youku.oneplayer.api.PlayerContextListener;
import com.youku.oneplayer.api.PlayerFactory;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.PlayerVideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The player of the detail screen: a PlayerContext with the plugins of res/raw/player_plugins_full
 * in the layers of res/raw/default_layer_config, the app's own bottom bar (player_small_control)
 * and the player2 plugins for the rest. When the activity is an AbsPlayerActivity its lifecycle,
 * back and key callbacks reach the plugins.
 */
public class DetailPlayer {
    private final PlayerContext playerContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Loads the plugins and puts the player's container into the given view group.
     */
    public DetailPlayer(Activity activity, ViewGroup container) {
        playerContext = new PlayerContext(activity, PlayerUtils.createPlayerConfig(activity));
        Map<String, PlayerFactory> creators = new HashMap<>();
        creators.put("player_small_control", new PlayerControlFactory());
        playerContext.setPluginCreators(creators);
        if (activity instanceof PlayerContextListener) {
            ((PlayerContextListener) activity).attachContext(playerContext);
        }
        playerContext.loadPlugins();
        container.addView(playerContext.getPlayerContainerView());
        Player player = playerContext.getPlayer();
        if (player != null) {
            // the app's play requests: UPS, through PlayerPluginWrapper
            player.setPlayInfoListener(new DefaultPluginFactory(playerContext, player.getStatistics()));
        }
    }

    /**
     * Plays the URL of a video, as ApiClient.getPlayInfo gives it.
     */
    public void play(String url) {
        Player player = playerContext.getPlayer();
        if (player != null) {
            player.setPlayerItem(new PlayerVideoInfo(url));
        }
    }

    /**
     * Asks ApiClient.getPlayInfo for the video (which also checks the right to play it) and plays
     * the UPS streams of the video id it answers; a video with no such id plays the first play URL.
     * Nothing plays when the call fails or gives neither.
     */
    public void playVideo(String videoId) {
        VideoRequest request = new VideoRequest();
        request.videoId = videoId;
        ApiClient.getInstance().getPlayInfo(request, new ResultCallback<PlayInfoResult>() {
            @Override
            public void onSuccess(PlayInfoResult result) {
                if (result.mPlayInfoDetail == null) {
                    return;
                }
                final String vid = result.mPlayInfoDetail.mVideoBase == null ? null : result.mPlayInfoDetail.mVideoBase.mVideoId;
                final String url = result.mPlayInfoDetail.mPlayList == null || result.mPlayInfoDetail.mPlayList.isEmpty()
                        ? null : result.mPlayInfoDetail.mPlayList.get(0).playURL;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Player player = playerContext.getPlayer();
                        if (player != null && !TextUtils.isEmpty(vid)) {
                            player.setStateListener(new PlayParams().setVideoId(vid));
                        } else if (url != null) {
                            play(url);
                        }
                    }
                });
            }

            @Override
            public void onFailure(PlayInfoResult result) {
            }
        });
    }

    public PlayerContext getPlayerContext() {
        return playerContext;
    }
}
