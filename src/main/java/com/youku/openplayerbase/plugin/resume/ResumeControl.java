package com.youku.openplayerbase.plugin.resume;

import com.youku.playerservice.CallbackRegistrar;

/**
 * <p>
 * <ul> 提供继续播放控制</ul>
 * <ul> {@link #setResumeNeeded(boolean)} - 设置继续播放</ul>
 * <ul> {@link #isResumeNeeded()} - 返回需要继续播放</ul>
 * </p>
 */
public interface ResumeControl extends CallbackRegistrar<Void> {

    /**
     * Marks whether playback should resume once the activity is resumed and the window has focus.
     */
    void setResumeNeeded(boolean needed);

    boolean isResumeNeeded();
}
