/*
 * Holds the app configuration as a JSON object that is read once, when init() creates the
 * singleton. The constructor first tries the bundled asset tvhelper_cfg.json, then a file of the
 * same name at the external storage root. In both sources only the sub-object keyed by this app's
 * package name is kept. The typed getters look a value up by enum constant name and fall back to
 * that constant's default. release() drops the singleton, after which getInstance fails its
 * precondition check until init runs again.
 */
package com.yunos.tvhelper.utils.cfg;

import android.Manifest;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renretra.tv.lib.ali_tvsharelib.all.callback.PermissionChecker;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.lego.LegoApp;

public class AppCfgs {
    /**
     * Each constant's name is its JSON key, and its default is kept as text that the chosen getter
     * parses.
     */
    public enum AppCfgKey {
        /**
         * Development mode
         */
        DEV_MODE("false"),

        /**
         * Test dev ip
         */
        TEST_DEV_IP(""),

        /**
         * DLNA discover by SSDP
         */
        DLNA_DISCOVER_BY_SSDP("true"),

        /**
         * DLNA discover by recent
         */
        DLNA_DISCOVER_BY_RECENT("true"),

        /**
         * Force use mp4
         */
        FORCE_USE_MP4("false");

        /**
         * getBoolean reads this with Boolean.parseBoolean, so only "true" (ignoring case) gives
         * true.
         */
        public final String mDefValue;

        AppCfgKey(final String cfgDefValue) {
            mDefValue = cfgDefValue;
        }
    }

    private AppCfgs() {
        // External storage is read only when the asset is missing or unreadable or has no entry
        // for this package.
        if (!loadFromAppDir()) {
            loadFromExternalStorage();
        }

        // If neither source gave a config, an empty object makes every getter return its key's
        // default.
        if (null == cfg) {
            cfg = new JSONObject();
        }
        LogEx.i(getTag(), "cfg: " + cfg.toString());

        // Must follow the null guard, because isDevMode reads cfg.
        LogEx.setVerbose(isDevMode());
    }

    private void onRelease() {
    }

    /**
     * A missing key comes back as null, and a value that fastjson cannot convert throws
     * JSONException, which is swallowed; both cases use the default. Example: {"DEV_MODE":true}
     * gives true, while a missing DEV_MODE parses "false" and gives false.
     */
    public boolean getBoolean(final AppCfgKey key) {
        Boolean ret = null;

        try {
            ret = cfg.getBoolean(key.name());
        } catch (final JSONException e) {
        }

        return null != ret ? ret : Boolean.parseBoolean(key.mDefValue);
    }

    /**
     * An absent value or an empty string both fall back to the enum default.
     */
    public String getString(final AppCfgKey key) {
        String value = null;
        try {
            value = cfg.getString(key.name());
        } catch (final JSONException e) {
        }
        return StringUtils2.isNotEmpty(value) ? value : key.mDefValue;
    }

    /**
     * A missing or non-numeric value falls back to parsing the default, which must itself be
     * numeric.
     */
    public int getInt(final AppCfgKey key) {
        Integer ret = null;

        try {
            ret = cfg.getInteger(key.name());
        } catch (NumberFormatException | JSONException e) {
        }

        // Force use default
        if (null == ret) {
            try {
                ret = Integer.parseInt(key.mDefValue);
            } catch (final NumberFormatException e) {
                Preconditions.checkTrue("default value must be a number: " + e.toString(),
                        false);
            }
        }

        return ret;
    }

    /**
     * Calling init twice fails the precondition because instance is already set.
     */
    public static void init() {
        Preconditions.checkNotEmptyFlag(null == instance);
        instance = new AppCfgs();
    }

    /**
     * The field is cleared before onRelease, so getInstance already fails during teardown; a
     * second call does nothing.
     */
    public static void release() {
        if (null != instance) {
            final AppCfgs t = instance;
            instance = null;
            t.onRelease();
        }
    }

    public static AppCfgs getInstance() {
        Preconditions.checkNotEmptyFlag(null != instance);
        return instance;
    }

    public static boolean isInitialized() {
        return null != instance;
    }

    public boolean isDevMode() {
        return getBoolean(AppCfgKey.DEV_MODE);
    }

    private boolean loadFromAppDir() {
        boolean ok = false;

        final String text = StringUtils2.readAsset(LegoApp.getApplication(), CFG_FILE_NAME);
        if (!StringUtils2.isNotEmpty(text)) {
            LogEx.w(getTag(), "load failed");
        } else if (!parseConfig(text)) {
            LogEx.w(getTag(), "analyze cfg failed");
        } else {
            ok = true;
        }

        return ok;
    }

    private boolean loadFromExternalStorage() {
        boolean ok = false;

        // Without READ_EXTERNAL_STORAGE the file is not read at all and the method returns false.
        if (!PermissionChecker.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            LogEx.w(getTag(), "permission not allowed");
        } else {
            final String text
                    = StringUtils2.readFile(LegoApp.getApplication(),
                    Environment.getExternalStorageDirectory() + "/" + CFG_FILE_NAME);
            if (!StringUtils2.isNotEmpty(text)) {
                LogEx.w(getTag(), "load failed");
            } else if (!parseConfig(text)) {
                LogEx.w(getTag(), "analyze cfg failed");
            } else {
                ok = true;
            }
        }

        return ok;
    }

    /**
     * The file's top-level keys are package names, and only this app's entry becomes cfg. Example:
     * {"<package>": {"DEV_MODE": true}}. Returns false when parsing throws or when that entry is
     * absent, because getJSONObject then yields null.
     */
    private boolean parseConfig(final String configData) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(configData));

        LogEx.i(getTag(), "hit");

        try {
            final JSONObject json = JSON.parseObject(configData);
            cfg = json.getJSONObject(LegoApp.getApplication().getPackageName());
        } catch (final JSONException e) {
            LogEx.w(getTag(), "no cfg for " + LegoApp.getApplication().getPackageName() + ", " + e.toString());
        }

        return null != cfg;
    }

    private String getTag() {
        return LogEx.tag(this);
    }

    private static final String CFG_FILE_NAME = "tvhelper_cfg.json";
    private static AppCfgs instance;
    /**
     * Stays null until a parse succeeds; after the constructor it is never null.
     */
    private JSONObject cfg;
}
