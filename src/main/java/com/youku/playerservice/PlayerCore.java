package com.youku.playerservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youku.player.log.PlayerLog;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.event.PlayEvent;
import com.youku.playerservice.player.BaseMediaPlayer;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.OnSeekListener;
import com.youku.upsplayer.error.UpsError;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The playback engine behind PlayerImpl: runs one play request (PlayParams -> play request ->
 * PlayerVideoInfo -> BaseMediaPlayer), keeps the player state (Player.STATE_*), and hands every
 * callback of the media player and of the request to the registered listeners on the main thread.
 * VideoQualityController drives quality changes through it.
 */
public class PlayerCore {

    private static final String TAG = LogTag.TAG_PLAYER;

    private final Context context;
    private final PlayerParams config;
    private final BaseMediaPlayer mediaPlayer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    /** Forwards each listener call to every registered listener that takes it. */
    private final PlayerCallbacks callbacks;
    private final VideoQualityController qualityController = new VideoQualityController(this);
    /** Run in order once the video info is known, before the media starts (see startPlayback). */
    private final List<CallbackRegistrar<Void>> startInterceptors = new CopyOnWriteArrayList<>();

    private PlayRequest.Factory requestFactory;
    private DataSourceProcessor dataSourceProcessor = new DefaultDataSourceProcessor();
    private PlayTimeTracker statistics = new PlayTimeTracker();
    private PlayRequest request;
    private PlayParams playParams;
    private PlayerVideoInfo videoInfo;
    private volatile int state = Player.STATE_IDLE;
    private volatile boolean paused;

    public PlayerCore(Context context, PlayerParams config) {
        this.context = context;
        this.config = config;
        this.mediaPlayer = BaseMediaPlayer.create();
        callbacks = (PlayerCallbacks) Proxy.newProxyInstance(PlayerCore.class.getClassLoader(),
                new Class<?>[]{PlayerCallbacks.class, ExtendedPlayerListener.class}, new Dispatcher());
        bindMediaPlayer();
    }

    private void bindMediaPlayer() {
        ExtendedPlayerListener extended = (ExtendedPlayerListener) callbacks;
        mediaPlayer.setCapabilityConfig(config);
        mediaPlayer.setUrlBuilder(dataSourceProcessor);
        mediaPlayer.setStatistics(statistics);
        mediaPlayer.setPreparedListener(callbacks);
        mediaPlayer.setCompletionListener(callbacks);
        mediaPlayer.setRealVideoCompletionListener(callbacks);
        mediaPlayer.setBufferingUpdateListener(callbacks);
        mediaPlayer.setSeekCompleteListener(callbacks);
        mediaPlayer.setVideoSizeChangedListener(callbacks);
        mediaPlayer.setErrorListener(callbacks);
        mediaPlayer.setPlaybackListener(callbacks);
        mediaPlayer.setCurrentPositionUpdateListener(callbacks);
        mediaPlayer.setTimeoutListener(callbacks);
        mediaPlayer.setLoadingStatusListener(callbacks);
        mediaPlayer.setRealVideoStartListener(callbacks);
        mediaPlayer.setQualityChangeListener(callbacks);
        mediaPlayer.setNetworkErrorListener(callbacks);
        mediaPlayer.setAdPlayListener(callbacks);
        mediaPlayer.setPostAdPlayListener(callbacks);
        mediaPlayer.setMidAdPlayListener(callbacks);
        mediaPlayer.setAdCountListener(callbacks);
        mediaPlayer.setNetworkSpeedListener(callbacks);
        mediaPlayer.setSliceUpdateListener(callbacks);
        mediaPlayer.setSubtitleListener(callbacks);
        mediaPlayer.setScreenShotFinishListener(callbacks);
        mediaPlayer.setCombineVideoListener(callbacks);
        mediaPlayer.setPreLoadPlayListener(extended);
        mediaPlayer.setInfoListener(extended);
        mediaPlayer.setCdnSwitchListener(extended);
        mediaPlayer.setConnectDelayListener(extended);
        mediaPlayer.setHttp302DelayListener(extended);
        mediaPlayer.setDropVideoFramesListener(extended);
        mediaPlayer.setCpuUsageListener(extended);
        mediaPlayer.setVideoIndexUpdateListener(extended);
        mediaPlayer.setVideoCurrentIndexUpdateListener(extended);
        mediaPlayer.setVideoRealIpUpdateListener(extended);
        mediaPlayer.setIsInitialListener(extended);
        mediaPlayer.setSeekListener(new OnSeekListener() {
            @Override
            public void onSeek() {
                callbacks.seek();
            }
        });
    }

