package com.youku.oneplayer.api.keys;

/**
 * 流量播放模块事件
 *
 */
public interface FlowEvents extends KubusConstants {

    /**
     * Every flow key below begins with this prefix.
     */
    String FLOW_PREFIX = "kubus://flow/";

    /**
     * 中国联通流量提示挂起后开始
     */
    String CHINA_UNICOM_PENDING_START = "kubus://flow/request/china_unicom_pengding_start";

    /**
     * 3g 流量提示挂起后开始
     */
    String PLAY_3G_TIP_PENDING_START = "kubus://flow/request/play_3g_tip_pengding_start";

    /**
     * 中国移动流量提示挂起后开始
     */
    String CHINA_MOBILE_PENDING_START = "kubus://flow/request/china_mobile_pengding_start";

    /**
     * 继续播放
     */
    String PLAY_3G_TIP_CONTINUE_PLAY = "kubus://flow/request/play_3g_tip_continue_play";

    /**
     * 显示 3g 提示对话框
     */
    String SHOW_3G_DATA_TIP = "kubus://flow/request/show_3g_data_tip";

    /**
     * 3g 流量提示挂起播放
     */
    String PLAY_3G_TIP_PENDING = "kubus://flow/notification/play_3g_tip_pending";

    /**
     * 连接 WI-FI 时触发
     */
    String ON_CONNECT_WIFI = "kubus://flow/notification/on_connect_wifi";

    /**
     * 隐藏播放器遮挡层
     */
    String HIDE_PLAYER_COVER = "kubus://flow/request/hide_player_cover";
}
