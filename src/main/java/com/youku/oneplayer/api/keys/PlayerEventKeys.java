package com.youku.oneplayer.api.keys;

public interface PlayerEventKeys extends KubusConstants {
    /**
     * The full string here equals PLAYER_BASE_URI plus "notification/on_player_release"; every key
     * in this interface is built the same way.
     */
    String ON_PLAYER_RELEASE = "kubus://player/notification/on_player_release";
    String ON_PLAYER_DESTROY = "kubus://player/notification/on_player_destroy";
    /**
     * This request key differs from ON_PLAYER_REPLAY, the notification at the end of the
     * interface, in both segment and name, so the two strings never match.
     */
    String REQUEST_PLAYER_REPLAY = "kubus://player/request/request_player_replay";
    String ON_PLAYER_COMPLETION = "kubus://player/notification/on_player_completion";
    String ON_PLAYER_ERROR = "kubus://player/notification/on_player_error";
    String ON_PLAYER_PREPARED = "kubus://player/notification/on_player_prepared";
    String ON_PLAYER_SEEK_COMPLETE = "kubus://player/notification/on_player_seek_complete";
    /**
     * Width and height of the real video view are asked for through two separate request keys
     * rather than one combined key.
     */
    String REQUEST_REAL_VIDEO_VIEW_WIDTH = "kubus://player/request/real_video_view_width";
    String REQUEST_REAL_VIDEO_VIEW_HEIGHT = "kubus://player/request/real_video_view_height";
    String REQUEST_PLAYER_RESUME_PLAY_CHANGE = "kubus://player/request/request_player_resume_play_change";
    String REQUEST_JUMP_VIP_PAY = "kubus://player/request/request_jump_vip_pay";
    String ON_BUFFERING_CHANGE = "kubus://player/notification/on_buffering_change";
    String ON_VIDEO_SIZE_CHANGE = "kubus://player/notification/on_video_size_change";
    String ON_CANVAS_CHANGE = "kubus://player/notification/on_canvas_change";
    /**
     * The two heartbeat keys differ only by the words sixty and twenty in their names and paths;
     * the interface itself carries no interval value.
     */
    String ON_PLAY_HEART_SIXTY_INTERVAL = "kubus://player/notification/on_play_heart_sixty_interval";
    String ON_PLAY_HEART_TWENTY_INTERVAL = "kubus://player/notification/on_play_heart_twenty_interval";
    /**
     * Ad timing keys come in start and end pairs: this pair, the after-ad pair below, and the
     * mid-ad pair further down, which also has a mid-ad loading-start key.
     */
    String ON_AD_COUNT_CHANGE = "kubus://player/notification/on_ad_count_change";
    String ON_AD_PLAY_START = "kubus://player/notification/on_ad_play_start";
    String ON_AD_PLAY_END = "kubus://player/notification/on_ad_play_end";
    String ON_CURRENT_POSITION_CHANGE = "kubus://player/notification/on_current_position_change";
    String ON_AFTER_AD_PLAY_START = "kubus://player/notification/on_after_ad_play_start";
    String ON_AFTER_AD_PLAY_END = "kubus://player/notification/on_after_ad_play_end";
    String ON_LOADING_START = "kubus://player/notification/on_loading_start";
    String ON_LOADING_END = "kubus://player/notification/on_loading_end";
    String ON_PLAYER_BUFFER_VIEW_SHOW = "kubus://player/notification/on_player_buffer_view_show";
    String ON_CHANGE_LANGUAGE = "kubus://player/notification/on_change_language";
    String PLAY_VIDEO_WHEN_AD_OVER_TIME = "kubus://player/request/play_video_when_ad_over_time";
    /**
     * Control-visibility notifications are split by region: the whole control, its top part, its
     * bottom part, the screen lock and screen share.
     */
    String SHOW_FULLSCREEN_HOTSEAT = "kubus://player/notification/show_fullscreen_hotseat";
    String NOTIFY_CONTROL_SHOW_CHANGE = "kubus://player/notification/notify_control_show_change";
    String NOTIFY_CONTROL_TOP_SHOW_CHANGE = "kubus://player/notification/notify_control_top_show_change";
    String NOTIFY_CONTROL_BOTTOM_SHOW_CHANGE = "kubus://player/notification/notify_control_bottom_show_change";
    String NOTIFY_SCREEN_LOCK_SHOW_CHANGE = "kubus://player/notification/notify_screen_lock_show_change";
    String NOTIFY_SCREEN_SHARE_SHOW_CHANGE = "kubus://player/notification/notify_screen_share_show_change";
    String NOTIFY_CHANGE_VIDEO_CUT_MODE = "kubus://player/notification/notify_change_video_cut_mode";
    String NOTIFY_CHANGE_VIDEO_ORIENTATION = "kubus://player/notification/notify_change_video_orientation";
    /**
     * Hiding and showing the control are requests, unlike the show-change keys above, which sit
     * under notification/.
     */
    String HIDE_CONTROL = "kubus://player/request/hide_control";
    String SHOW_CONTROL = "kubus://player/request/show_control";
    String SHOW_CONTROL_CONTINUE = "kubus://player/request/show_control_continue";
    /**
     * Seek progress has three notifications, start, changed and stop, separate from
     * ON_PLAYER_SEEK_COMPLETE and ON_PLAYER_SEEK_TO elsewhere in the interface.
     */
    String ON_SEEK_CHANGED = "kubus://player/notification/on_seek_changed";
    String ON_SEEK_START = "kubus://player/notification/on_seek_start";
    String ON_SEEK_STOP = "kubus://player/notification/on_seek_stop";
    String ON_PLAYER_BACK_CLICK = "kubus://player/notification/on_player_back_click";
    String ON_PLAYER_COVER_CLICK = "kubus://player/notification/on_player_cover_click";
    /**
     * Every Dolby key is a request: asking whether it can be clicked, whether the animation or tip
     * is showing, the button position and the state, plus showing info, hiding the animation or
     * tip, and opening or closing.
     */
    String HIDE_DOLBY_ANIMATION_OR_TIP = "kubus://player/request/hide_dolby_animation_or_tip";
    String CAN_DOLBY_CLICK = "kubus://player/request/can_dolby_click";
    String IS_DOLBY_ANIMATION_OR_TIP_SHOWING = "kubus://player/request/is_dolby_animation_or_tip_showing";
    String SHOW_DOLBY_INFO = "kubus://player/request/show_dolby_info";
    String DOLBY_BUTTON_POSITION = "kubus://player/request/dolby_button_position";
    String DOLBY_STATE = "kubus://player/request/dolby_state";
    String CLOSE_DOLBY = "kubus://player/request/close_dolby";
    String OPEN_DOLBY = "kubus://player/request/open_dolby";
    String ON_PLAYER_BUFFER_VIEW_HIDE = "kubus://player/notification/on_player_buffer_view_hide";
    String ON_VIDEO_SLICE_END = "kubus://player/notification/on_video_slice_end";
    String ON_VIDEO_SLICE_START = "kubus://player/notification/on_video_slice_start";
    String ON_MID_AD_PLAY_START = "kubus://player/notification/on_mid_ad_play_start";
    String ON_MID_AD_PLAY_END = "kubus://player/notification/on_mid_ad_play_end";
    String ON_MID_AD_LOADING_START = "kubus://player/notification/on_mid_ad_loading_start";
    /**
     * ON_ERROR and ON_PLAYER_ERROR are two different strings, so each names its own notification.
     */
    String ON_ERROR = "kubus://player/notification/on_error";
    String ON_PLAYER_SPEED_CHANGE = "kubus://player/notification/on_player_speed_change";
    String ON_QUALITY_CHANGE_SUCCESS = "kubus://player/notification/on_quality_change_success";
    String ON_QUALITY_SMOOTH_CHANGE_FAIL = "kubus://player/notification/on_quality_smooth_change_fail";
    String ON_IMAGE_AD_CLICK = "kubus://player/notification/on_image_ad_click";
    String ON_NOTIFY_CHANGE_VIDEO_QUALITY = "kubus://player/notification/on_notify_change_video_quality";
    /**
     * SCREEN_MODE_CHANGE sits under request/, while ON_SCREEN_MODE_CHANGED, one line below, is the
     * matching notification.
     */
    String SCREEN_MODE_CHANGE = "kubus://player/request/screen_mode_change";
    String ON_SCREEN_MODE_CHANGED = "kubus://player/notification/on_screen_mode_changed";
    String ON_SCREEN_LOCK_STATE_CHANGED = "kubus://player/notification/on_screen_lock_state_changed";
    /**
     * Plugin creation has begin and finish notifications, plus ON_PLUGIN_CREATED in the singular.
     */
    String ON_PLUGINS_CREATE_BEGIN = "kubus://player/notification/on_plugins_create_begin";
    String ON_PLUGINS_CREATE_FINISH = "kubus://player/notification/on_plugins_create_finish";
    String ON_PLUGIN_CREATED = "kubus://player/notification/on_plugin_created";
    /**
     * Both init keys sit under notification/ even though their names lack the ON_ prefix the other
     * notifications use.
     */
    String INIT_PLAYER = "kubus://player/notification/init_player";
    String INIT_PLAYER_VIEW = "kubus://player/notification/init_player_view";
    String ON_AD_CONNECT_DELAY = "kubus://player/notification/on_ad_connect_delay";
    String ON_VIDEO_CONNECT_DELAY = "kubus://player/notification/on_video_connect_delay";
    String ON_AD302_DELAY = "kubus://player/notification/on_ad302_delay";
    String ON_VIDEO302_DELAY = "kubus://player/notification/on_video302_delay";
    String ON_DROP_VIDEO_FRAMES = "kubus://player/notification/on_drop_video_frames";
    String ON_CHANGE_QUALITY = "kubus://player/notification/on_change_quality";
    /**
     * This request key ends in player_cover, the same text as PlayerLayerTags.PLAYER_COVER, but
     * the full strings differ because this one carries the URI prefix.
     */
    String PLAYER_COVER = "kubus://player/request/player_cover";
    String ON_PLUGIN_ENABLE = "kubus://player/notification/on_plugin_enable";
    String ON_PLUGIN_DISABLE = "kubus://player/notification/on_plugin_disable";
    String ON_SUBTITLE_UPDATE = "kubus://player/notification/on_subtitle_update";
    String ON_SUBTITLE_SWITCH_CHANGED = "kubus://player/notification/on_subtitle_switch_changed";
    String ON_SCREENSHOT_FINISHED = "kubus://player/notification/on_screenshot_finished";
    String ON_SCREENSHOT_PROGRESS_UPDATE = "kubus://player/notification/on_screenshot_progress_update";
    String ON_SCREENSHOT_ERROR = "kubus://player/notification/on_screenshot_error";
    String REQUEST_PLAYER_TOP_BTN = "kubus://player/notification/request_player_top_btn";
    /**
     * Quality has a request key here, CHANGE_VIDEO_QUALITY, and separate notifications
     * ON_CHANGE_QUALITY, ON_NOTIFY_CHANGE_VIDEO_QUALITY, ON_QUALITY_CHANGE_SUCCESS and
     * ON_QUALITY_SMOOTH_CHANGE_FAIL.
     */
    String CHANGE_VIDEO_QUALITY = "kubus://player/request/change_video_quality";
    /**
     * Interactive video uses two requests, preloading branches and switching one branch, and its
     * own completion notification; the path text "branchs" is part of the key and must be kept as
     * written.
     */
    String PRELOAD_INTERACTIVE_VIDEO_BRANCHS = "kubus://player/request/preload_interactive_video_branchs";
    String SWITCH_INTERACTIVE_VIDEO_BRANCH = "kubus://player/request/switch_interactive_video_branch";
    String ON_INTERACTIVE_VIDEO_PLAYER_COMPLETION = "kubus://player/notification/on_interactive_video_player_completion";

