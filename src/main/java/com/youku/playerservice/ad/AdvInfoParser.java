package com.youku.playerservice.ad;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.player.log.PlayerLog;

/**
 * Parses the JSON text of the UPS "ad" node.
 */
public class AdvInfoParser {
    /** Null for empty or unreadable text. */
    public static VideoAdvInfo parse(String ad) {
        if (TextUtils.isEmpty(ad)) {
            return null;
        }
        try {
            return JSON.parseObject(ad, VideoAdvInfo.class);
        } catch (Exception e) {
            PlayerLog.error("AdvInfoParser", "bad ad info: " + e);
            return null;
        }
    }
}
