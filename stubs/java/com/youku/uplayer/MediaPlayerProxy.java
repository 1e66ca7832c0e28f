// Stand-in for the native player SDK's MediaPlayerProxy (com.youku.uplayer). No decoding: it reads
// the playlist text BaseMediaPlayer hands it (or a plain URL), checks that the media answers, and
// plays on a clock (SystemClock, virtual under Robolectric), firing the prepared, seek, loading,
// position, completion and quality-change listeners the native player would fire.
package com.youku.uplayer;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaPlayerProxy {

    /** One playlist entry: #EXTINF:<ms>[ START_TIME p][ HD q][ DRM_ENCRYPT ] and its URL line. */
    public static class Segment {
        public final int durationMs;
        public final String url;
        public final boolean encrypted;

        Segment(int durationMs, String url, boolean encrypted) {
            this.durationMs = durationMs;
            this.url = url;
            this.encrypted = encrypted;
        }
    }

    /** The parsed data source. */
    public static class Source {
        public final List<Segment> segments = new ArrayList<>();
        public int startTime;
        public int quality = -1;
        public int duration;
    }

    private static final boolean hd2Supported = true;
    private static final boolean hd3Supported = true;

    public static boolean isUplayerSupported() {
        return false;
    }

    public static boolean isHD2Supported() {
        return hd2Supported;
    }

    public static boolean isHD3Supported() {
        return hd3Supported;
    }

    public static boolean is3GRAM() {
        return false;
    }

    public static boolean is4GRAM() {
        return true;
    }

    /**
     * Parses what BaseMediaPlayer hands to setDataSource: "#PLSEXTM3U" playlist text, or a URL
     * (a plain URL has no known duration).
     */
    public static Source parse(String text) {
        Source source = new Source();
        if (text == null || !text.startsWith("#PLSEXTM3U")) {
            if (text != null && !text.isEmpty()) {
                source.segments.add(new Segment(0, text.trim(), false));
            }
            return source;
        }
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (!line.startsWith("#EXTINF:") || i + 1 >= lines.length) {
                continue;
            }
            String[] words = line.substring("#EXTINF:".length()).trim().split("\\s+");
            int ms = (int) Double.parseDouble(words[0]);
            boolean drm = false;
            for (int w = 1; w < words.length; w++) {
                if ("START_TIME".equals(words[w]) && w + 1 < words.length) {
                    source.startTime = Integer.parseInt(words[++w]);
                } else if ("HD".equals(words[w]) && w + 1 < words.length) {
                    source.quality = Integer.parseInt(words[++w]);
                } else if ("DRM_ENCRYPT".equals(words[w])) {
                    drm = true;
                }
            }
            String url = lines[++i].trim();
            int extra = url.indexOf(';');
            if (extra >= 0) {
                url = url.substring(0, extra);
            }
            source.segments.add(new Segment(ms, url, drm));
            source.duration += ms;
        }
        return source;
    }

    private final boolean playerMode;
    private final Handler handler;
    private Source source;
    private volatile boolean prepared;
    private volatile boolean playing;
    private volatile boolean released;
    private int basePosition;
    private long startedAt;
    private double speed = 1d;
    /** Position reports come every second until setPositionFrequency sets another interval. */
    private long positionIntervalMs = 1000;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            onEnd();
        }
    };
    private final Runnable positionTick = new Runnable() {
        @Override
        public void run() {
            if (playing && positionListener != null) {
                positionListener.onCurrentPositionUpdate(getCurrentPosition(), 100);
            }
            if (playing && positionIntervalMs > 0) {
                handler.postDelayed(this, positionIntervalMs);
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener;
    private OnRealVideoCompletionListener realVideoCompletionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private OnPreparedListener preparedListener;
    private OnLoadingStatusListener loadingListener;
    private OnCurrentPositionUpdateListener positionListener;
    private OnQualityChangeListener qualityChangeListener;
    private OnRealVideoStartListener realVideoStartListener;

    public MediaPlayerProxy(boolean playerMode) {
        this.playerMode = playerMode;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public boolean isUsingUMediaplayer() {
        return false;
    }

    public boolean isReleased() {
        return released;
    }

    public void setDataSource(String text) throws IOException {
        source = parse(text);
        basePosition = source.startTime;
    }

    public void addDataSource(String text) throws IOException {
        setDataSource(text);
    }

    public Source getSource() {
        return source;
    }

    /** Fetches the first media segment off the player thread, then reports prepared or error. */
    public void prepareAsync() {
        final Source preparing = source;
        if (loadingListener != null) {
            loadingListener.onStartLoading();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = preparing != null && fetch(preparing);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || preparing != source) {
                            return;
                        }
                        if (!ok) {
                            if (errorListener != null) {
                                errorListener.onError(null, 1, -1004);
                            }
                            return;
                        }
                        prepared = true;
                        if (loadingListener != null) {
                            loadingListener.onEndLoading(null);
                        }
                        if (preparedListener != null) {
                            preparedListener.onPrepared(MediaPlayerProxy.this);
                        }
                    }
                });
            }
        }, "MediaPlayerProxy-prepare").start();
    }

    private static boolean fetch(Source source) {
        if (source.segments.isEmpty()) {
            return false;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(source.segments.get(0).url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[4096];
                while (in.read(buf) != -1) {
                    // the stand-in does not decode; reading proves the media is served
                }
                in.close();
            }
            conn.disconnect();
            return code == 200;
        } catch (Exception e) {
            return false;
        }
    }

    public void start() {
        if (!prepared || released || playing) {
            return;
        }
        if (source.duration > 0 && basePosition >= source.duration) {
            basePosition = 0;
        }
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        scheduleCompletion();
        if (positionIntervalMs > 0) {
            handler.removeCallbacks(positionTick);
            handler.postDelayed(positionTick, positionIntervalMs);
        }
    }

    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
            handler.removeCallbacks(positionTick);
        }
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void release() {
        stop();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(int position) {
        if (released) {
            return;
        }
        boolean wasPlaying = playing;
        pause();
        basePosition = Math.max(0, source != null && source.duration > 0 ? Math.min(position, source.duration) : position);
        if (wasPlaying) {
            start();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(null);
                }
            }
        });
    }

    /**
     * Smooth quality switch: the new source continues from the current position and the
     * quality-change listener hears whether its media answered.
     */
    public void switchDataSource(final String text, String subtitleSource) {
        final Source next = parse(text);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(next);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (ok) {
                            boolean wasPlaying = playing;
                            int position = getCurrentPosition();
                            pause();
                            source = next;
                            basePosition = Math.min(position, next.duration);
                            if (wasPlaying) {
                                start();
                            }
                        }
                        if (qualityChangeListener != null) {
                            if (ok) {
                                qualityChangeListener.onQualityChangeSuccess();
                            } else {
                                qualityChangeListener.onQualitySmoothChangeFail();
                            }
                        }
                    }
                });
            }
        }, "MediaPlayerProxy-switch").start();
    }

    public void setPlaySpeed(double speed) {
        boolean wasPlaying = playing;
        pause();
        this.speed = speed > 0 ? speed : 1d;
        if (wasPlaying) {
            start();
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (source.duration > 0) {
            long left = (long) ((source.duration - basePosition) / speed);
            handler.postAtTime(completion, startedAt + Math.max(0, left));
        }
    }

    private void onEnd() {
        basePosition = source.duration;
        playing = false;
        handler.removeCallbacks(positionTick);
        if (completionListener != null) {
            completionListener.onCompletion(null);
        }
        if (realVideoCompletionListener != null) {
            realVideoCompletionListener.onRealVideoCompletion();
        }
    }

    public int getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        long pos = basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return (int) (source.duration > 0 ? Math.min(pos, source.duration) : pos);
    }

    public int getDuration() {
        return source != null ? source.duration : 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Always 0 here, since the stub decodes no frames; a decoding native player reports the width
     * of the video it plays.
     */
    public int getVideoWidth() {
        return 0;
    }

    /**
     * Always 0 here for the same reason: no frames are decoded, so there is no height to report.
     */
    public int getVideoHeight() {
        return 0;
    }

    /** Microseconds between position reports, as text. */
    public void setPositionFrequency(String micros) {
        try {
            positionIntervalMs = Long.parseLong(micros) / 1000;
        } catch (NumberFormatException e) {
            positionIntervalMs = 0;
        }
    }

    // listeners: stored, the ones above are fired
    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) { videoSizeChangedListener = l; }
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) { completionListener = l; }
    public void setOnRealVideoCompletionListener(OnRealVideoCompletionListener l) { realVideoCompletionListener = l; }
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) { errorListener = l; }
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) { bufferingUpdateListener = l; }
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) { seekCompleteListener = l; }
    public void setOnLodingStatusListener(OnLoadingStatusListener l) { loadingListener = l; }
    public void setOnCurrentPositionUpdateListener(OnCurrentPositionUpdateListener l) { positionListener = l; }
    public void setOnQualityChangeListener(OnQualityChangeListener l) { qualityChangeListener = l; }
    public void setOnRealVideoStartListener(OnRealVideoStartListener l) { realVideoStartListener = l; }
    public void setOnScreenShotFinishListener(OnScreenShotFinishListener l) {}
    public void setOnCombineVideoListener(OnCombineVideoListener l) {}
    public void setOnADPlayListener(OnADPlayListener l) {}
    public void setOnPostADPlayListener(OnPostADPlayListener l) {}
    public void setOnMidADPlayListener(OnMidADPlayListener l) {}
    public void setOnNetworkErrorListener(OnNetworkErrorListener l) {}
    public void setOnADCountListener(OnADCountListener l) {}
    public void setOnNetworkSpeedListener(OnNetworkSpeedListener l) {}
    public void setOnNetworkSpeedPerMinute(OnNetworkSpeedPerMinute l) {}
    public void setOnBufferPercentUpdateListener(OnBufferPercentUpdateListener l) {}
    public void setOnIsInitialListener(OnIsInitialListener l) {}
    public void setmOnLodingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack l) {}
    public void setOnVideoIndexUpdateListener(OnVideoIndexUpdateListener l) {}
    public void setOnVideoCurrentIndexUpdateListener(OnVideoCurrentIndexUpdateListener l) {}
    public void setOnCdnSwitchListener(OnCdnSwitchListener l) {}
    public void setOnVideoRealIpUpdateListener(OnVideoRealIpUpdateListener l) {}
    public void setOnTimeoutListener(OnTimeoutListener l) {}
    public void setOnPreLoadPlayListener(OnPreLoadPlayListener l) {}
    public void setOnHwDecodeErrorListener(OnHwDecodeErrorListener l) {}
    public void setOnConnectDelayListener(OnConnectDelayListener l) {}
    public void setOnHttp302DelayListener(OnHttp302DelayListener l) {}
    public void setOnDropVideoFramesListener(OnDropVideoFramesListener l) {}
    public void setOnInfoListener(OnInfoListener l) {}
    public void setmOnNativeShotDownListener(OnNativeShotDownListener l) {}
    public void setOnCpuUsageListener(OnCpuUsageListener l) {}
    public void setOnSliceUpdateListener(OnSliceUpdateListener l) {}
    public void setOnSubtitleListener(OnSubtitleListener l) {}

    // settings the stand-in keeps no use for
    public void setPlayerTimeoutProperty(Map<Integer, String> properties) {}
    public void setUseAliPlayer(boolean use) {}
    public void setAudioStreamType(int type) {}
    public void setScreenOnWhilePlaying(boolean on) {}
    public void setPursueVideoFrameType(int type) {}
    public void setLiveBufferProperty(String before, String playing) {}
    public void setStremType(int type) {}
    public void setSubtitleNativeRender(boolean on) {}
    public void setFirstSubtitleUrl(String url) {}
    public void setSecondSubtitleUrl(String url) {}
    public void setPropertyMap(Map<Integer, String> map) {}
    public void setProperty(int key, String value) {}
    public void enableVoice(int enable) {}
    public void setCopyright_key_client(String key) {}
    public void setHLS(boolean hls) {}
    public void setDRM(boolean drm) {}
    public void setVideoRendCutMode(int mode, float start, float end) {}
    public void setLaifengTSMode(boolean mode) {}
    public void setIsLoopPlay(boolean loop) {}
    public void setDisplay(SurfaceHolder holder) {}
    public void setTextureViewSurface(Surface surface) {}
    public void setHardwareDecode(boolean hardware) {}
    public void setPlaybackParam(int property, String value) {}
    public void switchSubtitle(boolean enable) {}
    public void addPostADUrl(String url, double offset, int index) {}
    public void closePreloadDataSource(int handle) {}
    public int preloadDataSource(String url, int index) { return -1; }
    public void changeVideoSize(int width, int height) {}
    public void setVideoOrientation(int mode) {}
    public void skipAd(int offset) {}
    public void setMidADDataSource(String url) {}
    public void prepareMidAD() {}
    public void playBackupAD(String url, int length) {}
    public void setRenderVideo(boolean enable) {}
    public void playMidADConfirm(int confirm, int skip) {}
    public void setEnhanceMode(boolean enhance, float zoom, float film) {}
    public void setNightMode(int mode) {}
    public int cropTheImage(int type, String path, int width, int height, int rect, int color) { return -1; }
    public void setAudioEnhance(boolean enhance) {}
    public int getVideoCode() { return 0; }
    public double getAvgKeyFrameSize() { return 0; }
    public double getAvgVideoBitrate() { return 0; }
    public double getVideoFrameRate() { return 0; }
    public void setGyroscopeActive(boolean active) {}
    public void setGyroscope(float x, float y, float z, float w) {}
    public void panGuesture(int gesture, float x, float y) {}
    public void pinchForZoom(int state, float multiplier) {}
    public void setInterfaceOrientation(int orientation) {}
    public void resetPanoramic() {}
    public void switchPlayerMode(int mode, int flag3d) {}
    public int screenShotOneFrame(AssetManager assets, String url, int ts, int saveNext, int format, String path, int outW, int outH, int quality, int rotation) { return -1; }
    public int setWaterMarkInfo(int position, String path, int x, int y, float r, float g, float b) { return -1; }
    public int screenShotMultiFramesBegin(String url, int start, int interval, String path, int outW, int outH, int quality) { return -1; }
    public int screenShotMultiFramesEnd(int format, int selectedCount, int interval, int frameCount, int outW, int outH, int quality, int firstPosition, String path, int inW, int inH, int start, int index) { return -1; }
    public int combineVideoBegin(String audio, int inW, int inH, String video, String path, int outW, int outH, int start, int interval, int frameCount, int start1, int index, int format) { return -1; }
    public int combineVideoEnd() { return -1; }
    public void setBinocularMode(boolean binocular) {}
    public void setRotationMatrix(int mode, float[] data) {}
    public int getDownloadSpeed(int[] length) { return -1; }
    public int generateCacheFile(String path, String cachePath) { return -1; }
    public void onAdInteract() {}
    public void playPostAD() {}
    public String getPlayerInfoByKey(int key) { return null; }
}
