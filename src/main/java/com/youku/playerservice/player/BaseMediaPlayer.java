package com.youku.playerservice.player;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.youku.config.PlayerConfig;
import com.youku.playerservice.DataSourceProcessor;
import com.youku.playerservice.PlayerParams;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.util.ErrorLogger;
import com.youku.playerservice.util.NetworkUtil2;
import com.youku.playerservice.view.MoveableTextureView;
import com.youku.playerservice.PlayFlowTrace;
import com.youku.player.log.PlayerLog;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnBufferPercentUpdateListener;
import com.youku.uplayer.OnCdnSwitchListener;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnConnectDelayListener;
import com.youku.uplayer.OnCpuUsageListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnDropVideoFramesListener;
import com.youku.uplayer.OnHttp302DelayListener;
import com.youku.uplayer.OnHwDecodeErrorListener;
import com.youku.uplayer.OnInfoListener;
import com.youku.uplayer.OnIsInitialListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnLoadingStatusListenerNoTrack;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNativeShotDownListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnNetworkSpeedPerMinute;
import com.youku.uplayer.OnPostADPlayListener;
import com.youku.uplayer.OnPreLoadPlayListener;
import com.youku.uplayer.OnPreparedListener;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoCompletionListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.uplayer.OnSeekListener;
import com.youku.uplayer.OnSliceUpdateListener;
import com.youku.uplayer.OnSubtitleListener;
import com.youku.uplayer.OnTimeoutListener;
import com.youku.uplayer.OnUplayerPreparedListener;
import com.youku.uplayer.OnVideoCurrentIndexUpdateListener;
import com.youku.uplayer.OnVideoIndexUpdateListener;
import com.youku.uplayer.OnVideoRealIpUpdateListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Low-level wrapper around {@link MediaPlayerProxy}.
 *
 * <p>Owns the native player, a dedicated HandlerThread, and the
 * SurfaceHolder / TextureView lifecycle. Playback commands are serialized
 * through a message queue so they execute on the player thread.
 */
