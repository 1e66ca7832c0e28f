package com.youku.oneplayer.api.keys;

/**
 * 播放器手势事件
 *
 */
public interface GestureEvents extends KubusConstants {

    /**
     * Every gesture key below begins with this prefix, and all use the notification type.
     */
    String GESTURE_PREFIX = "kubus://gesture/";

    String ON_SINGLE_TAP = "kubus://gesture/notification/on_gesture_single_tap";

    String ON_DOUBLE_TAP = "kubus://gesture/notification/on_gesture_double_tap";
    String ON_LONG_PRESS = "kubus://gesture/notification/on_gesture_long_press";
    String ON_SCROLL = "kubus://gesture/notification/on_gesture_scroll";
    String ON_SCROLL_START = "kubus://gesture/notification/on_gesture_scroll_start";
    String ON_SCROLL_END = "kubus://gesture/notification/on_gesture_scroll_end";
    String ON_TOUCH = "kubus://gesture/notification/on_gesture_ontouch";
    String ON_SCALE_END = "kubus://gesture/notification/on_gesture_scale_end";

}
