/*
 * Detail-group URIs, each built by appending a request path to DETAIL_PREFIX, so every key here
 * uses the request type. They cover the report page and button, custom image, share, loading, buy,
 * H5 views, more, interests, red packets and prize info.
 */
package com.youku.oneplayer.api.keys;

/**
 * 播放器对外的 Event
 *
 */
public interface DetailEvents extends KubusConstants {

    String DETAIL_PREFIX = "kubus://detail/";

    //播放页页面请求展示举报页面
    String SHOW_DETAIL_REPORT_PAGE             = DETAIL_PREFIX + "request/request_show_detail_report_page";

    //播放页面请求是否应该显示举报按钮
    String SHOULD_SHOW_REPORT_BTN              = DETAIL_PREFIX + "request/request_should_show_report_btn";

    String PLAYER_CUSTOM_IMG = DETAIL_PREFIX + "request/request_player_custom_img";

    String PREVENT_SHARE_SHOW = DETAIL_PREFIX + "request/request_prevent_share_show";

    //详情页转发按钮逻辑判断
    String SHARE_SHOW = DETAIL_PREFIX + "request/request_share_show";

    String WATCH_SOMEONE_SHOW = DETAIL_PREFIX + "request/request_watch_someone_show";

    String HIDE_LOADING                        = DETAIL_PREFIX + "request/request_hide_loading";

    String BUY_SHOW                            = DETAIL_PREFIX + "request/request_buy_show";

    //小H5是否显示
    String SMALL_H5_SHOW                            = DETAIL_PREFIX + "request/request_small_h5_show";

    //全屏H5是否显示
    String FULLSCREEN_H5_SHOW                            = DETAIL_PREFIX + "request/request_fullscreen_h5_show";

    //更多是否展示
    String MORE_SHOW                            = DETAIL_PREFIX + "request/request_more_show";

    /**
     * From here on the final segment drops the request_ word, e.g. SHOW_INTERESTS_VIEW ends in
     * show_interests_view.
     */
    String SHOW_INTERESTS_VIEW = DETAIL_PREFIX + "request/show_interests_view";

    String RED_PACKETS_SHOW = DETAIL_PREFIX + "request/red_packets_show";

    String GET_FULLSCREEN_H5_FRAGMENT = DETAIL_PREFIX + "request/get_fullscreen_h5_fragment";

    String GET_PLAYER_PRIZE_ACCESS_INFO = DETAIL_PREFIX + "request/get_player_prize_access_info";

    String PLAYER_PRIZE_LIST_INFO = DETAIL_PREFIX + "request/get_player_prize_list_info";

    String GET_PLAYER_TMALL_NIGHT_INFO = DETAIL_PREFIX + "request/get_player_tmall_night_info";

}
