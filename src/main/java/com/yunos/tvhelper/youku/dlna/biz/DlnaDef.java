/*
 * Holds shared constants and value types: a default port, the kinds of evidence that mark a
 * projection as successful, and a discovery result record.
 */
package com.yunos.tvhelper.youku.dlna.biz;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropertiesUtils;

import java.util.Properties;

public class DlnaDef {

    public static final int DEFAULT_PORT = 10000;

    public static enum ProjSuccReason {
        PROG,
        STAT,
    }

    public static class DiscoverInfo {
        public int retCode, source;
        public String uuid, url, extraMsg;

        /**
         * Two infos count as equal when their fastjson serializations match ignoring case. So
         * field values that differ only in letter case still compare equal.
         */
        @Override
        public boolean equals(Object other) {
            if (other == null) {
                return false;
            } else if (this == other) {
                return true;
            } else if (!(other instanceof DiscoverInfo)) {
                return false;
            }

            return JSON.toJSONString(this)
                    .equalsIgnoreCase(JSON.toJSONString(other));
        }

        /**
         * Maps each field to a discover_-prefixed key, with the two numeric codes written as
         * decimal strings.
         */
        public Properties toProperties() {
            return PropertiesUtils.putPairs(new Properties(),
                    "discover_retcode", String.valueOf(retCode),
                    "discover_source", String.valueOf(source),
                    "discover_uuid", uuid,
                    "discover_url", url,
                    "discover_extramsg", extraMsg);
        }
    }

}
