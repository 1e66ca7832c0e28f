package com.youku.openplayerbase.plugin.resume;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.WindowFocusListener;
import com.youku.playerservice.Holder;
import com.youku.playerservice.Player;

import java.util.Map;

/**
 * Remembers whether playback has to be resumed when the activity pauses, and resumes it
 * once the activity is resumed and the window has focus again.
 */
public class AutoResumeController implements WindowFocusListener, ResumeControl {

    private final Player player;
    private PlayerContext playerContext;
    private boolean activityPaused;
    private boolean windowFocused;
    private boolean needResume;

    private Holder pendingCallback;

    public AutoResumeController(PlayerContext context) {
        playerContext = context;
        player = context.getPlayer();
        playerContext.getEventBus().register(this);

        context.getActivityCallbackManager().addWindowFocusChangeListener(this); // 响应窗口焦点改变

        player.setResumeControl(this);
    }

    @Override
    public boolean isResumeNeeded() {
        return needResume;
    }

    @Override
    public void setResumeNeeded(boolean resumeNeeded) {
        this.needResume = resumeNeeded;
    }

    @Subscribe(eventType = "kubus://player/request/request_player_resume_play_change")
    public void setNeedResume(Event event) {
        Map<String, Boolean> value = (Map<String, Boolean>) event.data;
        if (value != null) {
            Boolean resume = value.get("value");
            // A missing or null value counts as false; null event data leaves the flag unchanged.
            this.needResume = (resume != null && resume.booleanValue());
        }
    }

    /**
     * on_activity_pause的回调
     */
    @Subscribe(eventType = "kubus://activity/notification/on_activity_pause", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityPause(Event event) {
        activityPaused = true;
        int state = player.getCurrentState();
        // Any of these five states (playback going on) marks playback for resuming; every other
        // state leaves needResume as it was, so an earlier request still stands.
        switch (state) {
            case Player.STATE_BUFFERING:
            case Player.STATE_PLAYING:
            case Player.STATE_PREPARING:
            case Player.STATE_PREPARED:
            case Player.STATE_SEEKING:
                this.needResume = true;
                break;
            default:
                // Do nothing
                break;
        }

        // With audio locked the player is not paused here, and onActivityResume later drops the
        // resume flag instead of resuming.
        if (!isAudioLocked()) {
            player.pause();
        }
    }

    /**
     * 判断是否锁定了音乐
     */
    private boolean isAudioLocked() {
        boolean locked = false;
        // The sticky event holds the last posted lock state; if none has been posted, audio counts
        // as unlocked.
        Event responseEvent = playerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        if (responseEvent != null) {
            locked = (Boolean) (responseEvent.data);
        }
        return locked;
    }

    /**
     * kubus://activity/notification/on_activity_resume的回调
     */
    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityResume(Event event) {
        activityPaused = false;

        // A callback deferred during the pause takes the place of the automatic resume: it runs
        // once, and needResume is left as it is.
        if (pendingCallback != null) {
            pendingCallback.clear();
            pendingCallback = null;
        } else {
            if (!isAudioLocked()) {
                this.tryResume();
            } else {
                this.needResume = false;
            }
        }
    }

    /**
     * 窗口焦点
     */
    @Override
    public void onWindowFocusChanged2(boolean hasFocus) {
        windowFocused = hasFocus;
        if (hasFocus) {
            tryResume();
        }
    }

    private void tryResume() {
        // All three must hold, so resuming happens on whichever comes last, activity resume or
        // window focus; clearing the flag makes it happen once.
        if (!activityPaused && windowFocused && needResume) {
            player.resume();
            needResume = false;
        }
    }

    /**
     * Runs the callback at once, or keeps it until the activity is resumed while it is paused.
     */
    @Override
    public void setCallback(Holder callback) {
        // Only the latest callback is kept; a second one set during the same pause replaces the
        // first.
        if (activityPaused) {
            this.pendingCallback = callback;
        } else {
            callback.clear();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy")
    public void onPlayerDestroy(Event event) {
        this.playerContext.getEventBus().unregister(this);
    }
}
