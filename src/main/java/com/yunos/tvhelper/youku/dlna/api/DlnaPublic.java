/*
 * Defines the public DLNA contract: interfaces for device discovery, recent devices, client
 * helpers and projection playback, plus the value types and enums passed through them. A
 * projection request is made with DlnaProjRequestBuilder. The request constructor validates the
 * builder's fields, fills defaults, and asks the shared DlnaUrlBuilder for the final URL and
 * sequence number. So DlnaApi must be loaded before build is called. A request that fails
 * validation is still returned, but isValid reports false and its fields are left empty.
 */
package com.yunos.tvhelper.youku.dlna.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.lego.LegoApp;
import com.youku.multiscreen.Client;

import java.util.List;
import java.util.Properties;

public class DlnaPublic {

    public static interface DevSource {
        void start();
        void addListener(Listener l);
        void removeListener(Listener l);

        List<Client> getDevices();
    }

    /**
     * Extends Listener, so implementers also receive onChanged alongside the add, remove and
     * search-start events.
     */
    public static interface ClientListener extends Listener {
        void onDevAdded(Client c);
        void onDevRemoved(Client c);
        void onDevSearchStart();
    }

    public static interface ClientOps {
        boolean isOnline(Client c);
        boolean isValid(Client c);

        String getName(Client c);

        String getUuid(Client c);
        <T> T getExtra(Client c, Class<T> clazz, T def);
        void applyProps(Client c, Properties props);
    }

    public static interface Listener {
        void onChanged();
    }

    public static interface DevProvider {
        void refresh();
        boolean containsDevice(Client c);

        List<Client> filterDevices(@Nullable DevFilter filter);
        @Nullable ProgressInfo getStats(Client c);
    }

    public static interface DevFilter {
        boolean accepts(Client c, ProgressInfo progressInfo);
    }

    /**
     * Immutable snapshot of playback times in milliseconds and a percent; no range is enforced
     * here, though clampPercent can bound the percent to 0..100.
     */
    public static class ProgressInfo {
        public final long positionMs;
        public final long durationMs;
        public final long bufferMs;
        public final int percent;

        public ProgressInfo(long positionMs, long durationMs, long bufferMs, int percent) {
            this.positionMs = positionMs;
            this.durationMs = durationMs;
            this.bufferMs = bufferMs;
            this.percent = percent;
        }
    }

    public static interface ProjPlayer {
        void startProjection(DlnaProjRequest r);
        DlnaProjStat getProjStat();
        @NonNull DlnaProjRequest getRequest();

        void addListener(ProjListener l);
        void removeListener(ProjListener l);

        boolean isPlaying();
        int getPosition();
        int getDuration();
        boolean supportsAttr(DlnaPlayerAttr attr);
        boolean isMuted();
        String getUri();

        DlnaPlayerStat getPlayerStat();

        void resume();
        void pause();

        void seekTo(int msec);

        void setVolume(int vol);

        void stop();

        void applyConfig(Properties props);
    }

    public static interface ProjListener {
        void onStart();
        void onExit(DlnaProjExitReason reason);
        void onProgress(int percent);
        void onAttrChanged(DlnaPlayerAttr attr);
    }

    /**
     * The constructor is package-private, so requests come only from DlnaProjRequestBuilder.build.
     */
    public static class DlnaProjRequest {
        public final Client client;
        public final String url;
        public final DlnaProjMode mode;
        public final String deviceName;
        public final String title;
        public final String artist;
        public final String album;
        public final int durationMs;
        public final int startPosMs;
        public final String tag;

        /**
         * Taken from DlnaUrlBuilder right after buildUrl has advanced its counter, so it equals
         * the tpseq value appended to url.
         */
        public final int seq;

        DlnaProjRequest(DlnaProjRequestBuilder builder) {
            // Asserts that a builder was passed in.
            Preconditions.checkNotEmptyFlag(builder != null);

            // Required checks run in order: client present and passing checkValid, non-empty url,
            // non-null mode. The first failure is logged, the rest is skipped and valid stays
            // false.
            if (builder.client == null || !builder.client.checkValid()) {
                LogEx.e("", "invalid dev");
            } else if (!StringUtils2.isNotEmpty(builder.url)) {
                LogEx.e("", "null url");
            } else if (null == builder.mode) {
                LogEx.e("", "no proj mode");
            } else {
                // Defaults are written back into the builder itself, so a builder reused after
                // build keeps them. The device name falls back to the app name and the other text
                // fields to the literal "NULL".
                if (!StringUtils2.isNotEmpty(builder.deviceName)) {
                    builder.deviceName = LegoApp.getAppName();
                }

                if (!StringUtils2.isNotEmpty(builder.title)) {
                    builder.title = "NULL";
                }

                if (!StringUtils2.isNotEmpty(builder.artist)) {
                    builder.artist = "NULL";
                }

                if (!StringUtils2.isNotEmpty(builder.album)) {
                    builder.album = "NULL";
                }

                // Live modes (among the listed modes only LIVE_WEEX) force duration and start
                // position to 0.
                if (builder.mode.mIsLive) {
                    builder.durationMs = 0;
                    builder.startPosMs = 0;
                } else {
                    // A negative duration resets both duration and start position to 0, so a start
                    // position cannot outlive an unknown duration.
                    if (builder.durationMs < 0) {
                        LogEx.e("", "invalid duration: " + builder.durationMs);
                        builder.durationMs = 0;
                        builder.startPosMs = 0;
                    }

                    if (builder.startPosMs < 0) {
                        LogEx.e("", "invalid start pos: " + builder.startPosMs);
                        builder.startPosMs = 0;
                    }

                    // A start at or past the end is reset, e.g. duration 60000 with start 60000
                    // gives start 0. A zero duration skips this check, so start 5000 with duration
                    // 0 is kept.
                    if (builder.durationMs > 0 && builder.startPosMs >= builder.durationMs) {
                        LogEx.e("", "invalid duration: " + builder.durationMs + ", start pos: " + builder.startPosMs);
                        builder.startPosMs = 0;
                    }
                }

                if (!StringUtils2.isNotEmpty(builder.tag)) {
                    builder.tag = "NULL";
                }

                // The only place valid becomes true, reached only when all three required checks
                // passed.
                this.valid = true;
            }

            // an invalid request keeps all its fields empty
            this.client = valid ? builder.client : null;
            // Only valid requests call buildUrl, so an invalid build does not consume a sequence
            // number.
            this.url = valid ? DlnaUrlBuilder.getInstance().buildUrl(builder.url, builder.client) : null;
            this.mode = valid ? builder.mode : null;
            this.deviceName = valid ? builder.deviceName : null;
            this.title = valid ? builder.title : null;
            this.artist = valid ? builder.artist : null;
            this.album = valid ? builder.album : null;
            this.durationMs = valid ? builder.durationMs : 0;
            this.startPosMs = valid ? builder.startPosMs : 0;
            this.tag = valid ? builder.tag : null;

            // Runs after the url line above, so it reads the counter value that buildUrl just
            // appended as tpseq.
            this.seq = valid ? DlnaUrlBuilder.getInstance().getSeq() : 0;
        }

