/*
 * Declares the contract a player implementation fulfils. It has lifecycle calls that load, pause,
 * resume, stop, reset and release playback, and queries for position, size, speed, buffering and
 * state. It has setters for views, listeners, callbacks, headers, decoder and track options.
 * Callbacks are passed as CallbackRegistrar objects typed by what they deliver, the same registrar
 * type that ChainedCallback walks through. The final group of init and open methods takes long
 * positional argument lists and returns an int.
 */
package com.youku.playerservice;

import android.content.res.AssetManager;
import android.view.SurfaceView;
import android.view.TextureView;

import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.event.PlayEvent;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.statistics.TrackInfoProvider;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnScreenShotFinishListener;

import java.util.List;

public interface Player {

    /**
     * The states are distinct identifiers, not a progression: STATE_PREPARED is 9 while
     * STATE_COMPLETED is 4, so compare a state with == rather than < or >.
     */
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PLAYING = 2;
    int STATE_PAUSED = 3;
    int STATE_COMPLETED = 4;
    int STATE_ERROR = 5;
    int STATE_STOPPED = 6;
    int STATE_SEEKING = 7;
    int STATE_BUFFERING = 8;
    int STATE_PREPARED = 9;
    int STATE_RELEASED = 10;
    int STATE_SWITCHING = 11;


    void load();

    void cancel();

    void stop();

    void pause();

    void resume();

    void reset();

    void resetPlayer();

    void release();

    void releasePlayer();

    void releaseAll();

    void clearCache();

    @Deprecated
    int getVersion();

    @Deprecated
    List<String> getPlayUrls();

    /**
     * Returns a PlayRequest. getPlayInfo below returns PlayRequest.Factory, which is the type
     * setPlayInfoListener accepts, so the two getters are not interchangeable.
     */
    PlayRequest getPlayInfoProvider();

    /**
     * Returns the DataSourceProcessor type that setVideoInfoListener takes, despite the getter's
     * name.
     */
    DataSourceProcessor getVideoInfo();

    PlayerVideoInfo getCurrentItem();

    PlayRequest.Factory getPlayInfo();

    /**
     * Returns PlayParams, the type passed to setStateListener and delivered through
     * setStateCallback.
     */
    PlayParams getState();

    int getCurrentPosition();

    double getPlaySpeed();

    double getFps();

    int getVideoDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getBufferPercent();

    /**
     * Pairs by type with setLegacyStatisticsListener, just as getStatistics pairs with
     * setPlayTimeTracker.
     */
    @Deprecated
    TrackInfoProvider getLegacyStatistics();

    PlayTimeTracker getStatistics();

    int getCacheSize();

    int getCurrentBitrate();

    double getDownloadSpeed();

    double getCpuUsage();

    void mute();

    void unmute();

    boolean isPlaying();

    boolean isPrepared();

    boolean isLive();

    boolean isBuffering();

    int getBufferedCount();

    /** One of the STATE_* values. */
    int getCurrentState();

    int getAudioTrack();

    void setAutoPlay(boolean autoPlay);

    void setPreload(boolean preload);

    /**
     * Each callback setter takes a registrar typed by its payload: Void when nothing is delivered,
     * ErrorInfo for errors and info, Integer for progress and seek, and PlayParams for state.
     */
    void setCompletionCallback(CallbackRegistrar<Void> callback);

    /**
     * setDisplayView, setSurfaceView and removeSurfaceView all take a SurfaceView. setTextureView
     * is the other view type, matching the two factory methods of PlayerSdkManager.
     */
    void setDisplayView(SurfaceView surfaceView);

    void setEventListener(PlayEvent listener);

    void setPlayerItem(PlayerVideoInfo videoInfo);

    void setTextureView(TextureView textureView);

    void setSurfaceView(SurfaceView surfaceView);

    void setDataSource(String url);

    void setSeekOffset(int start, int end);

    void setBufferSize(int size);

    void setSpeed(double speed);

    void setSpeedLevel(int level);

    void seekTo(int ms);

    void setPlayInfoListener(PlayRequest.Factory listener);

    void setVideoInfoListener(DataSourceProcessor listener);

    void setSubtitleEnabled(boolean enabled);

    void setExtendedListener(ExtendedPlayerListener listener);