    /**
     * Common prefix of every other key here; for example, PLAYER_BASE_URI + "request/hide_control"
     * equals HIDE_CONTROL.
     */
    String PLAYER_BASE_URI = "kubus://player/";

    /**
     * Request-flow notifications: a new request, video info success or failure, a separate success
     * key for Youku video info, preparing, and the real video start.
     */
    String ON_NEW_REQUEST = "kubus://player/notification/on_new_request";
    String ON_GET_VIDEO_INFO_SUCCESS = "kubus://player/notification/on_get_video_info_success";
    String ON_GET_YOUKU_VIDEO_INFO_SUCCESS = "kubus://player/notification/on_get_youku_video_info_success";
    String ON_GET_VIDEO_INFO_FAILED = "kubus://player/notification/on_get_video_info_failed";
    String ON_PLAYER_PREPARING = "kubus://player/notification/on_player_preparing";
    String ON_REAL_VIDEO_START = "kubus://player/notification/on_real_video_start";

    /**
     * The keys from here to the end are notifications for player info, start, pause, seek-to and
     * replay; of these, only replay also has a request key, REQUEST_PLAYER_REPLAY.
     */
    String ON_PLAYER_INFO = "kubus://player/notification/on_player_info";

    String ON_PLAYER_START = "kubus://player/notification/on_player_start";

    String ON_PLAYER_PAUSE = "kubus://player/notification/on_player_pause";

    String ON_PLAYER_SEEK_TO = "kubus://player/notification/on_player_seek_to";

    String ON_PLAYER_REPLAY = "kubus://player/notification/on_player_replay";
}