        @Override
        public String toString() {
            // Serializes the request with fastjson.
            return JSON.toJSONString(this);
        }

        public boolean isValid() {
            return this.valid;
        }

        /**
         * Defaults to false and is set only by the constructor.
         */
        private boolean valid;
    }

    /**
     * Fields are package-visible so the request constructor can read them and overwrite them with
     * defaults. The numeric fields start at 0, and each setter returns this for chaining.
     */
    public static class DlnaProjRequestBuilder {
        Client client;
        String url;
        DlnaProjMode mode;
        String deviceName;
        String title;
        String artist;
        String album;
        int durationMs;
        int startPosMs;
        String tag;

        public DlnaProjRequestBuilder setClient(Client c) {
            this.client = c;
            return this;
        }

        public DlnaProjRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DlnaProjRequestBuilder setMode(DlnaProjMode mode) {
            this.mode = mode;
            return this;
        }

        public DlnaProjRequestBuilder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public DlnaProjRequestBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DlnaProjRequestBuilder setArtist(String artist) {
            this.artist = artist;
            return this;
        }

        public DlnaProjRequestBuilder setAlbum(String album) {
            this.album = album;
            return this;
        }

        public DlnaProjRequestBuilder setDuration(int durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public DlnaProjRequestBuilder setStartPos(int startPosMs) {
            this.startPosMs = startPosMs;
            return this;
        }

        public DlnaProjRequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Each call makes a new request; when it is valid, it also advances the shared sequence
         * counter.
         */
        public DlnaProjRequest build() {
            return new DlnaProjRequest(this);
        }

    }

    /**
     * Per-mode flags in constructor order: nowbar support, live, definition support. Only
     * LIVE_WEEX is marked live, which zeroes the request's duration and start position.
     */
    public enum DlnaProjMode {
        NORMAL(true, false, true),
        NORMAL_2(true, false, true),
        LIVE_WEEX(false, true, false),
        LIVE_PLAYBACK_WEEX(false, false, false),
        AD(false, false, false);

        DlnaProjMode(boolean supportNowbar, boolean isLive, boolean supportDefinition) {
            this.mSupportNowbar = supportNowbar;
            this.mIsLive = isLive;
            this.mSupportDefinition = supportDefinition;
        }

        public final boolean mSupportNowbar,
            mIsLive,
            mSupportDefinition;
    }

    public static enum DlnaProjStat {
        IDLE,
        STARTING,
        PLAYING,
    }

    public static enum DlnaPlayerStat {
        STOPPED /* 停止 */,

        PAUSED_PLAYBACK /* 暂停 */,

        PLAYING /* 播放中 */,

        TRANSITIONING /* 加载中 */;

        /**
         * Matches the names case-insensitively, e.g. "paused_playback" gives PAUSED_PLAYBACK. It
         * returns null for null, empty or unknown text instead of throwing as valueOf would.
         */
        @Nullable
        public static DlnaPlayerStat safeValueOf(String str) {
            if (!StringUtils2.isNotEmpty(str)) {
                return null;
            }

            DlnaPlayerStat[] ss = DlnaPlayerStat.values();
            for (DlnaPlayerStat s : ss) {
                if (str.equalsIgnoreCase(s.name())) {
                    return s;
                }
            }

            return null;
        }
    }

    /**
     * mNeedRetry is true only for PLAYER_TERMINATE and PLAYER_KICKOUT.
     */
    public static enum DlnaProjExitReason {
        NEW_REQ(false),

        STOP_REQ(false),

        PLAYER_TERMINATE(true),

        PLAYER_COMPLETE(false),

        PLAYER_KICKOUT(true),

        NO_WIFI(false),

        UNREGISTER_LISTENER(false);

        DlnaProjExitReason(boolean retry) {
            mNeedRetry = retry;
        }

        public final boolean mNeedRetry;
    }

    public static enum DlnaPlayerAttr {
        STAT,
        PROGRESS,
        VOLUME,
        URI,
    }

    /**
     * Five seconds, in milliseconds.
     */
    public static final int TIMEOUT_MS = 5 * 1000;

    /**
     * Bounds a value to 0..100: -5 gives 0, 130 gives 100, 42 stays 42.
     */
    public static int clampPercent(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }

        return percent;
    }

}