    /**
     * Has a matching removePlayerListener taking the same PlayerCallbacks type. NoOpListener is a
     * do-nothing implementation that a listener can extend.
     */
    void setPlayerListener(PlayerCallbacks listener);

    void removePlayerListener(PlayerCallbacks listener);

    void setErrorCallback(CallbackRegistrar<ErrorInfo> callback);

    void setInfoCallback(CallbackRegistrar<ErrorInfo> callback);

    void setReadyCallback(CallbackRegistrar<Void> callback);

    /** A step between the video info and the media start, such as the 3G tip's interceptor. */
    void setStartCallback(CallbackRegistrar<Void> callback);

    /** A start step that may hold playback back, such as the resume control of ResumePlugin. */
    void setResumeControl(CallbackRegistrar<Void> control);

    /** Switches the playing video to another quality; restart reloads the player. */
    void changeVideoQuality(int quality, boolean restart);

    void setCallback(CallbackRegistrar<Void> callback);

    void setStateCallback(CallbackRegistrar<PlayParams> callback);

    void setProgressCallback(CallbackRegistrar<Integer> callback);

    void setSeekCallback(CallbackRegistrar<Integer> callback);

    void setPlayTimeTracker(PlayTimeTracker metrics);

    @Deprecated
    void setLegacyStatisticsListener(TrackInfoProvider listener);

    void setStateListener(PlayParams listener);

    void setPlayerType(int type);

    void setSize(int width, int height);

    void setLooping(boolean loop);

    void setIntProperty(String key, int value);

    void setProperty(String key, Object value);

    void setHeader(String key, String value);

    void setIntHeader(String key, int value);

    void setMirror(boolean mirror);

    void setRetryCount(int count);

    void setBitrate(int bitrate);

    void setQuality(int quality);

    @Deprecated
    void setCodecOption(int codec, String mode);

    void setDecoder(String type, String name);

    void setHardwareDecode(boolean hardware);

    void setTimeout(int timeout);

    void setToken(String token);

    void setCookie(String cookie);

    void setReferer(String referer);

    void setUserAgent(String agent);

    void setVideoTrack(int track);

    void setAudioStream(int stream);

    void setMuted(boolean muted);

    void setCombineListener(OnCombineVideoListener listener);

    void setScreenShotListener(OnScreenShotFinishListener listener);

    void setFadeVolume(boolean b, float from, float to);

    void setLoopCount(int count);

    void setRange(int start, int end);

    void flush();

    /**
     * Returns PlayerParams, the type PlayerSdkManager fills and passes to PlayerImpl when it
     * creates a player.
     */
    PlayerParams getPlayerParams();

    void setStartPosition(int start);

    /**
     * Ten positional parameters, seven of them int. The compiler cannot catch two swapped ints, so
     * callers must follow this exact order.
     */
    int openAssetSource(AssetManager assetManager, String path, int start, int end, int type, String sid, int fd, int option, int seek, int flags);

    void setTrackMatrix(int trackIndex, float[] val);

    void setTrackVolume(int trackIndex, float target);

    void setTrackGain(int trackIndex, float target, float room);

    void setChannelGain(int trackIndex, float target, float room);

    void setLoopRange(int start, int end);

    void setViewport(float left, float top, float width, float height);

    void removeSurfaceView(SurfaceView displayView);

    void putOption(Integer enableDecoderDtsHd, String s);

    void setOption(int category, String key);

    void setOptionEnabled(int option, boolean enabled);

    Object getOption(String prefix);

    String getOptionName(int index);

    int compareOption(String key, String value);

    /**
     * Like openAssetSource, the init methods take long runs of same-typed ints, so argument order
     * is the only guard. initFromLocalFile and initNativePlayer take thirteen parameters each.
     */
    int initFromAssets(AssetManager assets, String assetName, int offset, int length, int level, String ver, int mode, int flags, int targetVideoRate, int extra);

    int initFromUrl(String url, int videoId, int level, String playMode, int mode, int flags, int extra);

    int initFromLocalFile(String path, int size, int level, String ver, String url, int flags, int extra, int a, int b, int c, int d, int e, int f);

    int initNativePlayer(int offset, int length, int level, int a, int b, int c, int d, int mode, String ver, int flags, int extra, int extra2, int extra3);

    int initRenderer(int type, String sid, int dirType, int h, int w, float fps, float bitrateIx);

    int setSegmentSizes(int[] sizes);
}
