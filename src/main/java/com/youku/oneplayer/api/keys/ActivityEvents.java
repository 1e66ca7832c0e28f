package com.youku.oneplayer.api.keys;

/**
 * 播放器对外的 Activity 事件
 *
 */
public interface ActivityEvents extends KubusConstants {

    /**
     * Every key below begins with this prefix, so one prefix test selects the whole group.
     */
    String ACTIVITY_PREFIX = "kubus://activity/";

    String ON_ACTIVITY_START            = "kubus://activity/notification/on_activity_start";
    String ON_ACTIVITY_STOP             = "kubus://activity/notification/on_activity_stop";
    String ON_ACTIVITY_PAUSE            = "kubus://activity/notification/on_activity_pause";
    String ON_ACTIVITY_RESUME           = "kubus://activity/notification/on_activity_resume";
    String ON_ACTIVITY_CREATE           = "kubus://activity/notification/on_activity_create";
    String ON_ACTIVITY_DESTROY          = "kubus://activity/notification/on_activity_destroy";

    String ON_ACTIVITY_BACK_PRESS       = "kubus://activity/notification/on_activity_back_press";
    String ON_ACTIVITY_KEY_DOWN         = "kubus://activity/notification/on_activity_key_down";
    String ON_ACTIVITY_MULTI_WINDOW_MODE_CHANGED = "kubus://activity/notification/on_activity_multi_window_mode_changed";

}