public class BaseMediaPlayer implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    /**
     * Plain factory; each call returns a new instance that has no looper thread and no proxy until
     * start() and the first prepare run.
     */
    public static BaseMediaPlayer create() {
        return new BaseMediaPlayer();
    }

    private static final String logTag = LogTag.TAG_PLAYER;

    /**
     * Player lifecycle states; mCurrentState holds the actual one, and most branching in the
     * command handlers and proxy callbacks depends on it.
     */
    protected enum STATE {
        PLAY, PAUSE, PREPARE, PREPARED, SEEK_TO, STOP, IDLE
    }

    /**
     * Surface wrapped around the TextureView's SurfaceTexture; prepare prefers it over
     * mSurfaceHolder. It is released when replaced, when the texture is destroyed outside surface
     * mode 2, and in release3.
     */
    private Surface textureSurface;
    private TextureView textureView ;



    /**
     * Listener for surface lifecycle events.
     */
    public interface SurfaceListener {
        /**
         * Of these callbacks, only onViewSizeChanged is called by this class, from surfaceChanged.
         */
        void onSurfaceReady(SurfaceHolder holder);
        void onSurfaceChanged(SurfaceHolder holder, int width, int height);
        void onSurfaceSwapped(SurfaceHolder oldHolder, SurfaceHolder newHolder, int width, int height);
        void onViewSizeChanged(int width, int height);
    }

    /**
     * Message codes for mHandler; dispatchMessage handles every code listed here on the player
     * thread, so these commands run strictly in queue order.
     */
    protected interface MessageCodes {
        int MSG_START = 0;
        int MSG_UPDATE_POSITION = 1;
        int MSG_RELEASE = 2;
        int MSG_SEEK = 3;
        int MSG_PAUSE = 4;
        int MSG_STOP = 5;
        int MSG_SET_SOURCE = 6;
        int MSG_SWITCH_SOURCE = 7;
        int MSG_GET_URL = 8;
        int MSG_PREPARE_SURFACE = 9;
    }

    /**
     * Numbers of position ticks, scheduled 1000 ms apart, between heartbeat callbacks: 20 ticks
     * when HLS is enabled and 60 otherwise.
     */
    protected interface UpdateIntervals {
        int VOD_UPDATE_INTERVAL = 60;
        int LIVE_UPDATE_INTERVAL = 20;
    }

    /**
     * Written by seekInternal, preparePlayerInternal and release3; volatile because both caller
     * threads and the player thread write it.
     */
    protected volatile STATE mTargetState;
    /**
     * Actual lifecycle state; volatile because stop() and release3() write it on the caller's
     * thread while the player thread and proxy callbacks read and change it.
     */
    protected volatile STATE mCurrentState;
    /**
     * Holder from the SurfaceHolder callbacks or setSurfaceHolder; surfaceCreated keeps an already
     * stored holder rather than replacing it, and surfaceDestroyed clears it.
     */
    protected SurfaceHolder mSurfaceHolder = null;

    private static final String handlerTag = "BaseMediaPlayer_Handler";

    /**
     * Thread that owns the looper behind mHandler; prepareLooper creates it and releaseInternal
     * quits it.
     */
    private HandlerThread mHandler_thread;
    /**
     * Null before the first start() and after a release that tore the looper down; every public
     * method that posts to it checks for null and then drops the queued part of the request.
     */
    protected volatile Handler mHandler;
    /**
     * Turns mPlayerVideoData into the playback URL; requestDataSourceUrl calls it on the player
     * thread, so it has to be set before start().
     */
    private DataSourceProcessor mDataSourceProcessor;
    /**
     * Created lazily by the first prepare and set to null only in releaseInternal; stop keeps it,
     * so a later prepare reuses this proxy together with the listeners bound to it.
     */
    public volatile MediaPlayerProxy mCurrentPlayer = null;
    /**
     * A PLAY or PAUSE request that cannot be applied yet; a pending PAUSE is consumed by prepare
     * completion, surface preparation or seek completion, which then settle in PAUSE instead of
     * starting.
     */
    protected volatile STATE mPendingState;
    /**
     * False initially and after stop() or release3(); while false, MSG_START runs a full prepare
     * through resetToIdle instead of resuming.
     */
    protected boolean mPlayInvoked = false;
    /**
     * Positions in milliseconds from the last two ticks; the tick compares them to detect a stall.
     */
    protected int mLastPosition = 0;
    protected int mCurrentPosition = 0;
    /**
     * Consecutive ticks without progress; from 10 on, each tick asks for a quality change, and at
     * 20 a timeout is raised.
     */
    protected int mStallCount = 0;
    /**
     * Ticks since the last heartbeat callback, compared with mUpdateInterval.
     */
    private int mPositionUpdateCounter = 0;
    private int mUpdateInterval = UpdateIntervals.VOD_UPDATE_INTERVAL;
    /**
     * Mirrored into the static PlayerConfig.sharedFlag. When it is false and the UMediaPlayer is
     * in use, the position tick skips stall detection.
     */
    private boolean mSharedFlag;
    private boolean mHlsEnabled;
    private boolean mDrmEnabled;
    private boolean mExtraFlag;
    /**
     * Passed to the proxy with setStremType, and only when preparePlayerInternal creates a new
     * proxy.
     */
    private int streamType;

    /** Data of the video being played. */
    public PlayerVideoInfo mPlayerVideoData;
    /**
     * 记录播放时错误次数
     * */
    protected int mErrorCount = 0;

    private boolean mIsLooperReleased;
    /** Whether the looper thread needs to be (re)created. */
    private boolean mNeedCreateLooper = true;
    /** Allows cancelling a scheduled quit if the looper gets reused. */
    private boolean mCancelQuitLooper = false;
    /**
     * Seek target in milliseconds held until the player is prepared or has a surface; zero means
     * no pending seek, so a pending seek to position 0 cannot be expressed.
     */
    protected int mPendingSeekPosition = 0;
    /**
     * When above zero, a seek completion that resumes playback issues one more seekTo to this
     * position and then resets it to zero.
     */
    private int mPlayWhenStop = 0;
    protected int mVideoHeight = 0;
    protected int mVideoWidth = 0;

    /**
     * Mid-ad URL for the next prepare, which sets it as the mid-ad source before the main source
     * and clears it after prepareMidAd.
     */
    private String mMidAdUrl = null;
    /**
     * Post-ad parameters passed to addPostADUrl during prepare; release3 sets the URL to empty,
     * and addPostAd then skips it.
     */
    private String mPostAdLiveUrl = null;
    private double mPostAdOffset;
    private int mPostAdIndex;
    // 是否设置直接建立播放器.
    private boolean mPlayerMode = false;
    /**
     * Set by sendPause and read by onPreparedInternal, so a pause requested while preparing still
     * takes effect. playInternal and the end of onPreparedInternal clear it.
     */
    private boolean mPauseInProgress = false;

    /**
     * Heartbeats from the position tick: the twenty-interval callback when HLS is enabled, the
     * sixty-interval one otherwise.
     */
    public interface StallListener {
        void onPlayHeartTwentyInterval();
        void onPlayHeartSixtyInterval();
    }

    protected StallListener mPlaybackListener;
    protected SurfaceListener mSurfaceListener;

    public void setUrlBuilder(DataSourceProcessor builder) {
        this.mDataSourceProcessor = builder;
    }

    public DataSourceProcessor getUrlBuilder() {
        return mDataSourceProcessor;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    public void setStatistics(PlayTimeTracker statistics) {
        this.mStatistics = statistics;
    }

    private PlayTimeTracker mStatistics;

    /**
     * Prepare reads subtitle URLs and the DRM key from this data, the tick reads it to choose the
     * heartbeat interval, and the hardware-decode decision reads it too, so set it before start().
     */
    public void setVideoData(PlayerVideoInfo videoData) {
        this.mPlayerVideoData = videoData;
    }

    /**
     * hls and drm reach the proxy only at the next prepare, and only when mPlayerMode is false;
     * shared is also copied into the static PlayerConfig.sharedFlag, where other code reading that
     * field sees it.
     */
    public void setPlaybackFlags(boolean hls, boolean drm, boolean shared, boolean live, boolean extra) {
        this.mHlsEnabled = hls;
        this.mDrmEnabled = drm;
        this.mSharedFlag = shared;
        PlayerConfig.sharedFlag = mSharedFlag;
        this.mExtraFlag = extra;
    }

    /**
     * 普通方法
     * 配置播放器播放视频式属性和视频流类型
     * */
    public void setPlaybackFlagsAndStreamType(boolean hls, boolean drm, boolean shared, boolean live, boolean extra, int st) {
        setPlaybackFlags(hls, drm, shared, live, extra);
        streamType = st;
    }
    /**
     * Applies a queued seek according to the current state. PLAY, PAUSE and SEEK_TO seek the proxy
     * at once and move to SEEK_TO, PREPARE only records the target, and IDLE or STOP begin a new
     * prepare and record the target for onPreparedInternal.
     */
    protected void seekInternal(int position) {
        try {
            if (mCurrentState == STATE.PLAY || mCurrentState == STATE.PAUSE) {
                ErrorLogger.log("internalSeekTo");
                mCurrentPlayer.seekTo(position);
                mCurrentState = STATE.SEEK_TO;
                mTargetState = STATE.SEEK_TO;
            } else if (mCurrentState == STATE.IDLE || mCurrentState == STATE.STOP) {
                ErrorLogger.log("internalSeekTo  STATE.IDLE");
                // playInternal zeroes mPendingSeekPosition on its prepare path, so the target has
                // to be stored after this call; for example, seeking to 30000 from STOP starts the
                // prepare and leaves 30000 pending.
                playInternal();
                mPendingSeekPosition = position;
            } else if (mCurrentState == STATE.PREPARE) {
                mPendingSeekPosition = position;
            } else if (mCurrentState == STATE.SEEK_TO) {
                mCurrentPlayer.seekTo(position);
                mCurrentState = STATE.SEEK_TO;
                mTargetState = STATE.SEEK_TO;
            }
        } catch (Exception e) {
            PlayerLog.error(logTag, e);
        }

    }
    /**
     * Reads the proxy position and returns 0 when there is no proxy or the read throws; unlike
     * getPlaybackPosition it does not fall back to mCurrentPosition.
     */
    protected int getPlayerPosition() {
        int position = 0;
        if (mCurrentPlayer != null) {
            try {
                position = mCurrentPlayer.getCurrentPosition();
            } catch (Exception e) {
                PlayerLog.error(logTag, e);
            }
        }
        return position;
    }
    /**
     * Forces IDLE so that playInternal takes its prepare path, then records that play was invoked,
     * so later MSG_START messages resume instead of preparing again.
     */
    protected void resetToIdle() {
        mCurrentState = STATE.IDLE;
        playInternal();
        mPlayInvoked = true;
    }
    /**
     * Attaches whichever surface exists, preferring the SurfaceHolder, then applies a pending seek
     * or pause, or else starts playback. With no surface at all it queues MSG_PREPARE_SURFACE
     * again and retries on a later pass of the queue.
     */
    protected void prepareSurfaceInternal() {
        ErrorLogger.log("internalPrepareSurface");
        PlayerLog.debug(logTag, "BaseMediaPlayer internalPrepareSurface mSurfaceHolder " + mSurfaceHolder);
        if(mSurfaceHolder == null && textureSurface == null){
            mHandler.sendEmptyMessage(MessageCodes.MSG_PREPARE_SURFACE);
        } else {
            if (mSurfaceHolder != null) {
                mCurrentPlayer.setDisplay(mSurfaceHolder);
            } else if (textureSurface != null) {
                mCurrentPlayer.setTextureViewSurface(textureSurface);
            }
            if (mPendingSeekPosition > 0) {
                // When the UMediaPlayer is supported, the player is started before the seek; the
                // SEEK_TO state lets seek completion finish the move to PLAY or to a pending
                // PAUSE.
                if (MediaPlayerProxy.isUplayerSupported()) {
                    mCurrentPlayer.start();
                }
                mCurrentState = STATE.SEEK_TO;
                mCurrentPlayer.seekTo(mPendingSeekPosition);
                mPendingSeekPosition = 0;
            } else if (mPendingState == STATE.PAUSE) {
                mCurrentState = STATE.PAUSE;
                mPendingState = null;
            } else {
                ErrorLogger.log("internalPrepareSurface play");
                playInternal();
            }
        }
    }
    /**
     * Handles a finished prepare on the thread that delivers the proxy callback. A pause requested
     * during prepare takes priority: it queues MSG_PAUSE and leaves the state unchanged until
     * pauseInternal runs. Otherwise the state becomes PREPARED, followed by a pending seek, a
     * pending pause or a queued MSG_START, in that order of priority.
     */
    protected void onPreparedInternal(MediaPlayerProxy p) {
        ErrorLogger.log("onPrepared ");
        PlayFlowTrace.markStep("onPrepared");
        mCurrentPlayer = p;
        if (mPauseInProgress) {
            // sendPause sets mPauseInProgress again, but the assignment at the end of this method
            // clears it once the pause is queued.
            sendPause();
        } else {
            mCurrentState = STATE.PREPARED;
            if (mPendingSeekPosition > 0) {
                if (MediaPlayerProxy.isUplayerSupported()) {
                    mCurrentPlayer.start();
                }
                mCurrentState = STATE.SEEK_TO;
                mCurrentPlayer.seekTo(mPendingSeekPosition);
                mPendingSeekPosition = 0;
            } else if (mPendingState == STATE.PAUSE) {
                mCurrentState = STATE.PAUSE;
                mPendingState = null;
            } else {
                // Starting goes through the queue so it runs on the player thread, where
                // handleStart sees PREPARED and calls playInternal.
                mHandler.sendEmptyMessage(MessageCodes.MSG_START);
                // When the proxy is not using the UMediaPlayer, the real-video-start callback is
                // raised here, directly on the callback thread, rather than through
                // mRealVideoStartHandler.
                if (!isUMediaPlayerInUse() && realVideoStartListener != null) {
                    realVideoStartListener.onRealVideoStart();
                }
            }
        }
        //准备onPrepared回调结束后,将pendingPause信号清零
        mPauseInProgress = false;
    }
    private boolean isUMediaPlayerInUse() {
        return mCurrentPlayer != null && mCurrentPlayer.isUsingUMediaplayer();
    }

    /**
     * Counts the error, forwards it to errorListener on the main thread, and returns true to
     * report it as handled.
     */
    protected boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        ++mErrorCount;
        postError(mp, what, extra);
        return true;
    }
    /**
     * Pauses the proxy if one exists and records PAUSE even without one; exceptions are swallowed,
     * and the state stays unchanged only when pause itself throws.
     */
    protected void pauseInternal() {
        PlayerLog.debug(LogTag.TAG_TIME, "BaseMediaPlayer internalPause,mCurrentPlayer=" + mCurrentPlayer);
        try {
            ErrorLogger.log("internalPause");
            if (mCurrentPlayer != null) {
                mCurrentPlayer.pause();
            }
            mCurrentState = STATE.PAUSE;
        } catch (Exception e) {

        }
    }
    /**
     * Blocking call into the DataSourceProcessor; it needs setUrlBuilder to have been called.
     */
    private String getDataSourceUrl() {
        return mDataSourceProcessor.processDataSource(mPlayerVideoData);
    }

    /**
     * Reports a generic error, with what and extra both 1, to errorListener on the main thread;
     * prepare uses it when a proxy call throws.
     */
    protected void notifyErrorAsync() {
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (errorListener != null)
                    errorListener.onError(null, 1, 1);
            }
        });
    }

    /**
     * Passed to the MediaPlayerProxy constructor, so it only affects a proxy created after it is
     * set; when true, prepare also skips setHLS and setDRM.
     */
    public void setPlayerMode(boolean set) {
        mPlayerMode = set;
    }


    /**
     * 判断播放逻辑为直接建立模式
     * */
    public boolean isPlayerMode(){
        return mPlayerMode;
    }

    /**
     * Creates and configures the proxy on first use, then appends the URL with addDataSource.
     * Unlike preparePlayerInternal it neither sets the stream type nor prepares, and it runs on
     * the caller's thread rather than the player thread.
     */
    private void initProxyAndAddSource(String url){
        if(mCurrentPlayer == null){
            mCurrentPlayer = new MediaPlayerProxy(mPlayerMode);
            bindListeners(mCurrentPlayer);
            // positionFrequency is multiplied by 1000 and passed as a string, so 200 becomes
            // "200000"; values under 100, including the default 0, skip setPositionFrequency.
            if(positionFrequency >= 100){
                mCurrentPlayer.setPositionFrequency(String.valueOf(positionFrequency * 1000));
            }
            mCurrentPlayer.setPlayerTimeoutProperty(timeoutProperties);
            mCurrentPlayer.setUseAliPlayer(true);
            mCurrentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mCurrentPlayer.setScreenOnWhilePlaying(true);
        }

        try {
            mCurrentPlayer.addDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a source to the proxy directly, without going through the message queue.
     */
    public void setDataSource(String url) {
        initProxyAndAddSource(url);
    }


    /**
     * 用于设置播放器字幕打开与关闭
     * */
    public void setSubtitleEnabled(boolean enable) {
        // Has no effect before the first prepare creates the proxy, and the choice is not
        // remembered for later.
        if(mCurrentPlayer != null){
            mCurrentPlayer.switchSubtitle(enable);
        }
    }

    /**
     * Builds and prepares the player for url on the player thread. It creates the proxy if needed,
     * applies subtitle, property, voice, DRM-key, decode, ad, loop and surface settings, then
     * calls prepareAsync and sets mTargetState to PREPARE. An empty url is reported as error
     * 1006/28001 and ends the method early, and an exception from the proxy is reported through
     * notifyErrorAsync.
     */
    protected void preparePlayerInternal(String url) {
        PlayFlowTrace.markStep("preparePlayerStart");
        PlayerLog.debug(LogTag.TAG_TIME, "BaseMediaPlayer preparePlayer");
        if (mStatistics != null)
            mStatistics.onPreparePlayerStart();

        if (mCurrentPlayer == null) {
            mCurrentPlayer = new MediaPlayerProxy(mPlayerMode);
            bindListeners(mCurrentPlayer);
            if (positionFrequency >= 100) {
                mCurrentPlayer.setPositionFrequency(String.valueOf(positionFrequency * 1000));
            }
            mCurrentPlayer.setPlayerTimeoutProperty(timeoutProperties);
            mCurrentPlayer.setUseAliPlayer(true);
            // -1 is the unset value for pursueFrameType; release3 restores it.
            if(pursueFrameType!=-1){
                mCurrentPlayer.setPursueVideoFrameType(pursueFrameType);
            }
            PlayerLog.debug(logTag,"preparePlayer ---> buffertime_before_play :"+bufferTimeBeforePlay+" / buffertime_playing :"+bufferTimePlaying);
            // Live buffer times are applied only when both strings are non-empty; release3 resets
            // both to empty.
            if (mCurrentPlayer != null && !TextUtils.isEmpty(bufferTimeBeforePlay) && !TextUtils.isEmpty(bufferTimePlaying)) {
                mCurrentPlayer.setLiveBufferProperty(bufferTimeBeforePlay, bufferTimePlaying);
            }
            mCurrentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mCurrentPlayer.setScreenOnWhilePlaying(true);
            mCurrentPlayer.setStremType(streamType);

        }
        // Native subtitle rendering is used only when a first subtitle URL and both track strings
        // exist. The tracks are stored as properties 16 and 17 in propertyMap, which has to happen
        // before setPropertyMap below so that they are included.
        if(mPlayerVideoData.getSubtitleUrl() != null) {
            if(subtitleTrack1 != null && subtitleTrack2 != null){
                mCurrentPlayer.setSubtitleNativeRender(true);
                putProperty(16,subtitleTrack1);
                putProperty(17,subtitleTrack2);
            }else{
                mCurrentPlayer.setSubtitleNativeRender(false);
            }
            mCurrentPlayer.setFirstSubtitleUrl(mPlayerVideoData.getSubtitleUrl());
        }else{
            mCurrentPlayer.setSubtitleNativeRender(false);
        }
        if(mPlayerVideoData.getSecondarySubtitleUrl() != null) {
            mCurrentPlayer.setSecondSubtitleUrl(mPlayerVideoData.getSecondarySubtitleUrl());
        }

        // Properties collected with putProperty take effect here, at prepare, not when they are
        // put.
        mCurrentPlayer.setPropertyMap(propertyMap);
        // Carries the last setVoiceEnabled value, 1 by default, into every prepare.
        mCurrentPlayer.enableVoice(voiceEnabled);
        if(mPlayerVideoData != null && mPlayerVideoData.getDrmKey() != null) {
            String drm = mPlayerVideoData.getDrmKey();
            PlayerLog.debug("drm","传给播放器内核层的drmEncrpt:" + (TextUtils.isEmpty(drm) ? "empty" : "set"));
            // An empty DRM key is only logged and is not passed to the proxy.
            if(!TextUtils.isEmpty(drm))
                mCurrentPlayer.setCopyright_key_client(drm);
        }
        try {
            if (TextUtils.isEmpty(url)) {
                PlayerLog.error(LogTag.TAG_PLAYER, "设置播放地址--> null");
                ErrorLogger.log("设置播放地址--> null");
                postError(null, 1006, 28001);
                return;
            }
            // CRLF line endings in the URL are turned into LF before the URL is logged or set.
            url = url.replaceAll("\r\n","\n");
            PlayerLog.debug(LogTag.TAG_PLAYER, "设置播放地址-->" + url);
            ErrorLogger.log("设置播放地址-->" + url);
            if(!mPlayerMode) {
                mCurrentPlayer.setHLS(mHlsEnabled);
                mCurrentPlayer.setDRM(mDrmEnabled);
            }
            //硬解还是软解判断
            applyHardwareDecode();
            PlayerLog.debug(LogTag.TAG_PLAYER, "usingHardwareDecode:" + usingHardwareDecode);

            PlayerLog.debug(LogTag.TAG_PLAYER,"preparePlayer ---> mPursueType :" + pursueFrameType);

            PlayerLog.debug(LogTag.TAG_PLAYER,"setMidADDataSource" + mMidAdUrl);
                // The mid-ad source is set before the main source, and prepareMidAd is called only
                // after prepareAsync below.
                if (mMidAdUrl != null) {
                    setMidAdDataSource(mMidAdUrl);
            }

            mCurrentPlayer.setDataSource(url);

            if(mRendCutConfig!= null && mRendCutConfig.mode != -1){
                mCurrentPlayer.setVideoRendCutMode(mRendCutConfig.mode, mRendCutConfig.cutStart, mRendCutConfig.cutEnd);
            }
            if(laifengTsMode != -1){
                mCurrentPlayer.setLaifengTSMode(laifengTsMode == 1);
            }
            // Loop play is set both before and after prepareAsync; only true is ever sent, so when
            // loopPlay is false the proxy's own setting is left as it is.
            if(loopPlay){
                mCurrentPlayer.setIsLoopPlay(loopPlay);
            }

            addPostAd();

            if (mStatistics != null)
                mStatistics.onPreparePlayerDone();

            // Here the TextureView surface takes priority over the SurfaceHolder, the reverse of
            // prepareSurfaceInternal; with neither, the player is prepared without a display.
            if(textureSurface != null){
                mCurrentPlayer.setTextureViewSurface(textureSurface);
            } else if (mSurfaceHolder != null) {
                mCurrentPlayer.setDisplay(mSurfaceHolder);
            }
            mCurrentPlayer.prepareAsync();
            if(loopPlay){
                mCurrentPlayer.setIsLoopPlay(loopPlay);
            }
            // Clearing mMidAdUrl makes each mid-ad URL apply to a single prepare.
            if(mMidAdUrl != null){
                prepareMidAd();
                mMidAdUrl = null;
            }

            // Reached only when nothing threw; the early return for an empty url leaves
            // mTargetState unchanged.
            mTargetState = STATE.PREPARE;
            PlayFlowTrace.markStep("preparePlayerDone");
        } catch (Exception e) {
            PlayerLog.error(logTag, Log.getStackTraceString(e));
            ErrorLogger.log("MEDIA_ERROR_UNKNOWN:" + Log.getStackTraceString(e));
            notifyErrorAsync();
        }
        PlayerLog.debug(LogTag.TAG_TIME, "BaseMediaPlayer preparePlayer done");
    }

    /**
     * Skips a null or empty post-ad URL; a failure in addPostADUrl is printed and does not stop
     * the prepare.
     */
    private void addPostAd() {
        if (!TextUtils.isEmpty(mPostAdLiveUrl)) {
            try {
                mCurrentPlayer.addPostADUrl(mPostAdLiveUrl, mPostAdOffset, mPostAdIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subtitle track values; prepare uses native subtitle rendering only when both are non-null.
     */
    private String subtitleTrack1 ;
    private String subtitleTrack2 ;
    public void setSubtitleTrack1(String url){this.subtitleTrack1 = url;}
    public void setSubtitleTrack2(String url){this.subtitleTrack2 = url;}

    /**
     * Position-report frequency; preparePlayerInternal and initProxyAndAddSource scale it by 1000
     * and ignore values under 100.
     */
    private int positionFrequency = 0;
    /**
     * 设置获取当前position的频率.
     * */
    public void setPositionFrequency(int time){
        this.positionFrequency = time;
    }

    /**
     * Runs on the player thread for each message mHandler receives; the MSG_SET_SOURCE payload is
     * the URL string, and the MSG_SWITCH_SOURCE payload is a DataSourceArgs.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MessageCodes.MSG_START:
                handleStart();
                break;

            case MessageCodes.MSG_UPDATE_POSITION:
                onPositionTick();
                break;

            case MessageCodes.MSG_RELEASE:
                releaseInternal();
                break;

            case MessageCodes.MSG_SEEK:
                seekInternal(msg.arg1);
                break;

            case MessageCodes.MSG_PAUSE:
                pauseInternal();
                break;

            case MessageCodes.MSG_STOP:
                stopInternal();
                break;

            case MessageCodes.MSG_SET_SOURCE:
                preparePlayerInternal((String) msg.obj);
                break;

            case MessageCodes.MSG_GET_URL:
                requestDataSourceUrl();
                break;

            case MessageCodes.MSG_PREPARE_SURFACE:
                prepareSurfaceInternal();
                break;
            case MessageCodes.MSG_SWITCH_SOURCE:
                switchDataSourceInternal(((DataSourceArgs) msg.obj).dataSource, ((DataSourceArgs) msg.obj).subtitleSource);
                break;
        }
    }

    /**
     * Resolves the URL on the player thread and queues the prepare. If a release or stop is
     * already queued, the URL is dropped so that a player being torn down is not prepared again.
     */
    private void requestDataSourceUrl() {
        PlayerLog.error(logTag, "BaseMediaPlayer internalGetUrl");
        String aDataSourceUrl = getDataSourceUrl();
        ErrorLogger.log("getDataSource ");
        if(mHandler != null){
            if (!mHandler.hasMessages(MessageCodes.MSG_RELEASE) && !mHandler.hasMessages(MessageCodes.MSG_STOP)) {
                mHandler.sendMessage(mHandler.obtainMessage(MessageCodes.MSG_SET_SOURCE, aDataSourceUrl));
            } else {
                PlayerLog.error(logTag, "mHandler has release message, return");
            }
        }
    }

    /**
     * Runs about once a second while ticking is active. It counts toward heartbeats, then either
     * only reschedules (UMediaPlayer in use without the shared flag, paused, or IDLE) or compares
     * the new position with the last one to detect stalls. A stall of 20 ticks raises a timeout
     * and ends the ticking, because that path returns without scheduling the next tick.
     */
    private void onPositionTick() {
        mPositionUpdateCounter++;

        // The interval is recomputed on each tick once video data exists; without video data the
        // previous value, 60 by default, stays.
        if (mPlayerVideoData != null)
            mUpdateInterval = mHlsEnabled ? UpdateIntervals.LIVE_UPDATE_INTERVAL : UpdateIntervals.VOD_UPDATE_INTERVAL;

        // For example, with HLS enabled the twentieth tick, about 20 seconds after the last
        // heartbeat, fires onPlayHeartTwentyInterval and restarts the count.
        if (mPositionUpdateCounter >= mUpdateInterval) {
            mPositionUpdateCounter = 0;
            if (mPlaybackListener != null) {
                if(mHlsEnabled)
                    mPlaybackListener.onPlayHeartTwentyInterval();
                else
                    mPlaybackListener.onPlayHeartSixtyInterval();
            }
        }

        PlayerLog.verbose(logTag, "onCurrentPositionUpdate:" + getPlaybackPosition() + " mCurrentPosition:" + mCurrentPosition);

        // In this case the tick reads no position and does no stall detection; it only keeps
        // itself scheduled.
        if (!mSharedFlag && isUMediaPlayerInUse()) {
            if(mHandler != null)
            mHandler.sendEmptyMessageDelayed(MessageCodes.MSG_UPDATE_POSITION, 1000);

        } else if (mCurrentState == STATE.PAUSE || mPendingState == STATE.PAUSE) {
            //正常暂停情况
            mStallCount = 0;
            notifyEndLoading();
            if(mHandler != null)
            mHandler.sendEmptyMessageDelayed(MessageCodes.MSG_UPDATE_POSITION, 1000);
        } else {
            try {
                // The position is read only while playing or seeking; in other states
                // mCurrentPosition keeps its old value, which the check below counts as no
                // progress.
                if (mCurrentState == STATE.PLAY || mCurrentState == STATE.SEEK_TO) {
                    mCurrentPosition = getPlayerPosition();
                }
            } catch (Exception e) {
                PlayerLog.error(logTag, e);
            }
            if (mCurrentState == STATE.IDLE && mHandler != null){
                mHandler.sendEmptyMessageDelayed(MessageCodes.MSG_UPDATE_POSITION, 1000);
            } else {
                // Trace with the position stuck at 5000: ticks 1 to 19 each post start-loading,
                // ticks 10 to 20 also ask for a quality change unless the state is PREPARE, and
                // tick 20 then posts the timeout and stops rescheduling.
                if (mCurrentState == STATE.IDLE || (mCurrentPosition <= mLastPosition)) {
                    ++mStallCount;
                    if (mStallCount >= 10 && mCurrentState != STATE.PREPARE) {
                        notifyChangeVideoQuality();
                    }
                    if (mStallCount >= 20) {
                        // no position update for 20 seconds
                        notifyTimeOut();
                        return;
                    }
                    if ( 0 < mStallCount) {
                        notifyStartLoading();
                    }
                } else {
                    mStallCount = 0;
                    notifyEndLoading();
                    // A position is forwarded, with a buffer percent of 16, only while not seeking
                    // and when it advanced by at most 2000 ms, so a jump from 5000 to 9000 is not
                    // reported on that tick.
                    if(mCurrentState != STATE.SEEK_TO && ((mCurrentPosition - mLastPosition) <= 2000)){
                        if (mCurrentPositionUpdateListener != null)
                            mCurrentPositionUpdateListener.onCurrentPositionUpdate(mCurrentPosition, 16);
                    }

                }
                // Stored on both the stalled and the progressing path, so the next tick compares
                // against this reading.
                mLastPosition = mCurrentPosition;
                if(mHandler != null)
                mHandler.sendEmptyMessageDelayed(MessageCodes.MSG_UPDATE_POSITION, 1000);
            }
        }
    }
    private void notifyChangeVideoQuality () {
        if (timeoutListener != null)
            timeoutListener.onNotifyChangeVideoQuality();
    }
    /**
     * Adopts the changed holder and reports the new size; the player's display is not reset here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
        PlayerLog.debug(logTag, "surfaceChanged width:" + w + " height:" + h);
        this.mSurfaceHolder = surfaceHolder;
        if (mSurfaceListener != null) {
            mSurfaceListener.onViewSizeChanged(w, h);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        PlayerLog.debug(logTag, "surfaceCreated:" + surfaceHolder.getSurface());
        ErrorLogger.log("BaseMediaPlayer surfaceCreated()");

        // An already stored holder is kept, so the display is set to the stored holder, which need
        // not be the one just created.
        if (mSurfaceHolder == null) {
            mSurfaceHolder = surfaceHolder;
        }
        // Attaches only to a live proxy; before a proxy exists, the holder is picked up at prepare
        // or in prepareSurfaceInternal.
        if (mCurrentPlayer != null && !mCurrentPlayer.isReleased()) {
            ErrorLogger.log("BaseMediaPlayer surfaceCreated() setDisplay");
            try {
                mCurrentPlayer.setDisplay(mSurfaceHolder);
            } catch (Exception e) {
                PlayerLog.error(logTag, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        PlayerLog.debug(logTag, "surfaceDestroyed");
        ErrorLogger.log("BaseMediaPlayer surfaceDestroyed()");
        // Only the reference is dropped; the proxy is not told to detach from the destroyed
        // surface.
        this.mSurfaceHolder = null;
    }

    /**
     * Wraps the new texture in a fresh Surface and hands it to a live proxy before releasing the
     * previous Surface, so the player is not left with a released one. capabilityConfig has to be
     * set before this callback, since getQuality is read without a null check.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        PlayerLog.debug(logTag, "onSurfaceTextureAvailable");
        ErrorLogger.log("onSurfaceTextureAvailable:surface" + surface.toString());
        // surface mode 2: the view keeps the SurfaceTexture cached
        if (capabilityConfig.getQuality() == 2 && textureView instanceof MoveableTextureView) {
            ((MoveableTextureView) textureView).setCacheSurfaceTexture(surface);
        }
        Surface oldSurface = textureSurface;
        textureSurface = new Surface(surface);
        if (mCurrentPlayer != null && !mCurrentPlayer.isReleased()) {
            mCurrentPlayer.setTextureViewSurface(textureSurface);
        }
        if (oldSurface != null) {
            oldSurface.release();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        PlayerLog.debug(logTag, "onSurfaceTextureSizeChanged width:" + width + " height:" + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        PlayerLog.debug(logTag, "onSurfaceTextureDestroyed");
        ErrorLogger.log("onSurfaceTextureDestroyed:surface" + surface.toString());
        // Outside mode 2 the Surface is released and cleared, so the next
        // onSurfaceTextureAvailable or prepare starts without it.
        if (capabilityConfig.getQuality() != 2) {
            if (textureSurface != null) {
                textureSurface.release();
            }
            textureSurface = null;
        }
        // Outside mode 2, returning true lets TextureView release the SurfaceTexture itself. In
        // mode 2 false is returned, and the cached texture and its Surface are kept for reuse.
        return capabilityConfig.getQuality() != 2;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Errors are delivered on the main looper, and errorListener is read when the runnable runs,
     * so clearing the listeners in between drops the error.
     */
    protected void postError(final MediaPlayer mp, final int onErrorWhat, final int onErrorExtra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null)
                    errorListener.onError(mp, onErrorWhat, onErrorExtra);
            }
        });
    }
    /**
     * Chooses among a first start, a resume and a deferred start: without an earlier play it
     * prepares from scratch, in PAUSE or PREPARED it starts the proxy, and in any other state it
     * only records PLAY in mPendingState.
     */
    private void handleStart() {
        if (!mPlayInvoked)
            resetToIdle();
        else if (mCurrentState == STATE.PAUSE || mCurrentState == STATE.PREPARED){
            playInternal();
        }else{
            mPendingState = STATE.PLAY;
        }
    }

    //Listeners to external world
    protected MediaPlayer.OnErrorListener errorListener;
    private OnTimeoutListener timeoutListener;
    private OnPreLoadPlayListener preLoadPlayListener;

    private OnSubtitleListener subtitleListener;

    public void setSubtitleListener(OnSubtitleListener subtitleListener) {
        this.subtitleListener = subtitleListener;
    }

    /**
     * Connects the proxy to this object's internal wrappers for prepare, error, seek completion,
     * loading, real video start and position, which filter events by state and read the outside
     * listener fields when an event arrives. All other listener fields are passed as they are when
     * the proxy is created, so a listener set later reaches an existing proxy only through one of
     * the wrappers.
     */
    public void bindListeners(MediaPlayerProxy player) {
        player.setOnPreparedListener(preparedHandler);
        player.setOnVideoSizeChangedListener(sizeChangedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnRealVideoCompletionListener(realVideoCompletionListener);
        player.setOnErrorListener(errorHandler);
        player.setOnBufferingUpdateListener(bufferingUpdateListener);
        player.setOnSeekCompleteListener(seekCompleteHandler);
        player.setOnScreenShotFinishListener(mOnScreenShotFinishListener);
        player.setOnCombineVideoListener(mOnVideoListener);
        player.setOnADPlayListener(mOnADPlayListener);
        player.setOnPostADPlayListener(mPostADPlayListener);
        player.setOnMidADPlayListener(mMidADPlayListener);
        player.setOnNetworkErrorListener(mNwErrorListener);
        player.setOnADCountListener(mOnADCountListener);
        player.setOnNetworkSpeedListener(mNetworkSpeedListener);
        player.setOnNetworkSpeedPerMinute(mNetworkSpeedPerMinuteListener);
        player.setOnBufferPercentUpdateListener(mBufferPercentUpdateListener);
        player.setOnIsInitialListener(mIsInitialListener);
        player.setOnRealVideoStartListener(mRealVideoStartHandler);
        player.setOnLodingStatusListener(loadingHandler);
        player.setmOnLodingStatusListenerNoTrack(loadingStatusListenerNoTrack);
        player.setOnCurrentPositionUpdateListener(positionHandler);
        player.setOnVideoIndexUpdateListener(mOnVideoIndexUpdateListener);
        player.setOnVideoCurrentIndexUpdateListener(mOnVideoCurrentIndexUpdateListener);
        player.setOnCdnSwitchListener(mOnCdnSwitchListener);
        player.setOnVideoRealIpUpdateListener(mOnVideoRealIpUpdateListener);
        player.setOnTimeoutListener(timeoutListener);
        player.setOnPreLoadPlayListener(preLoadPlayListener);
        player.setOnHwDecodeErrorListener(mOnHwDecodeErrorListener);
        player.setOnConnectDelayListener(mOnConnectDelayListener);
        player.setOnHttp302DelayListener(mOnHttp302DelayListener);
        player.setOnQualityChangeListener(mOnQualityChangeListener);
        player.setOnDropVideoFramesListener(mOnDropVideoFramesListener);
        player.setOnInfoListener(mInfoListener);
        player.setmOnNativeShotDownListener(mOnNativeShotDownListener);
        player.setOnCpuUsageListener(mOnCpuUsageListener);
        player.setOnSliceUpdateListener(mOnSliceUpdateListener);
        player.setOnSubtitleListener(subtitleListener);
    }

    /**
     * Starts or resumes from PREPARED, PAUSE or SEEK_TO, and returns at once in PLAY. From IDLE,
     * STOP or PREPARE it enters PREPARE, drops any pending seek and queues MSG_GET_URL to begin a
     * new prepare. A start failure is reported as error 1/1 on the main thread, with the state
     * already set to PLAY.
     */
    private void playInternal() {
        PlayerLog.debug(LogTag.TAG_TIME, "BaseMediaPlayer play");
        ErrorLogger.log("BaseMediaPlayer play ");
        // Any play request replaces a pause that was waiting for prepare to finish.
        mPauseInProgress = false;
        if(mCurrentState == STATE.PLAY){
            ErrorLogger.log("STATE.PLAY return ");
            return;
        }
        if (mCurrentState == STATE.PREPARED || mCurrentState == STATE.PAUSE || mCurrentState == STATE.SEEK_TO) {
            mCurrentState = STATE.PLAY;
            try {
                if (mCurrentPlayer != null) {
                    PlayerLog.debug(LogTag.TAG_TIME, "BaseMediaPlayer player start");
                    ErrorLogger.log("internalStart");
                    mCurrentPlayer.start();
                    PlayFlowTrace.markStep("BaseMediaPlayerStart");
                }

            } catch (Exception e) {
                postError(null, 1, 1);
            }
        } else {
            mCurrentState = STATE.PREPARE;
            mPendingSeekPosition = 0;
            if(mHandler != null)
            mHandler.sendEmptyMessage(MessageCodes.MSG_GET_URL);
        }
    }

    /**
     * Properties collected by putProperty and handed to the proxy at the next prepare.
     */
    private Map<Integer, String> propertyMap;

    /**
     * Applies at once to an existing proxy and is lost if there is none; putProperty instead keeps
     * the value until the next prepare.
     */
    public void setProperty(int key, String value) {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setProperty(key, value);
        }
    }

    //设置播放器超时时间
    private Map<Integer, String> timeoutProperties;
    /**
     * Passed to setPlayerTimeoutProperty only when a proxy is created.
     */
    public void setTimeoutProperties(Map<Integer, String> properties){
        timeoutProperties = properties;
    }
    /**
     * Creates the map on first use; putting a key again replaces its earlier value.
     */
    @SuppressLint("UseSparseArrays")
    public void putProperty(Integer key, String value) {
        if (propertyMap == null)
            propertyMap = new HashMap<>();
        propertyMap.put(key, value);
    }

    /**
     * Returns the proxy's live position, or the last ticked position when there is no proxy; an
     * exception from the proxy gives 0.
     */
    public int getPlaybackPosition() {
        int pos = 0;
        try {
            if (mCurrentPlayer != null)
                pos = mCurrentPlayer.getCurrentPosition();
            else
                pos = mCurrentPosition;
        } catch (Exception e) {

        }
        return pos;
    }
    /**
     * Removes any seek still waiting in the queue, so rapid calls apply only the latest target.
     * onSeek fires at once on the caller's thread, before the seek runs, and nothing happens when
     * no looper exists.
     */
    public void seekTo(int msec) {
        if(mHandler != null){
            mHandler.removeMessages(MessageCodes.MSG_SEEK);
            Message msg = Message.obtain();
            msg.what = MessageCodes.MSG_SEEK;
            msg.arg1 = msec;
            mHandler.sendMessage(msg);
            if(mSeekListener != null){
                mSeekListener.onSeek();
            }
        }
    }

    private boolean loopPlay = false;
    /**
     * Only applyPlayMode calls this, and only with true.
     */
    private void setLoopPlay(boolean enable){
        loopPlay = enable;
    }
    /**
     * The flag is set on the caller's thread before the message is queued, so onPreparedInternal
     * sees it even if prepare finishes before MSG_PAUSE runs.
     */
    public void sendPause() {
        PlayerLog.debug(LogTag.TAG_TIME, "BaseMediaPlayer send pause");
        //与Video播放状态解耦,只记录上层发出了pause信号.
        mPauseInProgress = true;
        if(mHandler != null)
            mHandler.sendEmptyMessage(MessageCodes.MSG_PAUSE);
    }

    /**
     * Makes sure the player thread exists, queues MSG_START and restarts the position tick one
     * second later; removing earlier tick messages first keeps a single chain of ticks. It is
     * synchronized with the locked sections of releaseInternal, so the looper check does not
     * interleave with the end of a release.
     */
    public synchronized void start() {
        ErrorLogger.log("BaseMediaPlayer start " + (mPlayerVideoData != null ? mPlayerVideoData.getVid() : ""));
        PlayerLog.debug(LogTag.TAG_TIME, "BaseMediaPlayer start");
        prepareLooper();
        PlayerLog.debug(LogTag.TAG_TIME, "BaseMediaPlayer prepareLooper done"+ "handler" + mHandler);
        if(mHandler != null){
            mHandler.sendEmptyMessage(MessageCodes.MSG_START);
            mHandler.removeMessages(MessageCodes.MSG_UPDATE_POSITION);
            mHandler.sendEmptyMessageDelayed(MessageCodes.MSG_UPDATE_POSITION, 1000);
        }

    }
    /**
     * Changes the state and mPlayInvoked at once on the caller's thread, then clears every queued
     * message, including the position tick and any pending prepare, before queuing MSG_STOP. The
     * next start() therefore prepares from scratch.
     */
    public void stop() {
        mPlayInvoked = false;
        mCurrentState = STATE.STOP;
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(MessageCodes.MSG_STOP);
        }
    }
    /**
     * Resets playback bookkeeping and per-playback settings on the caller's thread, discards
     * queued work and queues MSG_RELEASE, which releases the proxy and possibly the thread. The
     * TextureView Surface is released here directly, not on the player thread.
     */
    public void release3() {
        PlayerLog.debug(logTag, "release enter");
        ErrorLogger.log(String.format("BaseMediaPlayer release() mHandler:%b", mHandler == null));
        this.mCurrentPosition = 0;
        this.mLastPosition = 0;
        this.mStallCount = 0;
        this.mPositionUpdateCounter = 0;
        this.mPendingSeekPosition = 0;
        this.mTargetState = STATE.IDLE;
        this.mCurrentState = STATE.IDLE;
        this.mPlayInvoked = false;
        this.mStallCount = 0;
        this.mPostAdLiveUrl = "";
        this.mPostAdOffset = 0;
        this.laifengTsMode = -1;
        this.pursueFrameType = -1;
        this.bufferTimeBeforePlay = "";
        this.bufferTimePlaying = "";

        try {
            if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(MessageCodes.MSG_RELEASE);
            }
        } catch (Exception e) {
            ErrorLogger.log(String.format("BaseMediaPlayer release() error %s", NetworkUtil2.describe(e)));
        }
        if(textureSurface != null)
            textureSurface.release();
        textureSurface = null;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }
    /**
     * Overwrites the cached size; updateVideoSize replaces it again from the proxy.
     */
    public void setVideoSize(int w, int h) {
        this.mVideoHeight = h;
        this.mVideoWidth = w;
    }
    /**
     * Copies the size reported by the proxy into the cached fields; without a proxy the cached
     * values stay.
     */
    public void updateVideoSize() {
        if(mCurrentPlayer != null) {
            mVideoHeight = mCurrentPlayer.getVideoHeight();
            mVideoWidth = mCurrentPlayer.getVideoWidth();
        }
    }

    /**
     * Falls back to the duration in the video data, or to 0, when there is no proxy or a release
     * is running; it is synchronized so the release flag is read under the lock that
     * releaseInternal uses to set it.
     */
    public synchronized int getDuration() {
        int duration = 0;
        if (mCurrentPlayer == null || mIsLooperReleased)
            duration = mPlayerVideoData != null ? mPlayerVideoData.getDuration() : duration;
        else {
            try {
                duration = mCurrentPlayer.getDuration();
            } catch (IllegalStateException e) {
                PlayerLog.error(logTag, Log.getStackTraceString(e));
            }
        }
        return duration;
    }
    /**
     * Falls back to the recorded state when no proxy exists; an exception from the proxy gives
     * false.
     */
    public boolean isPlaying() {
        boolean bRet = false;
        try {
            if (mCurrentPlayer != null)
                bRet = mCurrentPlayer.isPlaying();
            else
                bRet = mCurrentState == STATE.PLAY;
        } catch (Exception e) {

        }

        return bRet;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
    }

    //Listeners to external world
    private MediaPlayer.OnCompletionListener completionListener;
    private OnRealVideoCompletionListener realVideoCompletionListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnPreparedListener preparedListener;

    private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener;


    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setRealVideoCompletionListener(OnRealVideoCompletionListener realVideoCompletionListener) {
        this.realVideoCompletionListener = realVideoCompletionListener;
    }

    public void setBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
        this.bufferingUpdateListener = bufferingUpdateListener;
    }

    public void setSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPlaybackListener(StallListener playbackListener) {
        this.mPlaybackListener = playbackListener;
    }


    private OnCurrentPositionUpdateListener mCurrentPositionUpdateListener;
    public void setCurrentPositionUpdateListener(
            OnCurrentPositionUpdateListener listener) {
        mCurrentPositionUpdateListener = listener;
    }

    public void setTimeoutListener(OnTimeoutListener listener) {
        this.timeoutListener = listener;
    }

    public void setPreLoadPlayListener(OnPreLoadPlayListener listener) {
        this.preLoadPlayListener = listener;
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.mSurfaceListener = surfaceListener;
    }

    /**
     * Main-thread handler created with the object; errors, loading changes and timeouts reach
     * outside listeners through it.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ignores completions while the player is not ready. Otherwise the outside listener hears
     * first, then a pending pause settles in PAUSE, or, unless already paused, playInternal moves
     * SEEK_TO to PLAY and a pending mPlayWhenStop seek is issued.
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteHandler = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (!isPlayerReady()) {
                ErrorLogger.log("onSeekComplete mCurrentState:" + mCurrentState);
                return;
            }
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(mp);
            }
            if (mPendingState == STATE.PAUSE) {
                mCurrentState = STATE.PAUSE;
                mPendingState = null;
            } else if (mCurrentState != STATE.PAUSE) {
                playInternal();
                if(mPlayWhenStop > 0){
                    seekTo(mPlayWhenStop);
                    mPlayWhenStop = 0;
                }
            }
        }
    };
    private OnUplayerPreparedListener uplayerPreparedListener;

    public void setUplayerPreparedListener(OnUplayerPreparedListener listener) {
        uplayerPreparedListener = listener;
    }

    /**
     * Drops a prepare that completes after stop or release has moved the state to STOP or IDLE.
     * The outside OnPreparedListener receives null rather than a player instance.
     */
    private OnPreparedListener preparedHandler = new OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayerProxy mp) {
            PlayerLog.debug(LogTag.TAG_TIME, "BaseMediaPlayer onPrepared");
            if (mCurrentState == STATE.IDLE || mCurrentState == STATE.STOP) {
                ErrorLogger.log("onPrepared in wrong state:" + mCurrentState);
                return;
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(null);
            }
            // The UMediaPlayer-prepared callback fires before onPreparedInternal changes any
            // state.
            if (isUplayerAvailable()) {
                if (uplayerPreparedListener != null) {
                    uplayerPreparedListener.OnUplayerPrepared();
                }
            }
            onPreparedInternal(mp);
            PlayerLog.debug(LogTag.TAG_TIME, "BaseMediaPlayer onPrepared done");
        }
    };

    /**
     * Errors that arrive with no proxy, or after stop or release, are swallowed and reported as
     * handled.
     */
    private MediaPlayer.OnErrorListener errorHandler = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mCurrentPlayer == null) {
                return true;
            }
            if (mCurrentState == STATE.IDLE || mCurrentState == STATE.STOP) {
                return true;
            }
            return onPlayerError(mp, what, extra);
        }
    };

    private OnLoadingStatusListener loadingStatusListener;
    private OnLoadingStatusListenerNoTrack loadingStatusListenerNoTrack;
    /**
     * Forwards the proxy's loading events only while a proxy exists and the state is neither IDLE
     * nor STOP; the position tick posts its own loading events separately.
     */
    private OnLoadingStatusListener loadingHandler = new OnLoadingStatusListener() {

        @Override
        public void onStartLoading() {
            if (mCurrentPlayer == null || mCurrentState == STATE.IDLE || mCurrentState == STATE.STOP) {
                return;
            }
            if (loadingStatusListener != null)
                loadingStatusListener.onStartLoading();
        }

        @Override
        public void onEndLoading(Object msg) {
            if (mCurrentPlayer == null || mCurrentState == STATE.IDLE || mCurrentState == STATE.STOP) {
                return;
            }
            if (loadingStatusListener != null)
                loadingStatusListener.onEndLoading(msg);
        }

    };
    private OnRealVideoStartListener realVideoStartListener;
    /**
     * Applies the same state filter as loadingHandler before forwarding the real-video start.
     */
    private OnRealVideoStartListener mRealVideoStartHandler = new OnRealVideoStartListener() {
        @Override
        public void onRealVideoStart() {
            if (mCurrentPlayer == null || mCurrentState == STATE.IDLE || mCurrentState == STATE.STOP) {
                return;
            }

            if (realVideoStartListener != null) {
                realVideoStartListener.onRealVideoStart();
            }
        }

    };
    /**
     * Forwards the proxy's position reports only in PREPARED, PLAY, PAUSE or SEEK_TO, as decided
     * by isPlayerReady.
     */
    private OnCurrentPositionUpdateListener positionHandler = new OnCurrentPositionUpdateListener() {

        @Override
        public void onCurrentPositionUpdate(int position,int bufferPercent) {
            if (!isPlayerReady()) {
                return;
            }

            if (mCurrentPositionUpdateListener != null) {
                mCurrentPositionUpdateListener.onCurrentPositionUpdate(position,bufferPercent);
            }
        }

    };

    public void setLoadingStatusListener(OnLoadingStatusListener listener) {
        this.loadingStatusListener = listener;
    }

    public void setLoadingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack listener) {
        this.loadingStatusListenerNoTrack = listener;
    }

    /**
     * Posted to the main looper, and the listener field is read when the runnable runs.
     */
    public void notifyEndLoading() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingStatusListener != null) {
                    loadingStatusListener.onEndLoading(null);
                }
            }
        });
    }

    private void notifyStartLoading() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingStatusListener != null) {
                    loadingStatusListener.onStartLoading();
                }
            }
        });
    }

    /**
     * Posted when a stall reaches 20 ticks; onTimeOut then runs on the main thread.
     */
    private void notifyTimeOut() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (timeoutListener != null) {
                    timeoutListener.onTimeOut();
                }
            }
        });
    }

    private OnSeekListener mSeekListener;
    public void setSeekListener(OnSeekListener mSeekListener) {
        this.mSeekListener = mSeekListener;
    }

    private OnInfoListener mInfoListener;
    public void setInfoListener(OnInfoListener listener) {
        this.mInfoListener = listener;
    }

    private OnCdnSwitchListener mOnCdnSwitchListener;

    public void setCdnSwitchListener(OnCdnSwitchListener listener) {
        this.mOnCdnSwitchListener = listener;
    }

    private OnHwDecodeErrorListener mOnHwDecodeErrorListener;
    private OnConnectDelayListener mOnConnectDelayListener;
    private OnHttp302DelayListener mOnHttp302DelayListener;
    private OnQualityChangeListener mOnQualityChangeListener;
    private OnDropVideoFramesListener mOnDropVideoFramesListener;
    private OnCpuUsageListener mOnCpuUsageListener;
    public void setHwDecodeErrorListener(OnHwDecodeErrorListener listener) {
        mOnHwDecodeErrorListener = listener;
    }
    public void setConnectDelayListener(OnConnectDelayListener onConnectDelayListener) {
        mOnConnectDelayListener = onConnectDelayListener;
    }
    public void setHttp302DelayListener(
            OnHttp302DelayListener onHttp302DelayListener) {
        mOnHttp302DelayListener = onHttp302DelayListener;
    }
    public void setQualityChangeListener(OnQualityChangeListener listener) {
        mOnQualityChangeListener = listener;
    }
    public void setDropVideoFramesListener(
            OnDropVideoFramesListener onDropVideoFramesListener) {
        mOnDropVideoFramesListener = onDropVideoFramesListener;
    }
    public void setCpuUsageListener(OnCpuUsageListener mOnCpuUsageListener) {
        this.mOnCpuUsageListener = mOnCpuUsageListener;
    }

    /**
     * Decides whether to reuse, rescue or create the looper. If a release is queued or running,
     * mCancelQuitLooper tells releaseInternal to keep the thread; when one is running and another
     * is queued, the queued one is removed. Otherwise a new HandlerThread named PlayerThread and
     * its Handler are created only when mNeedCreateLooper is set.
     */
    private void prepareLooper() {
        boolean hasQuitLooperMessage = (mHandler != null && mHandler.hasMessages(MessageCodes.MSG_RELEASE));
        PlayerLog.debug(handlerTag, "prepareLooper 1" + mIsLooperReleased + " hasmessage" + hasQuitLooperMessage);
        if (hasQuitLooperMessage || mIsLooperReleased) {
            PlayerLog.debug(handlerTag, "prepareLooper cancelQuitLooper");
            mCancelQuitLooper = true;
            if (hasQuitLooperMessage && mIsLooperReleased) {
                PlayerLog.debug(handlerTag, "prepareLooper 1");
                mHandler.removeMessages(MessageCodes.MSG_RELEASE);
            }
        } else {
            if (!mNeedCreateLooper)
                return;
            else {
                PlayerLog.debug(handlerTag, "prepareLooper 2");
                mNeedCreateLooper = false;
                mHandler_thread = new HandlerThread("PlayerThread");
                mHandler_thread.start();
                PlayerLog.debug(handlerTag, "prepareLooper 3");
                // getLooper waits until the started thread has prepared its looper, so the Handler
                // is bound to a ready looper.
                mHandler = new Handler(mHandler_thread.getLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        BaseMediaPlayer.this.dispatchMessage(msg);
                    }
                };
            }
        }
    }

    /**
     * Closes an open preload handle and stops the proxy without releasing it, so a later prepare
     * can reuse the proxy.
     */
    private void stopInternal() {
        PlayerLog.debug(handlerTag, "internalStop, cancelQuitLooper:"
                + mCancelQuitLooper);
        ErrorLogger.log("BaseMediaPlayer internalStop() mCurrentPlayer:" + (mCurrentPlayer == null));

        // The preload handle has to be closed while the proxy still exists, before it is stopped.
        if (mCurrentPlayer != null && mPreloadHandle != -1) {
            PlayerLog.debug(logTag, "closePreloadDataSource:" + mPreloadHandle);
            mCurrentPlayer.closePreloadDataSource(mPreloadHandle);
            mPreloadHandle = -1;
        }
        try {
            if (mCurrentPlayer != null)
                mCurrentPlayer.stop();
        } catch (Exception e) {
            ErrorLogger.log("BaseMediaPlayer internalStop() error:" + NetworkUtil2.describe(e));
            PlayerLog.error(logTag, e);
        }
    }
    /**
     * Releases the proxy on the player thread, then, under the lock, either keeps the looper for a
     * start() that arrived meanwhile, or removes all messages, drops mHandler, quits the thread
     * and marks it for re-creation.
     */
    protected void releaseInternal() {
        PlayerLog.debug(handlerTag, "internalRelease, cancelQuitLooper:" + mCancelQuitLooper);
        ErrorLogger.log(String.format("BaseMediaPlayer internalRelease() mCurrentPlayer:%b", (mCurrentPlayer == null)));

        // Set under the lock so that a start() running concurrently, which is synchronized, sees
        // the release as in progress.
        synchronized (this) {
            mIsLooperReleased = true;
        }
        PlayerLog.debug(handlerTag, "internalRelease, ");

        // Closed before the proxy is released and set to null, since afterwards no proxy is left
        // to close it with.
        if (mCurrentPlayer != null && mPreloadHandle != -1) {
            PlayerLog.debug(logTag, "closePreloadDataSource:" + mPreloadHandle);
            mCurrentPlayer.closePreloadDataSource(mPreloadHandle);
            mPreloadHandle = -1;
        }
        // 释放player
        try {
            if (mCurrentPlayer != null) {
                PlayerLog.debug(handlerTag, "internalRelease, 2");
                mCurrentPlayer.release();
                PlayerLog.debug(handlerTag, "internalRelease, 3");
                mCurrentPlayer = null;
            }
        } catch (Exception e) {
            ErrorLogger.log("BaseMediaPlayer internalRelease() error:" + NetworkUtil2.describe(e));
            PlayerLog.error(logTag, e);
        }
        synchronized (this) {
            PlayerLog.debug(handlerTag, "internalRelease, 4");
            // A start() arrived during the release: keep mHandler and the thread alive, and reset
            // both flags so the next release proceeds normally. A start() that came after this
            // release was taken from the queue but before it set mIsLooperReleased saw neither
            // and queued its MSG_START on this looper, which must then stay as well.
            if (mCancelQuitLooper || mHandler.hasMessages(MessageCodes.MSG_START)) {
                PlayerLog.debug(handlerTag, "internalRelease, cancelQuitLooper is true, return");
                mCancelQuitLooper = false;
                mIsLooperReleased = false;
                return;
            }
            PlayerLog.debug(handlerTag, "internalRelease, 5");
            // Once the thread quits, its Handler cannot run messages, so the next start() builds a
            // new thread because mNeedCreateLooper is true.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;

            PlayerLog.debug(handlerTag, "internalRelease, 6");
            mHandler_thread.quit();
            PlayerLog.debug(handlerTag, "internalRelease, 7");
            mNeedCreateLooper = true;
            mIsLooperReleased = false;
        }
        PlayerLog.debug(handlerTag, "internalRelease done");
    }
    public void clearSurfaceHolder() {
        mSurfaceHolder = null;
    }
    /**
     * Also clears every listener field. A proxy created earlier keeps the listeners it was given
     * at creation, while the internal wrappers stop forwarding to the cleared fields.
     */
    public void releaseSurfaceAndListeners() {
        mSurfaceHolder = null;
        clearAllListeners();
    }
    private void clearAllListeners() {
        completionListener = null;
        realVideoCompletionListener = null;
        bufferingUpdateListener = null;
        seekCompleteListener = null;
        preparedListener = null;
        sizeChangedListener = null;
        errorListener = null;
        timeoutListener = null;
        preLoadPlayListener = null;
        mSurfaceListener = null;
        mOnADPlayListener = null;
        mPostADPlayListener = null;
        mMidADPlayListener = null;
        mNwErrorListener = null;
        mOnADCountListener = null;
        mNetworkSpeedListener = null;
        mNetworkSpeedPerMinuteListener = null;
        mBufferPercentUpdateListener = null;
        loadingStatusListener = null;
        loadingStatusListenerNoTrack = null;
        mCurrentPositionUpdateListener = null;
        mIsInitialListener = null;
        realVideoStartListener = null;

        mPlaybackListener = null;
        mOnVideoIndexUpdateListener = null;
        mOnVideoCurrentIndexUpdateListener = null;
        mOnVideoRealIpUpdateListener = null;
        mOnHwDecodeErrorListener = null;
        mOnConnectDelayListener = null;
        uplayerPreparedListener = null;
        mOnHttp302DelayListener = null;
        mOnQualityChangeListener = null;
        mOnDropVideoFramesListener = null;
        mOnNativeShotDownListener = null;
        mOnCdnSwitchListener = null;
        mOnSliceUpdateListener =null;
        subtitleListener = null;
    }
    /**
     * Passes through to the proxy; without a proxy the call is logged and ignored, and exceptions
     * are logged.
     */
    public void changeVideoSize(int width, int height) {
        try {
            if (mCurrentPlayer == null) {
                PlayerLog.debug(logTag, "changeVideoSize:mCurrentPlayer == null");
                return;
            }else{
                mCurrentPlayer.changeVideoSize(width, height);
            }
        } catch (Exception e) {
            PlayerLog.error(logTag, Log.getStackTraceString(e));
        }
    }

    private OnScreenShotFinishListener mOnScreenShotFinishListener;
    public void setScreenShotFinishListener(OnScreenShotFinishListener listener) {
        mOnScreenShotFinishListener = listener;
    }

    private OnCombineVideoListener mOnVideoListener;
    public void setCombineVideoListener(OnCombineVideoListener listener) {
        mOnVideoListener = listener;
    }
    private OnADPlayListener mOnADPlayListener;

    public void setAdPlayListener(OnADPlayListener listener) {
        mOnADPlayListener = listener;
    }

    private OnPostADPlayListener mPostADPlayListener;
    public void setPostAdPlayListener(OnPostADPlayListener listener) {
        mPostADPlayListener = listener;
    }

    private OnMidADPlayListener mMidADPlayListener;
    public void setMidAdPlayListener(OnMidADPlayListener listener) {
        mMidADPlayListener = listener;
    }

    private OnNetworkErrorListener mNwErrorListener;
    public void setNetworkErrorListener(OnNetworkErrorListener listener) {
        mNwErrorListener = listener;
    }
    private OnNativeShotDownListener mOnNativeShotDownListener;
    public void setNativeShotDownListener(OnNativeShotDownListener listener) {
        mOnNativeShotDownListener = listener;
    }

    private OnADCountListener mOnADCountListener;
    public void setAdCountListener(OnADCountListener listener) {
        mOnADCountListener = listener;
    }

    private OnNetworkSpeedListener mNetworkSpeedListener;
    public void setNetworkSpeedListener(OnNetworkSpeedListener listener) {
        mNetworkSpeedListener = listener;
    }

    private OnNetworkSpeedPerMinute mNetworkSpeedPerMinuteListener;
    public void setNetworkSpeedPerMinuteListener(
            OnNetworkSpeedPerMinute listener) {
        mNetworkSpeedPerMinuteListener = listener;
    }

    private OnBufferPercentUpdateListener mBufferPercentUpdateListener;
    public void setBufferPercentUpdateListener(
            OnBufferPercentUpdateListener listener) {
        mBufferPercentUpdateListener = listener;
    }

    private OnIsInitialListener mIsInitialListener;

    public void setIsInitialListener(OnIsInitialListener listener) {
        mIsInitialListener = listener;
    }

    public void setRealVideoStartListener(OnRealVideoStartListener listener) {
        realVideoStartListener = listener;
    }

    private OnSliceUpdateListener mOnSliceUpdateListener;
    public void setSliceUpdateListener(OnSliceUpdateListener listener){
        mOnSliceUpdateListener = listener;
    }
    private OnVideoIndexUpdateListener mOnVideoIndexUpdateListener;
    private OnVideoCurrentIndexUpdateListener mOnVideoCurrentIndexUpdateListener;
    public void setVideoIndexUpdateListener(OnVideoIndexUpdateListener mOnVideoIndexUpdateListener) {
        this.mOnVideoIndexUpdateListener = mOnVideoIndexUpdateListener;
    }
    public void setVideoCurrentIndexUpdateListener(OnVideoCurrentIndexUpdateListener mOnVideoCurrentIndexUpdateListener) {
        this.mOnVideoCurrentIndexUpdateListener = mOnVideoCurrentIndexUpdateListener;
    }
    private OnVideoRealIpUpdateListener mOnVideoRealIpUpdateListener;
    public void setVideoRealIpUpdateListener(OnVideoRealIpUpdateListener listener){
        mOnVideoRealIpUpdateListener = listener;
    }

    public void setVideoOrientation(int mode){
        try {
            if (mCurrentPlayer != null)
                mCurrentPlayer.setVideoOrientation(mode);
        } catch (Exception e) {
            PlayerLog.error(logTag, Log.getStackTraceString(e));
        }
    }

    /**
     * Reports what the current proxy actually uses, or, when no proxy exists yet, only whether the
     * UMediaPlayer is supported.
     */
    public boolean isUplayerAvailable(){
        return mCurrentPlayer != null ?
            mCurrentPlayer.isUsingUMediaplayer() : MediaPlayerProxy.isUplayerSupported();
    }

    public void skipAdForward(){
        skipAd(1);
    }
    public void skipAdBackward(){
        skipAd(-1);
    }

    /**
     * Logs and returns without a proxy; an exception from the proxy is logged.
     */
    public void skipAd(int offset){
        try {
            if (mCurrentPlayer == null) {
                PlayerLog.debug(logTag, "skipAd：mCurrentPlayer == null");
                return;
            }else{
                mCurrentPlayer.skipAd(offset);
            }
        } catch (Exception e) {
            PlayerLog.error(logTag, Log.getStackTraceString(e));
        }
    }

    /**
     * Applies straight to an existing proxy; the next prepare uses mMidAdUrl instead.
     */
    public void setMidAdDataSource(String url){
        try {
            if (mCurrentPlayer != null)
                mCurrentPlayer.setMidADDataSource(url);
        } catch (Exception e) {
            PlayerLog.error(logTag, Log.getStackTraceString(e));
        }
    }
    public void prepareMidAd(){
        try {
            if (mCurrentPlayer != null)
                mCurrentPlayer.prepareMidAD();
        } catch (Exception e) {
            PlayerLog.error(logTag, Log.getStackTraceString(e));
        }
    }

    public void playBackupAd(String url, int length){
        try {
            if (mCurrentPlayer != null)
                mCurrentPlayer.playBackupAD(url, length);
        } catch (Exception e) {
            PlayerLog.error(logTag, Log.getStackTraceString(e));
        }
    }
    public void setRenderVideo(boolean enable){
        try {
            if (mCurrentPlayer != null)
                mCurrentPlayer.setRenderVideo(enable);
        } catch (Exception e) {
            PlayerLog.error(logTag, Log.getStackTraceString(e));
        }
    }

    public void playMidAdConfirm(int isConfirm, int isSkip) {
        try {
            if (mCurrentPlayer != null)
                mCurrentPlayer.playMidADConfirm(isConfirm, isSkip);
        } catch (Exception e) {
            PlayerLog.error(logTag, Log.getStackTraceString(e));
        }
    }

    /**
     * 地址切换
     * */
    public void switchDataSource(String dataSource){
        // Removes a switch still waiting in the queue, so only the latest source is applied; the
        // request is dropped when no looper exists.
        if(mHandler != null) {
            mHandler.removeMessages(MessageCodes.MSG_SWITCH_SOURCE);
            mHandler.sendMessage(mHandler.obtainMessage(MessageCodes.MSG_SWITCH_SOURCE, new DataSourceArgs(dataSource, null)));
        }
    }

    /**
     * 地址切换
     * */
    public void switchDataSourceWithSubtitle(String dataSource, String subtitleSource){
        if(mHandler != null) {
            mHandler.removeMessages(MessageCodes.MSG_SWITCH_SOURCE);
            mHandler.sendMessage(mHandler.obtainMessage(MessageCodes.MSG_SWITCH_SOURCE, new DataSourceArgs(dataSource, subtitleSource)));
        }

    }

    /**
     * Re-evaluates hardware decoding for the current video before switching; without a proxy the
     * switch is ignored.
     */
    private void switchDataSourceInternal(String dataSource, String subtitleSource){
        try {
            if (mCurrentPlayer != null){
                applyHardwareDecode();
                mCurrentPlayer.switchDataSource(dataSource, subtitleSource);
            }
        } catch (Exception e) {
            PlayerLog.error(logTag, Log.getStackTraceString(e));
        }
    }

    /**
     * A null or empty value leaves any earlier mid-ad URL in place.
     */
    public void setMidAdUrl(String url) {
        if (url != null && url.length() != 0) {
            mMidAdUrl = url;
        }
    }
    /**
     * Only stored; addPostAd passes these values to the proxy at the next prepare.
     */
    public void setPostAd(String postAdUrl, double startTime, int duration) {
        this.mPostAdLiveUrl = postAdUrl;
        mPostAdOffset = startTime;
        mPostAdIndex = duration;

    }
    /**
     * True only with a proxy present and the state PREPARED, PLAY, PAUSE or SEEK_TO.
     */
    public boolean isPlayerReady() {
        return (mCurrentPlayer != null && mCurrentState != STATE.PREPARE && !(mCurrentState == STATE.IDLE || mCurrentState == STATE.STOP));
    }

    /**
     * 普通接口
     * 设置增强标识位,透传到Uplayer
     * */
    public void setEnhanceMode(boolean enhance,float set_zoom, float set_film){
        // Ignored, not deferred, while the player is not ready.
        if(isPlayerReady()){
            try {
                if (mCurrentPlayer != null){
                    mCurrentPlayer.setEnhanceMode(enhance,set_zoom,set_film);
                }
            } catch (Exception e) {
                PlayerLog.error(logTag, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 普通接口
     * 设置 夜间模式/护眼模式, 对应到Uplayer
     * */
    public void setNightMode(final int night_mode){
        // Like setEnhanceMode, the request is dropped while the player is not ready.
        if(isPlayerReady()){
            try {
                mCurrentPlayer.setNightMode(night_mode);
            } catch (Exception e) {
                PlayerLog.error(logTag, Log.getStackTraceString(e));
            }
        }
    }

    public int cropTheImage(int type, String path, int width, int height, int rect, int color) {
        PlayerLog.debug(logTag, "cropTheImage方法中打印mCurrentPlayer:"
                + mCurrentPlayer);
        if (mCurrentPlayer != null) {
            return mCurrentPlayer.cropTheImage(type, path, width, height, rect, color);
        }
        return 1;
    }

    public void setAudioEnhance(boolean enhance) {
        try {
            if (mCurrentPlayer != null)
                mCurrentPlayer.setAudioEnhance(enhance);
        } catch (Exception e) {
            PlayerLog.error(logTag, Log.getStackTraceString(e));
        }
    }

    public int getVideoCode() {
        // 5 is returned when no proxy exists.
        int code = 5;
        if (mCurrentPlayer != null) {
            code = mCurrentPlayer.getVideoCode();
        }
        return code;
    }

    public double getAvgKeyFrameSize() {
        double keyFrameSize = 0;
        if (mCurrentPlayer != null) {
            keyFrameSize = mCurrentPlayer.getAvgKeyFrameSize();
        }
        return keyFrameSize;
    }

    public double getAvgVideoBitrate() {
        double avgVideoBitrate = 0;
        if (mCurrentPlayer != null) {
            avgVideoBitrate = mCurrentPlayer.getAvgVideoBitrate();
        }
        return avgVideoBitrate;
    }

    public double getVideoFrameRate() {
        double videoFrameRate = 0;
        if (mCurrentPlayer != null) {
            videoFrameRate = mCurrentPlayer.getVideoFrameRate();
        }

        return videoFrameRate;
    }

    /**
     * Posted to the player thread, so it runs after commands already queued; it is dropped when no
     * looper exists and ignored if the proxy is gone when it runs.
     */
    public void setGyroscopeActive(final boolean isOpen) {
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentPlayer != null) {
                        mCurrentPlayer.setGyroscopeActive(isOpen);
                    }
                }
            });
        }

    }

    public void setGyroscope(final float x, final float y, final float z, final float w) {
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentPlayer != null) {
                        mCurrentPlayer.setGyroscope(x, y, z, w);
                    }
                }
            });
        }
    }

    public void panGesture(final int pan_gesture, final float x, final float y) {
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentPlayer != null) {
                        mCurrentPlayer.panGuesture(pan_gesture, x, y);
                    }
                }
            });
        }
    }

    public void pinchForZoom(final int zoom_state, final float multiplier) {
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mCurrentPlayer != null) {
                            mCurrentPlayer.pinchForZoom(zoom_state, multiplier);
                        }
                    } catch (IllegalStateException e) {
                        PlayerLog.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
                    }


                }
            });
        }
    }

    public void setInterfaceOrientation(final int orientation){
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mCurrentPlayer != null) {
                            mCurrentPlayer.setInterfaceOrientation(orientation);
                        }
                    } catch (IllegalStateException e) {
                        PlayerLog.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    /**
     * Handle of the last preload, or -1 for none; stopInternal and releaseInternal close it and
     * reset it to -1, and a new preload overwrites it.
     */
    private int mPreloadHandle = -1;
    /**
     * Runs on the player thread; the returned handle is kept so stop or release can close it.
     */
    public void preloadDataSource(final String url, final int index){
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mCurrentPlayer != null) {
                            mPreloadHandle =  mCurrentPlayer.preloadDataSource(url, index);
                            PlayerLog.debug(logTag, "preloadDataSource:"+mPreloadHandle);
                        }
                    } catch (IllegalStateException e) {
                        PlayerLog.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    public void resetPanoramic() {
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mCurrentPlayer != null) {
                            mCurrentPlayer.resetPanoramic();
                        }
                    } catch (IllegalStateException e) {
                        PlayerLog.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
                    }

                }
            });
        }
    }

    public void switchPlayerMode(final int mode, final int flag_3d) {
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mCurrentPlayer != null) {
                            mCurrentPlayer.switchPlayerMode(mode, flag_3d);
                        }
                    } catch (IllegalStateException e) {
                        PlayerLog.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    /**
     * The speed is not stored here, so it is not applied again to a proxy created later.
     */
    public void setPlaySpeed(final double speed) {
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mCurrentPlayer != null) {
                            mCurrentPlayer.setPlaySpeed(speed);
                        }
                    } catch (IllegalStateException e) {
                        PlayerLog.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
                    }
                }

            });
        }
    }

    public int screenShotOneFrame(AssetManager assetManager, String url, int ts, int save_next,
                                  int format, String path, int out_w, int out_h, int quality, int rotation) {
        if (mCurrentPlayer != null) {
            return mCurrentPlayer.screenShotOneFrame(assetManager, url, ts, save_next, format, path, out_w, out_h, quality, rotation);
        }
        return -1;
    }

    public int setWaterMarkInfo(int position, String path, int x, int y, float r, float g, float b) {
        if (mCurrentPlayer != null) {
            return mCurrentPlayer.setWaterMarkInfo(position, path, x, y, r, g, b);
        }
        return -1;
    }

    public int screenShotOneFrameDisabled(AssetManager assetManager, String url, int ts,
                                          int save_next, int format, String path, int out_w, int out_h, int quality, int rotation) {
        return -1;
    }

    public int getUnsupportedCode() {
        return -1;
    }

    /**
     * Returns -1 without a proxy, otherwise the proxy's result.
     */
    public int screenShotMultiFramesBegin(String url, int start, int interval, String path,
                                          int out_w, int out_h, int quality) {
        int tt = mCurrentPlayer != null ? tt = mCurrentPlayer.screenShotMultiFramesBegin(url, start, interval, path, out_w, out_h, quality) : -1;
        return tt;
    }

    public int screenShotMultiFramesEnd(int format, int selectedCount, int interval,
                                        int frame_count, int out_w, int out_h, int quality,
                                        int first_position, String path, int in_w, int in_h, int start, int index) {
        int tt = mCurrentPlayer != null ?
                tt = mCurrentPlayer.screenShotMultiFramesEnd(format, selectedCount, interval, frame_count, out_w, out_h, quality, first_position, path, in_w, in_h, start, index) : -1;
        return tt;
    }

    public int combineVideoBegin(String audio, int in_w, int in_h, String video, String path, int out_w, int out_h, int start, int interval, int frame_count, int start1, int index, int format) {
        int tt = mCurrentPlayer != null ?
                tt = mCurrentPlayer.combineVideoBegin(audio, in_w, in_h, video, path, out_w, out_h, start, interval, frame_count, start1, index, format) :
                -1;
        return tt;
    }
    public int combineVideoEnd() {
        int tt = mCurrentPlayer != null ?
                tt = mCurrentPlayer.combineVideoEnd() : -1;
        return tt;
    }

    public void setBinocularMode(final boolean isBinocular) {
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentPlayer != null) {
                        mCurrentPlayer.setBinocularMode(isBinocular);
                    }
                }
            });
        }
    }

    public void setRotationMatrix(final int mode, final float[] data) {
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mCurrentPlayer != null) {
                            mCurrentPlayer.setRotationMatrix(mode, data);
                        }
                    } catch (Exception e) {
                        PlayerLog.error(logTag, Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    /**
     * 1 by default; every prepare passes it to enableVoice.
     */
    private int voiceEnabled = 1;

    /**
     * Stored first so later prepares use it, then applied to the current proxy on the player
     * thread.
     */
    public void setVoiceEnabled(final int enable) {
        this.voiceEnabled = enable;
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mCurrentPlayer != null) {
                            mCurrentPlayer.enableVoice(enable);
                        }
                    } catch (IllegalStateException e) {
                        PlayerLog.error(logTag, Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    public int getVoiceEnabled(){
        return voiceEnabled;
    }

    /**
     * Returns -1 without a proxy or when the proxy throws.
     */
    public int getDownloadSpeed(int[] length) {
        try {
            return mCurrentPlayer != null ?
                mCurrentPlayer.getDownloadSpeed(length) : -1;
        } catch (Exception e) {
            PlayerLog.error(logTag, Log.getStackTraceString(e));
        }
        return -1;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mCurrentPlayer != null)
            mCurrentPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public int generateCacheFile(String path, String cache_path) {
        return mCurrentPlayer != null ?
                mCurrentPlayer.generateCacheFile(path, cache_path) : -1;
    }

    /**
     * Cut settings kept for the next prepare; mode -1 means none is applied.
     */
    RendCutConfig mRendCutConfig = new RendCutConfig();

    /**
     * Recorded for the next prepare and applied at once when the player is ready.
     */
    public void setVideoRendCutMode(int mode, float beginn, float end) {
        if(mRendCutConfig != null){
            mRendCutConfig.mode = mode;
            mRendCutConfig.cutStart = beginn;
            mRendCutConfig.cutEnd = end;
        }
        if(isPlayerReady()){
            mCurrentPlayer.setVideoRendCutMode(mode, beginn, end);
        }
    }


    public void onAdInteract(){
        if(mCurrentPlayer != null){
            PlayerLog.debug(LogTag.TAG_PLAYER, "mCurrentPlayer.onAdInteract");
            mCurrentPlayer.onAdInteract();
        }

    }

    /**
     * 为播放器设置输入项
     */
    private PlayerParams capabilityConfig;
    /**
     * Has to be set before prepares, surface-texture callbacks or decode decisions run, since
     * those paths read it without a null check.
     */
    public void setCapabilityConfig(PlayerParams cfg){
        this.capabilityConfig = cfg;
    }

    /**
     * @return 是否硬解
     */
    private boolean shouldUseHardwareDecode() {

        // Decision order: no video data or a soft-decode-only video means software; an explicit
        // hardware request in the decode config means hardware; otherwise hardware only in secure
        // mode and when the video does not disable it. For example, a video with no decode config
        // in secure mode, not disabled, decodes in hardware.
        if (mPlayerVideoData == null || mPlayerVideoData.isSoftDecodeOnly()) {
            return false;
        }

        //请求硬解
        if (mPlayerVideoData.getDecodeConfig() != null && mPlayerVideoData.getDecodeConfig().isHardwareDecodeRequested()) {
            return true;
        }
        return capabilityConfig.isSecureMode() && !mPlayerVideoData.isHardwareDecodeDisabled();
    }

    private boolean usingHardwareDecode;
    /**
     * Stores the decision, pushes it to an existing proxy and records it on the video data through
     * setFromCache; it runs at every prepare and every source switch.
     */
    private void applyHardwareDecode() {
        usingHardwareDecode = shouldUseHardwareDecode();

        if(mCurrentPlayer!= null){
            mCurrentPlayer.setHardwareDecode(usingHardwareDecode);
        }

        if (mPlayerVideoData != null) {
            mPlayerVideoData.setFromCache(usingHardwareDecode);
        }
    }
    public void playPostAd(){
        if (mCurrentPlayer != null){
            mCurrentPlayer.playPostAD();
        }
    }

    /**
     * 设置播放器解码属性
     */
    public void setPlaybackParam(int property, String value) {
        // Ignored without a proxy and not stored for later.
        if(mCurrentPlayer != null)
        mCurrentPlayer.setPlaybackParam(property, value);
    }

    /**
     * -1 leaves the proxy's TS mode untouched at prepare; 1 enables it and any other value
     * disables it.
     */
    private int laifengTsMode = -1;
    public void setLaifengTsMode(int DrawCache) {
        this.laifengTsMode = DrawCache;
    }
    private int pursueFrameType = -1;
    public void setPursueVideoFrameType(int frameType){
        this.pursueFrameType = frameType;

    }
    private String bufferTimeBeforePlay = "";
    private String bufferTimePlaying = "";
    public void setBufferTime(String before,String playing){
        this.bufferTimeBeforePlay = before;
        this.bufferTimePlaying = playing;
    }

    /**
     * 为播放器设置播放模式
     * */
    public void applyPlayMode(int playmode){
        // 1 sets player mode, 3 sets loop play, and 2 sets both; other values change nothing, and
        // no branch turns either flag off.
        if(playmode == 1){
            setPlayerMode(true);
        }else if(playmode == 3){
            setLoopPlay(true);
        }else if(playmode == 2){
            setPlayerMode(true);
            setLoopPlay(true);
        }
    }
    /**
     * Payload of MSG_SWITCH_SOURCE, holding the source and an optional subtitle source, which
     * switchDataSource leaves null.
     */
    private class DataSourceArgs {
        String dataSource;
        String subtitleSource;
        public DataSourceArgs(String dataSource, String subtitleSource){
            this.dataSource = dataSource;
            this.subtitleSource = subtitleSource;
        }
    }

    private static class RendCutConfig {
        int mode = -1;
        float cutStart, cutEnd;
    }

    /**
     * 获取播放器内部状态信息
     */
    public String getPlayerInfoByKey(int key) {
        // Null when no proxy exists.
        return mCurrentPlayer != null ? mCurrentPlayer.getPlayerInfoByKey(key) : null;
    }
}
