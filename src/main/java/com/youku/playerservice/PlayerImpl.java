/*
 * Adapts a PlayerCore to the Player interface by forwarding each call to the core, to the media
 * player the core held at construction, or to the shared PlayerParams; some calls only store a
 * value and others do nothing. The constructor registers one listener on the core. That listener
 * turns its prepared, completion, error, info, progress, seek and new-request events into runs of
 * the matching callback lists. Play requests from playVideo, setStateListener and setDataSource
 * first pass through the start callback chain, and the core is asked to play only once that chain
 * reaches its end. setPlayerItem goes straight to the core.
 */
package com.youku.playerservice;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.TextureView;

import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.event.PlayEvent;
import com.youku.playerservice.player.BaseMediaPlayer;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.statistics.TrackInfoProvider;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnScreenShotFinishListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The Player of the player framework: a PlayerCore (play request, media player, state, listener
 * dispatch) behind the Player interface.
 *
 * <p>Several Player members are called by the player plugins under names that mean something
 * else, and answer as their callers use them: isBuffering is isPlaying, stop pauses, releaseAll
 * starts or resumes, setLoopCount seeks, load destroys the player, flush releases it, isPrepared
 * tells whether it must be released, getAudioTrack is the play position, getBufferedCount the
 * state (Player.STATE_*) and getCacheSize the preload flag. setStateListener(PlayParams) plays a
 * video and setPlayerItem plays a video info at hand.
 */
public class PlayerImpl implements Player {

    private final Context context;
    /**
     * The same object is handed to the core, so the property, token, cookie and referrer setters
     * below write into parameters the core also holds.
     */
    private final PlayerParams playerParams;
    /**
     * Holds the play request, the state and the listeners; transport, position and state calls all
     * end up here.
     */
    private final PlayerCore core;
    /**
     * Taken once from the core in the constructor and kept for the life of this object; speed,
     * volume, view, size and subtitle calls go straight to it.
     */
    private final BaseMediaPlayer mediaPlayer;

    /**
     * Only setResumeControl and setCallback fill this list; each playVideo walks it in
     * registration order before the play request.
     */
    private final List<CallbackRegistrar<Void>> startCallbacks = new ArrayList<>();
    /**
     * The constructor's core listener walks these event lists; entries are appended in
     * registration order, duplicates included, and nothing in this class removes them.
     */
    private final List<CallbackRegistrar<Void>> completionCallbacks = new ArrayList<>();
    private final List<CallbackRegistrar<ErrorInfo>> errorCallbacks = new ArrayList<>();
    private final List<CallbackRegistrar<ErrorInfo>> infoCallbacks = new ArrayList<>();
    private final List<CallbackRegistrar<Void>> readyCallbacks = new ArrayList<>();
    private final List<CallbackRegistrar<PlayParams>> stateCallbacks = new ArrayList<>();
    private final List<CallbackRegistrar<Integer>> progressCallbacks = new ArrayList<>();
    private final List<CallbackRegistrar<Integer>> seekCallbacks = new ArrayList<>();

    private TrackInfoProvider legacyStatistics;
    private PlayEvent lastEvent;
    /**
     * getPlaySpeed reads this field rather than the media player, so it reports 1.0 until setSpeed
     * is called.
     */
    private double speed = 1d;
    private boolean muted;
    private boolean autoPlay = true;
    private boolean preload;
    private int playerType;

