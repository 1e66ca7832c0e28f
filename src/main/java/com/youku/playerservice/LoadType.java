package com.youku.playerservice;

/**
 * @description: 初始化加载类型
 */
public class LoadType {
    /**
     * 正常加载
     */
    public static final String LOAD_NORMAL = "normal_load";
    /**
     * 连播预加载
     */
    public static final String LOAD_LIANBO_PRELOAD = "lianbo_preload";
    /**
     * 历史预加载
     */
    public static final String LOAD_HISTORY_PRELOAD = "history_preload";
    /**
     * 秒播ups预加载
     */
    public static final String LOAD_MIAOBO_UPS_PRELOAD = "miaobo_ups_preload";
}
