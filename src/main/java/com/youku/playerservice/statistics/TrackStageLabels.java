/*
 * Holds Chinese display labels for the playback stages, from the detail page and player load
 * through ad and video-info requests to video loading.
 */
package com.youku.playerservice.statistics;

/**
 * 播放过程各阶段的标签常量
 */
public class TrackStageLabels {
    public static final String PAGE_DETAIL = "详情页";
    public static final String PLAYER_LOAD = "播放器加载";
    public static final String REQUEST_PRE_AD = "请求前贴广告";
    public static final String PRE_AD_LOAD = "前贴广告加载";
    public static final String REQUEST_VIDEO_INFO = "请求视频信息";
    public static final String VIDEO_LOAD = "视频加载";
}
