/*
 * Owns the local player. It builds the view holder, creates the Player from its view, wires the
 * Player's callbacks to the context's event poster, publishes the player and its view as sticky
 * events, and registers the quality service and video view on the context. After setup it reacts
 * only to bus events. It shows the black cover on each new request and hides it when real video or
 * an ad starts. It toggles play on double tap, applies seeks and cut mode, and keeps the last
 * video info for synchronous requests. It creates the subtitle controller lazily. It also manages
 * audio focus, which is requested on preparing or start and dropped on release or permanent loss.
 */
package com.youku.player2.plugin.baseplayer;

import android.media.AudioManager;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.plugin.a.QualityService;
import com.youku.player2.plugin.baseplayer.aspect.AspectRatioPresenter;
import com.youku.player2.plugin.baseplayer.subtitle.SubtitleContract;
import com.youku.player2.plugin.baseplayer.subtitle.SubtitlePresenter;
import com.youku.player2.videoinfo.VideoInfoHelper;
import com.youku.player2.view.PlayerView;
import com.youku.playerservice.PlayerCallbacks;
import com.youku.playerservice.ExtendedPlayerListener;
import com.youku.playerservice.NoOpListener;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.statistics.PlayerTrackController;
import com.youku.uplayer.AssSubtitle;
import com.youku.uplayer.NetCacheSource;

import java.util.HashMap;
import java.util.Map;

public class PlayerViewPlugin extends AbsPlugin {

	private static final String TAG = "PlayerViewPlugin";

	private PlayerViewHolder playerViewHolder;
	private PlayerView playerView;

	private Player player;


	private AspectRatioPresenter aspectRatioPresenter;

	/**
	 * The holder must exist before initPlayer, which reads its player view. mLayerId is inherited
	 * from the base plugin, and the bus registration comes last, once the player fields are set.
	 */
	public PlayerViewPlugin(PlayerContext playerContext, PluginConfig config) {
		super(playerContext, config);
		playerViewHolder = new PlayerViewHolder(playerContext.getContext(),
				playerContext.getLayerManager(), mLayerId);
		initPlayer();
		playerContext.getEventBus().register(this);
	}

	@Override
	public boolean isAttached() {
		// mHolderView is the player view set in initPlayer, so the plugin counts as attached only
		// while that view has a parent, which happens only when the holder found a container.
		return (this.mHolderView != null && this.mHolderView.getParent() != null);
	}

	public PlayerView getPlayerView() {
		return playerView;
	}

	public Player getPlayer() {
		return player;
	}


	private void initPlayer() {
		playerView = playerViewHolder.getPlayerView();
		mHolderView = playerViewHolder.getPlayerView();
		// The player stays null when the holder had no container. Every handler below that
		// dereferences player assumes it was created.
		player = playerView == null ? null : playerView.createPlayer(
				mPlayerContext.getPlayerConfig(),mPlayerContext.getContext());
        // Routes onGetVideoInfoSuccess into updateVideoInfo, which refreshes the cached info and
        // posts it on the bus.
        if (player != null) player.setPlayerListener(new NoOpListener() {
            @Override
            public void onGetVideoInfoSuccess(PlayerVideoInfo videoInfo) {
                updateVideoInfo(videoInfo);
            }
        });

		// The remaining wiring needs both a view and a player; without them the context gets no
		// player, no sticky events and no quality service.
		if(playerView != null && player !=null){
            mPlayerContext.setPlayer(player);
			/**
			 * ivw 设置服务
			 */
			player.setPlayerListener((PlayerCallbacks) mPlayerContext.getEventPoster());
			player.setExtendedListener((ExtendedPlayerListener) mPlayerContext.getEventPoster());
            PlayerTrackController playerTrackController = new PlayerTrackController(mPlayerContext.getActivity(),player);

			/**
			 * statics 设置服务
			 */
			PlayTimeTracker playTimeTracker = new PlayTimeTracker();
			player.setPlayTimeTracker(playTimeTracker);

			// Posted sticky, so plugins that register on the bus later still receive the player
			// instance, and then the view, when they subscribe.
			Event initPlayerEvent = new Event("kubus://player/notification/init_player");
			initPlayerEvent.data = player;
            mPlayerContext.getEventBus().postSticky(initPlayerEvent);
            Event initPlayerViewEvent = new Event("kubus://player/notification/init_player_view");
            initPlayerViewEvent.data = playerView;
            mPlayerContext.getEventBus().postSticky(initPlayerViewEvent);

            // This presenter is created only here; onCutModeChange relies on it.
            aspectRatioPresenter = new AspectRatioPresenter(mPlayerContext,playerView.getVideoView());

            QualityService qualityService = new QualityService(mPlayerContext);
            mPlayerContext.setServices("video_quality_manager", qualityService);
            mPlayerContext.setVideoView(playerView.getVideoView());
		}

		// This runs whether or not a player was created.
		NetCacheSource.getInstance();

	}

