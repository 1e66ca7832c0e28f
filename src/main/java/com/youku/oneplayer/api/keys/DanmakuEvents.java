package com.youku.oneplayer.api.keys;

/**
 * 播放器对外的 Event
 *
 */
public interface DanmakuEvents extends KubusConstants {

    // 隐藏弹幕占位view的事件
    String HOLDER_HIDE = "kubus://danmaku/notification/danmaku_holder_hide";
    // 初始化弹幕占位view的事件
    String HOLDER_INIT = "kubus://danmaku/notification/danmaku_holder_init";
    // 弹幕前缀
    String DANMAKU_PREFIX = "kubus://danmaku/";
    // 获取弹幕控制器的事件
    String GET_MANAGER = "kubus://danmaku/notification/get_danmaku_manager";
    // 显示弹幕占位view的事件
    String HOLDER_SHOW = "kubus://danmaku/notification/danmaku_holder_show";
    // 获取弹幕快照事件
    String GET_SHOT = "kubus://danmaku/notification/get_danmaku_shot";
    // 弹幕按钮是否可用的事件
    String BTN_ENABLE_UPDATE = "kubus://danmaku/notification/danmaku_btn_enable_update";
    // 弹幕按钮状态改变的事件
    String BTN_STATE_UPDATE = "kubus://danmaku/notification/danmaku_btn_state_update";
    // 输入弹幕相关的事件
    String UPDATE_WORD_VIEW = "kubus://danmaku/notification/update_danmaku_word_view";
    // 打开弹幕的事件
    String OPEN = "kubus://danmaku/request/danmaku_open";
    // 弹幕输入框状态初始化的事件
    String WORD_VIEW_STATE_INIT = "kubus://danmaku/notification/danmaku_word_view_state_init";
    // 关闭弹幕的事件
    String CLOSE = "kubus://danmaku/request/danmaku_close";
    // 显示弹幕引导输入框提示事件
    String NOTICE_WORD_VIEW_SHOW = "kubus://danmaku/notification/notice_danmaku_word_view_show";
    // 隐藏弹幕引导输入框提示事件
    String NOTICE_WORD_VIEW_HIDE = "kubus://danmaku/notification/notice_danmaku_word_view_hide";
    // 弹幕活动view状态初始化的事件
    String ACTIVITY_VIEW_STATE_INIT = "kubus://danmaku/notification/danmaku_activity_view_state_init";
    // 显示弹幕活动面板按钮和气泡的事件
    String ACTIVITY_PANEL_BTN_AND_BUBBLE_SHOW = "kubus://danmaku/notification/danmaku_activity_panel_btn_and_bubble_show";
    // 弹幕活动按钮状态改变的事件
    String ACTIVITY_BTN_STATE_CHANGED = "kubus://danmaku/notification/danmaku_activity_btn_state_changed";

    /**
     * Like the view-state keys above, a notification.
     */
    String UPDATE_SCENARIO_POINT = "kubus://danmaku/notification/update_danmaku_scenario_point";
}
