/*
 * Defines the page identifiers for usage tracking and the tracker interface for recording page
 * entries and control, custom and page events with optional properties.
 */
package com.yunos.tvhelper.support.api;

import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.util.Properties;

public class UtPublic {
    public static enum UtPage {
        NONE,
        RC_KEYPAD,
        PROJ_TIPS,
        PROJ_DEVPICKER,
        DEBUG,

        ;

        /** 容错处理, 避免 valueOf 程序崩溃 */
        public static @Nullable UtPage safeValueOf(String v) {
            UtPage ret = null;

            if (StringUtils2.isNotEmpty(v)) {
                for (UtPage one : UtPage.values()) {
                    if (one.name().equalsIgnoreCase(v)) {
                        ret = one;
                        break;
                    }
                }
            }

            return ret;
        } // safeValueOf
    }

    public static interface UtTracker {
        /** 进入页面 */
        public void enterPage(Object activityObj);

        /** 以指定的 UT 页面类型进入页面 */
        public void enterPageAs(Object activityObj, UtPage page);

        /** 控件事件 */
        public void ctrlClicked(String ctrlName, @Nullable Properties prop);

        /** 控件曝光事件 */
        public void ctrlExposed(String ctrlName, @Nullable Properties prop);

        /** 自定义事件， 按需使用 */
        public void customEvent(String eventName, @Nullable Properties prop);

        public void pageEvent(String eventName, @Nullable Properties prop);

    } // UtTracker
}