	@Subscribe(eventType = "kubus://player/request/getyouku_video_info", priority = 1, threadMode = ThreadMode.POSTING)
	public void onGetYoukuVideoInfo(Event event) {
        // Answers the request synchronously with the cached helper. Before the first successful
        // info callback, that is the placeholder built from an empty PlayParams.
        mPlayerContext.getEventBus().response(event, videoInfo);
	}

	/**
	 * Replaced by updateVideoInfo on each successful info callback; it is never null.
	 */
	private VideoInfoHelper videoInfo = new VideoInfoHelper(new PlayerVideoInfo(new PlayParams("")));
    private void updateVideoInfo(PlayerVideoInfo videoData) {
        videoInfo = new VideoInfoHelper(videoData);

        // The new helper goes into the event map under "video_url_info" and is posted without
        // sticky, so only current subscribers see it.
        Event videoInfoEvent = new Event("kubus://player/notification/on_get_youku_video_info_success");
        Map videoInfoMap = new HashMap();
        videoInfoMap.put("video_url_info", videoInfo);
        videoInfoEvent.data = videoInfoMap;
        getPlayerContext().getEventBus().post(videoInfoEvent);
    }

    @Subscribe(eventType = "kubus://player/notification/notify_change_video_cut_mode", priority = 1, threadMode = ThreadMode.POSTING)
    public void onCutModeChange(Event event){
        // Expects a map whose "value" entry is an Integer; the cast unboxes it into the cut mode
        // passed to the presenter.
        Map map = (Map) event.data;
        int cutMode = (int) map.get("value");
        aspectRatioPresenter.setViewCutMode(cutMode);
    }


    @Subscribe(eventType = "kubus://player/request/real_video_view_width", priority = 1, threadMode = ThreadMode.POSTING)
    public void requestRealVideoViewWidth(Event event) {
        // The width in pixels of the video view at the time of the request, which is 0 before the
        // view has been laid out.
        int mVideoWidth = playerView.getVideoView().getWidth();
        mPlayerContext.getEventBus().response(event, mVideoWidth);
    }

    @Subscribe(eventType = "kubus://player/request/real_video_view_height", priority = 1, threadMode = ThreadMode.POSTING)
    public void requestRealVideoViewHeight(Event event) {
        int mVideoHeight = playerView.getVideoView().getHeight();
        mPlayerContext.getEventBus().response(event, mVideoHeight);
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // Together with onNewRequest and onMidAdStart, this keeps the black cover over the video
        // from a new request until the first real video or ad frame starts.
        playerViewHolder.hideCover();
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        playerViewHolder.showCover();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_mid_ad_play_start", "kubus://player/notification/on_after_ad_play_start", "kubus://player/notification/on_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onMidAdStart(Event event) {
        playerViewHolder.hideCover();
    }