    public PlayerImpl(Context context, PlayerParams playerParams) {
        this.context = context;
        this.playerParams = playerParams;
        // The core is built first because the media player comes from it.
        this.core = new PlayerCore(context, playerParams);
        this.mediaPlayer = core.getMediaPlayer();
        // A single bridging listener: each core event runs its list with NOTHING as the end
        // action, so an event chain only notifies and triggers nothing after it.
        core.addListener(new NoOpExtendedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                runChain(readyCallbacks, null, NOTHING);
            }

            @Override
            public void onCompletion(MediaPlayer mpl) {
                runChain(completionCallbacks, null, NOTHING);
            }

            @Override
            public boolean onError(MediaPlayer mpl, int what, int extra) {
                runChain(errorCallbacks, new ErrorInfo(what, extra), NOTHING);
                // Returns false whatever the error callbacks did, so the chain's outcome is not
                // reported back to the core.
                return false;
            }

            @Override
            public void onInfo(int what, int arg1, int arg2, Object obj, long time) {
                // Info events reuse ErrorInfo and carry only what and arg1; arg2, obj and time are
                // not passed on.
                runChain(infoCallbacks, new ErrorInfo(what, arg1), NOTHING);
            }

            @Override
            public void onCurrentPositionUpdate(int currentPosition, int duration) {
                // Only the position reaches the progress callbacks; the duration is dropped.
                runChain(progressCallbacks, currentPosition, NOTHING);
            }

            @Override
            public void onSeekComplete(MediaPlayer mpl) {
                // The position is read from the core at the moment the seek completes, not taken
                // from the requested target.
                runChain(seekCallbacks, core.getCurrentPosition(), NOTHING);
            }

            @Override
            public void onNewRequest(PlayParams params) {
                runChain(stateCallbacks, params, NOTHING);
            }
        });
    }

    /**
     * End action for event chains, where the last callback has nothing to hand on to.
     */
    private static final Runnable NOTHING = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Calls made on the returned core directly skip this class's callback chains.
     */
    public PlayerCore getPlayerCore() {
        return core;
    }

    // ---- play

    /**
     * Plays a video: the start callbacks run first (each may hold the start back by not clearing
     * its holder), then the play request.
     */
    public void playVideo(final PlayParams params) {
        // The play request is the chain's end action. With two start callbacks A and B,
        // core.playVideo runs only after A and then B have both handed on; if either holds back,
        // nothing plays.
        runChain(startCallbacks, null, new Runnable() {
            @Override
            public void run() {
                core.playVideo(params);
            }
        });
    }

    /** Changes the quality of the playing video; restart forces a restart of the player. */
    public void changeVideoQuality(int quality, boolean restart) {
        core.changeQuality(quality, restart);
    }

    /**
     * Runs the callbacks in order; each hands on by clearing its holder, and the last one hands on
     * to action.
     */
    private static <T> void runChain(List<CallbackRegistrar<T>> callbacks, T value, final Runnable action) {
        // The list is copied so that callbacks added while a chain runs join only later runs, and
        // so the terminal entry below never lands in the stored list.
        List<CallbackRegistrar<T>> chain = new ArrayList<>(callbacks);
        // Terminal registrar: reaching it means every real callback has handed on, and instead of
        // handing further it runs action.
        chain.add(new CallbackRegistrar<T>() {
            @Override
            public void setCallback(Holder<T> callback) {
                action.run();
            }
        });
        // The walk starts at index 0; with an empty list the first entry is the terminal one, so
        // action runs straight away.
        new ChainedCallback<>(chain, 0, value).clear();
    }

    @Override
    public void setStateListener(PlayParams listener) {
        // Goes through playVideo, so the start callbacks run as they do for any play.
        playVideo(listener);
    }

    @Override
    public void setPlayerItem(PlayerVideoInfo videoInfo) {
        // The video info goes straight to the core, and the start callbacks do not run.
        core.playVideoInfo(videoInfo);
    }

    // ---- transport

    @Override
    public void load() {
        core.destroy();
    }

    @Override
    public void cancel() {
        core.stop();
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public void pause() {
        core.pause();
    }

    @Override
    public void resume() {
        core.start();
    }

    @Override
    public void reset() {
        core.stop();
    }

    @Override
    public void resetPlayer() {
        core.stop();
    }

    @Override
    public void release() {
        core.destroy();
    }

    @Override
    public void releasePlayer() {
        core.release();
    }

    @Override
    public void releaseAll() {
        // A stopped or released player takes core.restart; every other state, such as paused,
        // takes core.start.
        if (core.getCurrentState() == STATE_STOPPED || core.getCurrentState() == STATE_RELEASED) {
            core.restart();
        } else {
            core.start();
        }
    }

    @Override
    public void flush() {
        core.release();
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void seekTo(int ms) {
        core.seekTo(ms);
    }

    @Override
    public void setLoopCount(int count) {
        core.seekTo(count);
    }

    @Override
    public void setStartPosition(int start) {
        // With no current play request the value is dropped. Otherwise it is written into the live
        // PlayParams; for example, 30000 sets startPosition to 30000 on that object.
        if (core.getPlayParams() != null) {
            core.getPlayParams().startPosition = start;
        }
    }

    @Override
    public void setSpeed(double speed) {
        this.speed = speed;
        mediaPlayer.setPlaySpeed(speed);
    }

    @Override
    public void setSpeedLevel(int level) {
    }

    @Override
    public void mute() {
        setMuted(true);
    }

    @Override
    public void unmute() {
        setMuted(false);
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        // The media player takes a voice-enabled flag rather than a mute flag, so muted true sends
        // 0 and false sends 1.
        mediaPlayer.setVoiceEnabled(muted ? 0 : 1);
    }

    // ---- queries

    @Override
    @Deprecated
    public int getVersion() {
        return 1;
    }

    @Override
    @Deprecated
    public List<String> getPlayUrls() {
        // The result is never null. With no video info, no current stream or no segments the list
        // stays empty; otherwise it holds one URL per segment, in segment order.
        List<String> urls = new ArrayList<>();
        PlayerVideoInfo info = core.getVideoInfo();
        if (info != null && info.getCurrentBitStream() != null && info.getCurrentBitStream().getSegments() != null) {
            for (com.youku.playerservice.data.Segment segment : info.getCurrentBitStream().getSegments()) {
                urls.add(segment.getUrl());
            }
        }
        return urls;
    }

    @Override
    public PlayRequest getPlayInfoProvider() {
        return core.getRequest();
    }

    @Override
    public DataSourceProcessor getVideoInfo() {
        return core.getDataSourceProcessor();
    }

    @Override
    public PlayerVideoInfo getCurrentItem() {
        return core.getVideoInfo();
    }

    @Override
    public PlayRequest.Factory getPlayInfo() {
        return core.getRequestFactory();
    }

    @Override
    public PlayParams getState() {
        return core.getPlayParams();
    }

    @Override
    public int getCurrentPosition() {
        return core.getCurrentPosition();
    }

    @Override
    public double getPlaySpeed() {
        return speed;
    }

    @Override
    public double getFps() {
        return mediaPlayer.getVideoFrameRate();
    }

    @Override
    public int getVideoDuration() {
        return core.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getBufferPercent() {
        return 0;
    }

    @Override
    @Deprecated
    public TrackInfoProvider getLegacyStatistics() {
        return legacyStatistics;
    }

    @Override
    public PlayTimeTracker getStatistics() {
        return core.getStatistics();
    }

    @Override
    public int getCacheSize() {
        PlayerVideoInfo info = core.getVideoInfo();
        // Returns 1 when the current video info is preloaded and 0 otherwise, including before any
        // video info exists.
        return info != null && info.isPreloaded() ? 1 : 0;
    }

    @Override
    public int getCurrentBitrate() {
        // The average bitrate is narrowed to int, dropping any fraction.
        return (int) mediaPlayer.getAvgVideoBitrate();
    }

    @Override
    public double getDownloadSpeed() {
        // A fresh one-element array fills the parameter and is not read afterwards; only the
        // returned speed is used.
        return mediaPlayer.getDownloadSpeed(new int[1]);
    }

    @Override
    public double getCpuUsage() {
        return mediaPlayer.getAvgVideoBitrate();
    }

    @Override
    public boolean isPlaying() {
        return core.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return core.needsRelease();
    }

    @Override
    public boolean isLive() {
        // Returns false when there is no current play request.
        return core.getPlayParams() != null && core.getPlayParams().isLive();
    }

    @Override
    public boolean isBuffering() {
        return core.isPlaying();
    }

    @Override
    public int getBufferedCount() {
        return core.getCurrentState();
    }

    @Override
    public int getCurrentState() {
        return core.getCurrentState();
    }

    @Override
    public int getAudioTrack() {
        return core.getCurrentPosition();
    }

    @Override
    public PlayerParams getPlayerParams() {
        return playerParams;
    }

    // ---- settings

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    @Override
    public void setDisplayView(SurfaceView surfaceView) {
        setSurfaceView(surfaceView);
    }

    @Override
    public void setEventListener(PlayEvent listener) {
        lastEvent = listener;
    }

    @Override
    public void setTextureView(TextureView textureView) {
        // The media player both takes the view and listens for its surface texture events, so it
        // learns when the surface becomes available or is destroyed.
        mediaPlayer.setTextureView(textureView);
        textureView.setSurfaceTextureListener(mediaPlayer);
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        // This only registers the media player as a SurfaceHolder callback; the surface reaches it
        // through those callbacks, such as surfaceCreated.
        surfaceView.getHolder().addCallback(mediaPlayer);
    }

    @Override
    public void removeSurfaceView(SurfaceView displayView) {
        displayView.getHolder().removeCallback(mediaPlayer);
        // Removing the callback stops further surface events, and the holder the media player kept
        // is cleared as well.
        mediaPlayer.clearSurfaceHolder();
    }

    @Override
    public void setDataSource(String url) {
        // Builds a direct-play request that carries only the url and sends it through playVideo,
        // so the start callbacks apply to it.
        PlayParams params = new PlayParams();
        params.directPlay = true;
        params.url = url;
        playVideo(params);
    }

    @Override
    public void setSeekOffset(int start, int end) {
    }

    @Override
    public void setBufferSize(int size) {
    }

    @Override
    public void setPlayInfoListener(PlayRequest.Factory listener) {
        core.setRequestFactory(listener);
    }

    @Override
    public void setVideoInfoListener(DataSourceProcessor listener) {
        core.setDataSourceProcessor(listener);
    }

    @Override
    public void setSubtitleEnabled(boolean enabled) {
        mediaPlayer.setSubtitleEnabled(enabled);
    }

    @Override
    public void setExtendedListener(ExtendedPlayerListener listener) {
        // Goes to core.addListener, the same path the constructor's bridging listener took.
        core.addListener(listener);
    }

    @Override
    public void setPlayerListener(PlayerCallbacks listener) {
        core.addListener(listener);
    }

    @Override
    public void removePlayerListener(PlayerCallbacks listener) {
        core.removeListener(listener);
    }

    @Override
    public void setCompletionCallback(CallbackRegistrar<Void> callback) {
        completionCallbacks.add(callback);
    }

    @Override
    public void setErrorCallback(CallbackRegistrar<ErrorInfo> callback) {
        errorCallbacks.add(callback);
    }

    @Override
    public void setInfoCallback(CallbackRegistrar<ErrorInfo> callback) {
        infoCallbacks.add(callback);
    }

    @Override
    public void setReadyCallback(CallbackRegistrar<Void> callback) {
        readyCallbacks.add(callback);
    }

    @Override
    public void setStartCallback(CallbackRegistrar<Void> callback) {
        // Unlike setResumeControl and setCallback, this registers with the core's start
        // interceptors, not with the chain that playVideo runs.
        core.addStartInterceptor(callback);
    }

    @Override
    public void setResumeControl(CallbackRegistrar<Void> control) {
        startCallbacks.add(control);
    }

    @Override
    public void setCallback(CallbackRegistrar<Void> callback) {
        startCallbacks.add(callback);
    }

    @Override
    public void setStateCallback(CallbackRegistrar<PlayParams> callback) {
        stateCallbacks.add(callback);
    }

    @Override
    public void setProgressCallback(CallbackRegistrar<Integer> callback) {
        progressCallbacks.add(callback);
    }

    @Override
    public void setSeekCallback(CallbackRegistrar<Integer> callback) {
        seekCallbacks.add(callback);
    }

    @Override
    public void setPlayTimeTracker(PlayTimeTracker metrics) {
        core.setStatistics(metrics);
    }

    @Override
    @Deprecated
    public void setLegacyStatisticsListener(TrackInfoProvider listener) {
        legacyStatistics = listener;
    }

    @Override
    public void setPlayerType(int type) {
        playerType = type;
    }

    @Override
    public void setSize(int width, int height) {
        mediaPlayer.changeVideoSize(width, height);
    }

    @Override
    public void setLooping(boolean loop) {
    }

    @Override
    public void setIntProperty(String key, int value) {
        // Both property setters store into the shared PlayerParams extras under the given key.
        playerParams.putExtra(key, value);
    }

    @Override
    public void setProperty(String key, Object value) {
        playerParams.putExtra(key, value);
    }

    @Override
    public void setHeader(String key, String value) {
    }

    @Override
    public void setIntHeader(String key, int value) {
    }

    @Override
    public void setMirror(boolean mirror) {
    }

    @Override
    public void setRetryCount(int count) {
        // Applies only to the current play request; with none, the count is dropped.
        if (core.getPlayParams() != null) {
            core.getPlayParams().setRetryLimit(count);
        }
    }

    @Override
    public void setBitrate(int bitrate) {
    }

    @Override
    public void setQuality(int quality) {
        // Same as changeVideoQuality(quality, false), so the player is not forced to restart.
        core.changeQuality(quality, false);
    }

    @Override
    @Deprecated
    public void setCodecOption(int codec, String mode) {
        core.setPlayerOption(codec, mode);
    }

    @Override
    public void setDecoder(String type, String name) {
    }

    @Override
    public void setHardwareDecode(boolean hardware) {
        playerParams.setSecureMode(hardware);
    }

    @Override
    public void setTimeout(int timeout) {
    }

    @Override
    public void setToken(String token) {
        playerParams.setSessionToken(token);
    }

    @Override
    public void setCookie(String cookie) {
        playerParams.setCookieHeader(cookie);
    }

    @Override
    public void setReferer(String referer) {
        playerParams.setReferrer(referer);
    }

    @Override
    public void setUserAgent(String agent) {
        playerParams.setProgramId(agent);
    }

    @Override
    public void setVideoTrack(int track) {
    }

    @Override
    public void setAudioStream(int stream) {
    }

    @Override
    public void setCombineListener(OnCombineVideoListener listener) {
        mediaPlayer.setCombineVideoListener(listener);
    }

    @Override
    public void setScreenShotListener(OnScreenShotFinishListener listener) {
        mediaPlayer.setScreenShotFinishListener(listener);
    }

    @Override
    public void setFadeVolume(boolean b, float from, float to) {
    }

    @Override
    public void setRange(int start, int end) {
    }

    @Override
    public int openAssetSource(AssetManager assetManager, String path, int start, int end, int type, String sid, int fd, int option, int seek, int flags) {
        return -1;
    }

    @Override
    public void setTrackMatrix(int trackIndex, float[] val) {
    }

    @Override
    public void setTrackVolume(int trackIndex, float target) {
    }

    @Override
    public void setTrackGain(int trackIndex, float target, float room) {
    }

    @Override
    public void setChannelGain(int trackIndex, float target, float room) {
    }

    @Override
    public void setLoopRange(int start, int end) {
    }

    @Override
    public void setViewport(float left, float top, float width, float height) {
    }

    @Override
    public void putOption(Integer enableDecoderDtsHd, String s) {
        mediaPlayer.putProperty(enableDecoderDtsHd, s);
    }

    @Override
    public void setOption(int category, String key) {
        core.setPlayerOption(category, key);
    }

    @Override
    public void setOptionEnabled(int option, boolean enabled) {
        // The boolean reaches the core as the string "1" or "0".
        core.setPlayerOption(option, enabled ? "1" : "0");
    }

    @Override
    public Object getOption(String prefix) {
        return null;
    }

    @Override
    public String getOptionName(int index) {
        return null;
    }

    @Override
    public int compareOption(String key, String value) {
        return -1;
    }

    @Override
    public int initFromAssets(AssetManager assets, String assetName, int offset, int length, int level, String ver, int mode, int flags, int targetVideoRate, int extra) {
        return -1;
    }

    @Override
    public int initFromUrl(String url, int videoId, int level, String playMode, int mode, int flags, int extra) {
        return -1;
    }

    @Override
    public int initFromLocalFile(String path, int size, int level, String ver, String url, int flags, int extra, int a, int b, int c, int d, int e, int f) {
        return -1;
    }

    @Override
    public int initNativePlayer(int offset, int length, int level, int a, int b, int c, int d, int mode, String ver, int flags, int extra, int extra2, int extra3) {
        return -1;
    }

    @Override
    public int initRenderer(int type, String sid, int dirType, int h, int w, float fps, float bitrateIx) {
        return -1;
    }

    @Override
    public int setSegmentSizes(int[] sizes) {
        return -1;
    }
}
