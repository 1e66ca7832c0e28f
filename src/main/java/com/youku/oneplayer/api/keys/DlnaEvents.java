package com.youku.oneplayer.api.keys;

/**
 * 播放器组件 dlna 相关播放器事件
 *
 */
public interface DlnaEvents extends KubusConstants {

    /**
     * DLNA 前缀
     */
    String DLNA_PREFIX = "kubus://dlna/";

    /**
     * DLNA 请求展示小屏
     */
    String SHOW_SMALL = "kubus://dlna/notification/request_dlna_show_small";

    /**
     * DLNA 请求展示全屏
     */
    String SHOW_FULLSCREEN = "kubus://dlna/notification/request_dlna_show_fullscreen";

    /**
     * DLNA 请求投屏
     */
    String PROJECTION = "kubus://dlna/notification/request_dlna_projection";

    /**
     * DLNA 请求切换清晰度
     */
    String CHANGE_DEFINITION = "kubus://dlna/notification/request_dlna_change_definition";

    /**
     * DLNA 请求展示清晰度
     */
    String SHOW_DEFINITION = "kubus://dlna/notification/request_dlna_show_definition";

    /**
     * DLNA 请求切换播放暂停状态
     */
    String TOGGLE_PLAY_PAUSE_STATUS = "kubus://dlna/request/toggle_dlna_play_pause_status";

    /**
     * DLNA 显示通知
     */
    String SHOW_NOTIFY_TIP = "kubus://dlna/notification/show_dlna_notify_tip";

    /**
     * DLNA 是否支持弹幕
     */
    String ON_DANMAKU_ABILITY = "kubus://dlna/notification/on_dlna_danmaku_ability";

    /**
     * DLNA 模式变化
     */
    String ON_MODE_CHANGE = "kubus://dlna/notification/on_dlna_mode_change";

    /**
     * DLNA 切换画质通知
     */
    String ON_CHANGE_QUALITY2 = "kubus://dlna/notification/on_change_dlna_quality";

}