    @Subscribe(eventType = "kubus://gesture/notification/on_gesture_double_tap", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGestureDoubleTap(Event event) {
        // Does nothing while the screen is locked or in DLNA mode. Otherwise it pauses a playing
        // player and resumes a stopped one.
        if (ModeManager.isLockScreen(mPlayerContext) || ModeManager.isDlna(mPlayerContext)) {

        } else {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.resume();
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekChanged(Event event) {
        // Each seek change asks the control layer to stay visible.
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/show_control_continue"));
    }


    @Subscribe(eventType = "kubus://player/notification/on_seek_stop", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStop(Event event) {
        Map map = (Map) event.data;
        // The "progress" entry is the seek target. The seek is applied only while the player has a
        // current item.
        Integer position = (Integer) map.get("progress");
        if (player.getCurrentItem() != null) {
            player.seekTo(position);
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_preparing", "kubus://player/notification/on_player_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreparing(Event event) {
        // Both preparing and start call this. Once focus is held, the audioFocusRequested flag
        // makes repeat calls return early.
        requestAudioFocus();
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        // The player is released when the activity is destroyed, and only if one was created.
        if (player != null) {
            player.release();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        // Focus is dropped and the subtitle controller is released and cleared, so the next
        // subtitle update builds a fresh one.
        abandonAudioFocus();
        if (subtitleController != null) {
            subtitleController.release();
            subtitleController = null;
        }
    }

	/**
	 * Null until the first subtitle update and again after each player release.
	 */
	private SubtitleContract.SubtitleController subtitleController;

	@Subscribe(eventType = "kubus://player/notification/on_subtitle_update", priority = 1, threadMode = ThreadMode.POSTING)
	public void onSubtitleUpdate(Event event) {
		if (subtitleController == null) {
			// Attached to the holder's layer container, the same one that holds the player view.
			subtitleController = new SubtitlePresenter(mContext, mPlayerContext);
			subtitleController.attachTo(playerViewHolder.getContainer());
		}
		subtitleController.setVisible(true);
		// The event data is the subtitle to display; the controller is made visible each time
		// before it shows the subtitle.
		AssSubtitle subtitle = (AssSubtitle) event.data;
		subtitleController.show(subtitle);
	}

    //屏幕模式改变时切换字幕的全屏状态
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
		if (subtitleController == null) {
			return;
		}
        // Value 1 turns subtitle full screen on, and 0 or 2 turn it off; any other value or null
        // leaves it unchanged.
        Integer value = (Integer) event.data;
        if (value != null) {
            switch (value) {
                case 1:
                    subtitleController.setFullScreen(true);
                    break;

                case 0:
                    subtitleController.setFullScreen(false);
                    break;

                case 2:
                    subtitleController.setFullScreen(false);
                    break;
            }
        }
    }

    /**
     * True between a successful request and the next abandonAudioFocus. pausedByFocus records a
     * pause caused by transient focus loss.
     */
    private boolean audioFocusRequested;
    private AudioFocusHelper audioFocusHelper;
    private boolean pausedByFocus = false;

    private void requestAudioFocus() {
        // Skipped when focus is already held or the player state is paused. The flag is set only
        // when a context exists to make the request.
        if (audioFocusRequested || (player.getState() != null && player.getState().paused)) {
            return;
        }

        // abandonAudioFocus nulls the helper, so a new one is built for each request after an
        // abandon.
        if (audioFocusHelper == null) {
            audioFocusHelper = new AudioFocusHelper(onAudioFocusChangeListener);
        }

        if (mContext != null) {
            audioFocusHelper.requestFocus(mContext);
            audioFocusRequested = true;
            pausedByFocus = false;
        }


    }

    /**
     * Transient loss pauses a playing player and remembers that it did so. Gain resumes only a
     * pause caused by focus. Permanent loss releases focus so that a later preparing or start
     * event can request it again.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // pausedByFocus is set only here. A later AUDIOFOCUS_GAIN acts on it only when
                // isPlaying() is false, and then clears it.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // The ad pause and resume-play-change requests are posted before
                    // player.pause(), and only when the player was playing, so a player that was
                    // already paused is not resumed on gain.
                    if (player.isPlaying()) {
                        pausedByFocus = true;
                        postAdPause();
                        postResumePlayChange();
                        player.pause();
                    }
                    break;

                // Example: a call arrives during playback (transient loss, player paused,
                // pausedByFocus true), then ends (gain, not playing), so the flag is cleared and
                // playback resumes.
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (pausedByFocus) {
                        if (!player.isPlaying()) {
                            pausedByFocus = false;
                            player.resume();
                        }
                    }
                    break;

                // On permanent loss the player itself is not paused here; only an ad pause is
                // requested while it is playing, then focus is released.
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (player.isPlaying()) {
                        postAdPause();
                    }
                    abandonAudioFocus();
                    break;
            }
        }

    };

    private void postAdPause() {
        mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/pause_no_ad"));
    }

    /**
     * Does nothing when no helper exists or there is no context, so calling it twice is harmless.
     */
    public void abandonAudioFocus() {
        if (audioFocusHelper != null && mContext != null) {
            audioFocusHelper.abandonFocus(mContext);
            audioFocusRequested = false;
            audioFocusHelper = null;
        }
    }

    /**
     * The request carries a map with "value" set to true.
     */
    private void postResumePlayChange() {
        Event event = new Event("kubus://player/request/request_player_resume_play_change");
        Map map = new HashMap();
        map.put("value", true);
        event.data = map;
        mPlayerContext.getEventBus().post(event);
    }
}
