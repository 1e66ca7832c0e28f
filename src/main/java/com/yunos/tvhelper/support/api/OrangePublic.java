/*
 * Holds remote key/value configuration as typed fields. OrangeConfig2 updates itself from each
 * changed map: string settings are overwritten only when their key is present, and each boolean
 * flag becomes true only when its value parses to exactly 1. OrangeService gives access to the
 * current config object and to per-namespace values. toString reports the fields of the config
 * held by the support service rather than this instance's own fields.
 */
package com.yunos.tvhelper.support.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtils;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OrangePublic {
    private String logTag() {
        return LogEx.tag(this);
    }

    public interface OrangeListener {
        public void onConfigChanged(@NonNull Map<String, String> config);
    }

    public interface OrangeService {
        public OrangeConfig2 getOrangeConfig();

        public String getNamespaceValue(OrangeNamespace namespace);

        public <T extends OrangeListener> T getNamespaceConfig(OrangeNamespace namespace, Class<T> recvCls);
    }

    /** orange 公共参数 */
    public static class OrangeConfig2  implements OrangeListener {
        /**
         * Empty strings are the defaults until a config map supplies the key.
         */
        public String brandingPreStop = "";

        @Override
        public void onConfigChanged(@NonNull Map<String, String> config) {
            // The containsKey check keeps the previous value when the key is missing; a key that
            // is present with a null value sets the field to null.
            if (config.containsKey("branding_pre_stop")) {
                brandingPreStop = config.get("branding_pre_stop");
            }

            if (config.containsKey("branding_url_dlnaopt")) {
                brandingUrlDlnaOpt = config.get("branding_url_dlnaopt");
            }

            if (config.containsKey("branding_use_mp4")) {
                brandingUseMp4 = config.get("branding_use_mp4");
            }

            try {
                // A missing key gives parseInt(null), which throws NumberFormatException, so the
                // flag keeps its previous value; any other number, such as "2", sets it to false.
                needDevDiscoverUt = 1 == Integer.parseInt(config.get("need_dev_discover_ut"));
            } catch (NumberFormatException e) {
                LogEx.e("", "get need_dev_discover_ut failed");
            }

            try {
                ignoreTpReqError = 1 == Integer.parseInt(config.get("ignore_tp_req_error"));
            } catch (NumberFormatException e) {
                LogEx.e("", "get ignore_tp_req_error failed");
            }
        }

        @Override
        public String toString() {
            List<String> list = new LinkedList<String>();

            // Reads through SupportApi from the service's shared config, so the output reflects
            // that object even when toString is called on another instance.
            list.add("branding_pre_stop:" + JsonUtils.parseJsonObject(SupportApi.getSupportBiz().getOrangeService().getOrangeConfig().brandingPreStop));
            list.add("branding_url_dlnaopt:" + JsonUtils.parseJsonObject(SupportApi.getSupportBiz().getOrangeService().getOrangeConfig().brandingUrlDlnaOpt));
            list.add("branding_use_mp4:" + JsonUtils.parseJsonObject(SupportApi.getSupportBiz().getOrangeService().getOrangeConfig().brandingUseMp4));

            list.add("need_dev_discover_ut:" + SupportApi.getSupportBiz().getOrangeService().getOrangeConfig().needDevDiscoverUt);
            list.add("ignore_tp_req_error:" + SupportApi.getSupportBiz().getOrangeService().getOrangeConfig().ignoreTpReqError);

            // Entries are separated by a blank line.
            return TextUtils.join(StringUtils2.LINE_SEPARATOR + StringUtils2.LINE_SEPARATOR, list);
        }

        public String brandingUrlDlnaOpt = "";

        public String brandingUseMp4 = "";

        public boolean needDevDiscoverUt = false;

        public boolean ignoreTpReqError = false;

        @Deprecated
        public boolean legacyEnabled = true;
    }

    /**
     * Each constant pairs a config namespace name with a fully qualified class name stored as a
     * string.
     */
    public enum OrangeNamespace {
        MULTISCREEN(
            "multiscreen_config",
            "com.yunos.tvhelper.support.api.OrangePublic$AppOrangeCfg_multiscreen");

        public final String mNamespace;
        public final String mCls;

        private OrangeNamespace(String namespace, String cls) {
            mNamespace = namespace;
            mCls = cls;
        }
    }
}