    /** Runs listener calls on the main thread, after updating the state they report. */
    private class Dispatcher implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            onCallback(method.getName(), args);
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    for (Object listener : listeners) {
                        if (method.getDeclaringClass().isInstance(listener)) {
                            try {
                                method.invoke(listener, args);
                            } catch (InvocationTargetException e) {
                                PlayerLog.error(TAG, "listener " + method.getName() + " failed: " + e.getCause());
                            } catch (IllegalAccessException e) {
                                PlayerLog.error(TAG, e.toString());
                            }
                        }
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                call.run();
            } else {
                mainHandler.post(call);
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }
    }

    /** The state each media player callback leads to. */
    private void onCallback(String name, Object[] args) {
        switch (name) {
            case "onPrepared":
                state = Player.STATE_PREPARED;
                break;
            case "onRealVideoStart":
                state = paused ? Player.STATE_PAUSED : Player.STATE_PLAYING;
                break;
            case "onCompletion":
                state = Player.STATE_COMPLETED;
                break;
            case "onError":
                if (args.length == 3) {
                    state = Player.STATE_ERROR;
                }
                break;
            case "onSeekComplete":
            case "onQualityChangeSuccess":
            case "onQualitySmoothChangeFail":
                if (state == Player.STATE_SEEKING || state == Player.STATE_SWITCHING) {
                    state = paused ? Player.STATE_PAUSED : Player.STATE_PLAYING;
                }
                break;
            case "onStartLoading":
                if (state == Player.STATE_PLAYING) {
                    state = Player.STATE_BUFFERING;
                }
                break;
            case "onEndLoading":
                if (state == Player.STATE_BUFFERING) {
                    state = Player.STATE_PLAYING;
                }
                break;
            default:
                break;
        }
    }

    // ---- listeners

    public void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public PlayerCallbacks getCallbacks() {
        return callbacks;
    }

    // ---- play request

    /**
     * Plays the video of params: tells the listeners of the new request, asks the play request
     * (UPS unless a factory is set) for the video info, and starts the media player with it.
     */
    public void playVideo(final PlayParams params) {
        cancelRequest();
        if (state != Player.STATE_IDLE && state != Player.STATE_RELEASED) {
            mediaPlayer.stop();
        }
        playParams = params;
        videoInfo = null;
        paused = false;
        state = Player.STATE_PREPARING;
        callbacks.onNewRequest(params);
        PlayRequest.Factory factory = requestFactory != null ? requestFactory
                : new UpsPlayRequest.UpsPlayRequestFactory(context, config, statistics);
        final PlayRequest current = factory.createRequest(params);
        request = current;
        current.load(params, new PlayRequest.Callback() {
            @Override
            public void onSuccess(PlayerVideoInfo playInfo) {
                if (request != current) {
                    return;
                }
                PlayerLog.debug(TAG, "play info of " + playInfo.getVid() + ": quality " + playInfo.getSelectedQuality());
                callbacks.onGetVideoInfoSuccess(playInfo);
                startPlayback(playInfo);
            }

            @Override
            public void onFailed(PlayEvent error) {
                if (request != current) {
                    return;
                }
                PlayerLog.error(TAG, "play info failed: " + error.getErrorCode() + " " + error.getErrorMessage());
                state = Player.STATE_ERROR;
                callbacks.onGetVideoInfoFailed(error);
            }

            @Override
            public void onDrmError(UpsError error) {
                // Every UPS answer comes through here; only a failed one is a DRM error.
                if (!error.success) {
                    PlayerLog.error(TAG, "ups drm error " + error.code + " " + error.message);
                }
            }
        });
    }

    /**
     * Plays a video info already at hand (a URL, segments, or an earlier answer) without a play
     * request; the listeners hear of it as of a request that succeeded at once.
     */
    public void playVideoInfo(PlayerVideoInfo info) {
        cancelRequest();
        if (state != Player.STATE_IDLE && state != Player.STATE_RELEASED) {
            mediaPlayer.stop();
        }
        if (info.getUpsParams() == null) {
            info.setUpsParams(new PlayParams(info.getVid()));
        }
        playParams = info.getUpsParams();
        paused = false;
        state = Player.STATE_PREPARING;
        callbacks.onNewRequest(playParams);
        callbacks.onGetVideoInfoSuccess(info);
        startPlayback(info);
    }

    /** Adds a step between the video info and the media start; it lets the start go on by clearing its holder. */
    public void addStartInterceptor(CallbackRegistrar<Void> interceptor) {
        startInterceptors.add(interceptor);
    }

    /**
     * Runs the start interceptors with the video info current, then starts the media, unless
     * another video was asked for meanwhile.
     */
    private void startPlayback(final PlayerVideoInfo info) {
        videoInfo = info;
        info.setStatistics(statistics);
        List<CallbackRegistrar<Void>> chain = new ArrayList<>(startInterceptors);
        chain.add(new CallbackRegistrar<Void>() {
            @Override
            public void setCallback(Holder<Void> holder) {
                if (videoInfo == info) {
                    startMedia(info);
                }
            }
        });
        new ChainedCallback<Void>(chain, 0).clear();
    }

    private void startMedia(PlayerVideoInfo info) {
        mediaPlayer.setVideoData(info);
        mediaPlayer.setUrlBuilder(dataSourceProcessor);
        mediaPlayer.setStatistics(statistics);
        state = Player.STATE_PREPARING;
        callbacks.onPreparing();
        callbacks.reset();
        callbacks.onStart();
        mediaPlayer.start();
        if (playParams != null && playParams.isPaused()) {
            pause();
        }
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    // ---- transport

    public void start() {
        if (state == Player.STATE_COMPLETED && videoInfo != null) {
            // started again at the end: plays the video again from its start
            release();
            videoInfo.setPlayPosition(0);
            restart();
            return;
        }
        paused = false;
        if (state == Player.STATE_PAUSED) {
            state = Player.STATE_PLAYING;
        }
        mediaPlayer.start();
        callbacks.resume();
        // the plugins hear a resume as a start (reset posts on_player_start)
        callbacks.reset();
    }

    public void pause() {
        paused = true;
        if (state == Player.STATE_PLAYING || state == Player.STATE_BUFFERING) {
            state = Player.STATE_PAUSED;
        }
        mediaPlayer.sendPause();
        // with no video asked for there is nothing to pause, and the trackers have no play params
        if (playParams != null) {
            callbacks.pause();
        }
    }

    public void seekTo(int ms) {
        if (state == Player.STATE_PLAYING || state == Player.STATE_PAUSED || state == Player.STATE_BUFFERING
                || state == Player.STATE_COMPLETED) {
            state = Player.STATE_SEEKING;
        }
        if (videoInfo != null) {
            videoInfo.setPlayPosition(ms);
        }
        mediaPlayer.seekTo(ms);
    }

    public void stop() {
        cancelRequest();
        if (videoInfo != null) {
            videoInfo.setPlayPosition(getCurrentPosition());
        }
        mediaPlayer.stop();
        state = Player.STATE_STOPPED;
        callbacks.stop();
        callbacks.onStop();
    }

    public void release() {
        cancelRequest();
        if (videoInfo != null && state != Player.STATE_RELEASED) {
            videoInfo.setPlayPosition(getCurrentPosition());
        }
        mediaPlayer.release3();
        state = Player.STATE_RELEASED;
    }

    /** Releases the media player for good and tells the listeners. */
    public void destroy() {
        release();
        callbacks.release();
    }

    /** Plays the current video info again, from its play position and current bit stream. */
    public void restart() {
        if (videoInfo == null) {
            return;
        }
        paused = false;
        state = Player.STATE_PREPARING;
        mediaPlayer.setVideoData(videoInfo);
        mediaPlayer.start();
    }

    /** Whether a media player is live and must be released before the next one. */
    public boolean needsRelease() {
        return state != Player.STATE_IDLE && state != Player.STATE_RELEASED && state != Player.STATE_STOPPED;
    }

    public void setPlayerOption(int key, String value) {
        mediaPlayer.putProperty(key, value);
        mediaPlayer.setProperty(key, value);
    }

    /** Switches the playing media player to the current bit stream of the video info. */
    public void switchDataSource() {
        if (videoInfo == null) {
            return;
        }
        videoInfo.setPlayPosition(getCurrentPosition());
        state = Player.STATE_SWITCHING;
        mediaPlayer.switchDataSource(dataSourceProcessor.processDataSource(videoInfo));
    }

    /**
     * Changes the quality of the playing video: by a smooth source switch where the player
     * allows one, else by restarting. restart forces a restart.
     */
    public void changeQuality(int quality, boolean restart) {
        if (videoInfo != null) {
            qualityController.changeQuality(quality, restart);
        }
    }

    /** Tells the listeners of a quality change: mode (1 restart, 2 smooth), from and to. */
    public void notifyQualityChange(int mode, int from, int to) {
        callbacks.onVideoSize(mode, from, to);
    }

    // ---- state

    public int getCurrentState() {
        return state;
    }

    public boolean isPlaying() {
        return state == Player.STATE_PLAYING || state == Player.STATE_BUFFERING;
    }

    public int getCurrentPosition() {
        return mediaPlayer.getPlaybackPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public PlayerVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public PlayParams getPlayParams() {
        return playParams;
    }

    public PlayRequest getRequest() {
        return request;
    }

    public PlayerParams getConfig() {
        return config;
    }

    public BaseMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public PlayRequest.Factory getRequestFactory() {
        return requestFactory;
    }

    public void setRequestFactory(PlayRequest.Factory requestFactory) {
        this.requestFactory = requestFactory;
    }

    public DataSourceProcessor getDataSourceProcessor() {
        return dataSourceProcessor;
    }

    public void setDataSourceProcessor(DataSourceProcessor processor) {
        dataSourceProcessor = processor != null ? processor : new DefaultDataSourceProcessor();
        mediaPlayer.setUrlBuilder(dataSourceProcessor);
    }

    public PlayTimeTracker getStatistics() {
        return statistics;
    }

    public void setStatistics(PlayTimeTracker statistics) {
        this.statistics = statistics;
        mediaPlayer.setStatistics(statistics);
    }
}
