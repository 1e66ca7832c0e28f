package com.youku.oneplayer.api.keys;

/**
 * 广告相关播放器事件
 *
 */
public interface AdvertisementEvents extends KubusConstants {

    /**
     * Every key below begins with this prefix.
     */
    String AD_PREFIX                 = "kubus://advertisement/";

    String IS_MID_AD_SHOWING         = "kubus://advertisement/request/is_mid_ad_showing";
    String IS_AD_SHOWING             = "kubus://advertisement/request/is_ad_showing";

    String HIDE_SCENE_AD             = "kubus://advertisement/request/hide_scene_ad";
    String SHOW_IMAGE_AD             = "kubus://advertisement/request/show_image_ad";

    String PAUSE_NO_AD               = "kubus://advertisement/request/pause_no_ad";
    String HIDE_PAUSE_AD           = "kubus://advertisement/request/hide_pause_ad";

    /**
     * The three keys here are notifications, unlike the requests around them.
     */
    String ON_PLAY_AD_ERROR          = "kubus://advertisement/notification/on_play_ad_error";
    String AD_SKIP_CLICK             = "kubus://advertisement/notification/ad_skip_click";
    String IMAGE_AD_SHOWING          = "kubus://advertisement/notification/image_ad_showing";

    String REQUEST_AD_VISIBILITY     = "kubus://advertisement/request/request_ad_visibility";

    String PAUSE_INTERACTIVE_AD      = "kubus://advertisement/request/pause_interactive_ad";

    String IS_MID_AD_AFTER_END_NO_SEEK = "kubus://advertisement/request/is_mid_ad_after_end_no_seek";

    /**
     * IS_CONTENT_AD and IS_CONTENT_AD_RESULT are separate requests with separate paths; a handler
     * for one does not see the other.
     */
    String IS_CONTENT_AD               = "kubus://advertisement/request/is_content_ad";
    String HIDE_IMAGE_AD               = "kubus://advertisement/request/hide_image_ad";
    //是否贴片广告
    String IS_CONTENT_AD_RESULT               = "kubus://advertisement/request/is_content_ad_result";

    String SET_INVESTIGATE_AD_HIDE             = "kubus://advertisement/request/set_investigate_ad_hide";

    String QUALITY_AD_SHOW_ABLE = "kubus://advertisement/request/quality_ad_show_able";

    //广告状态变化通知
    String AD_STATE_CHANGE         = "kubus://advertisement/notification/ad_state_change";

}
