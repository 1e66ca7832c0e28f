/*
 * Wraps two SharedPreferences files for the app: a "forever" file kept across upgrades, and a
 * "version" file wiped whenever the app version code changes. init() creates the singleton. Field
 * initializers open both files before the constructor runs checkAppVersion. The put and get
 * helpers take an editor or prefs object explicitly, so the caller picks the file and must apply
 * or commit editors itself; only remove applies its own change. The encrypt flags only add a
 * suffix to the key and leave the value unchanged.
 */
package com.yunos.tvhelper.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.lego.LegoApp;

public class PreferenceStore {
    public static void init() {
        Preconditions.checkNotEmptyFlag(null == PreferenceStore.instance);
        PreferenceStore.instance = new PreferenceStore();
    }

    /**
     * The singleton is detached before its preference references are dropped, so getInstance fails
     * from this point on.
     */
    public static void release() {
        if (null != PreferenceStore.instance) {
            final PreferenceStore t = PreferenceStore.instance;
            PreferenceStore.instance = null;
            t.clearPrefs();
        }
    }

    public static PreferenceStore getInstance() {
        Preconditions.checkNotEmptyFlag(null != PreferenceStore.instance);
        return PreferenceStore.instance;
    }

    public static boolean isInitialized() {
        return null != PreferenceStore.instance;
    }

    /**
     * The field initializers have already run, so versionPrefs is available to checkAppVersion.
     */
    private PreferenceStore() {
        checkAppVersion();
    }

    private void clearPrefs() {
        foreverPrefs = null;
        versionPrefs = null;
    }

    @NonNull
    public SharedPreferences getForeverPrefs() {
        return foreverPrefs;
    }

    @NonNull
    public SharedPreferences.Editor getForeverEditor() {
        // Each call returns a new Editor, and its changes take effect only when apply or commit is
        // called on that editor.
        return foreverPrefs.edit();
    }

    @NonNull
    public SharedPreferences getVersionPrefs() {
        return versionPrefs;
    }

    @NonNull
    public SharedPreferences.Editor getVersionEditor() {
        return versionPrefs.edit();
    }

    /**
     * value must be non-empty. Example: key "token" with encrypt true is stored under
     * "token_encrypt", with the value unchanged.
     */
    public void putString(final SharedPreferences.Editor editor, final String key, final String value, final boolean encrypt) {
        Preconditions.checkNotEmptyFlag(null != editor);
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(key));
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(value));

        editor.putString(encrypt ? toEncryptedKey(key) : key, value);
    }

    /**
     * decrypt must match the encrypt flag used on put; otherwise the other key is read and
     * defValue is returned.
     */
    public String getString(final SharedPreferences prefs, final String key, final String defValue, final boolean decrypt) {
        Preconditions.checkNotEmptyFlag(null != prefs);
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(key));
        Preconditions.checkNotEmptyFlag(null != defValue);

        return prefs.getString(decrypt ? toEncryptedKey(key) : key, defValue);
    }

    public void putInt(final SharedPreferences.Editor editor, final String key, final int value) {
        Preconditions.checkNotEmptyFlag(null != editor);
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(key));
        editor.putInt(key, value);
    }

    public int getInt(final SharedPreferences prefs, final String key, final int defValue) {
        Preconditions.checkNotEmptyFlag(null != prefs);
        return prefs.getInt(key, defValue);
    }

    public void putBoolean(final SharedPreferences.Editor editor, final String key, final boolean boolVal) {
        Preconditions.checkNotEmptyFlag(null != editor);
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(key));
        editor.putBoolean(key, boolVal);
    }

    public boolean getBoolean(final SharedPreferences prefs, final String key, final boolean defValue) {
        Preconditions.checkNotEmptyFlag(null != prefs);
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Unlike the put helpers, this opens its own editor and applies the removal at once.
     */
    public void remove(final SharedPreferences prefs, final String key, final boolean encKey) {
        Preconditions.checkNotEmptyFlag(null != prefs);
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(key));

        final String targetKey = encKey ? toEncryptedKey(key) : key;

        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(targetKey);
        editor.apply();
    }

    /**
     * There are no precondition checks here; with encKey true, an empty key still trips
     * toEncryptedKey's check.
     */
    public boolean contains(final SharedPreferences prefs, final String key, final boolean encKey) {
        final String targetKey = encKey ? toEncryptedKey(key) : key;
        return prefs.contains(targetKey);
    }

    /**
     * Example file name: "PreferenceStore-<package>-forever". The runtime class name and the
     * package keep it apart from other stores.
     */
    private String buildKey(final String keyInfix) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(keyInfix));
        return getClass().getSimpleName() + "-" + LegoApp.getApplication().getPackageName() + "-" + keyInfix;
    }

    /**
     * With default 0, the first launch differs from any non-zero version code and stamps the
     * version file. Example: stored 0, current 12 → version file cleared, 12 written. An upgrade
     * also removes the three DLNA history keys from the forever file.
     */
    private void checkAppVersion() {
        final int spVer = getVersionPrefs().getInt(PreferenceStore.APP_VER_KEY, 0);
        LogEx.i(getTag(), "sp ver: " + spVer + ", app ver: " + LegoApp.getVersionCode());

        // clear version-ed sp when the app version changed

        if (spVer != LegoApp.getVersionCode()) {
            LogEx.w(getTag(), "clear version sp");

            SharedPreferences.Editor editor = getVersionEditor();
            // SharedPreferences performs clear() before the other edits in the same editor, so the
            // version stamp written next survives.
            editor.clear();
            editor.putInt(PreferenceStore.APP_VER_KEY, LegoApp.getVersionCode());
            editor.apply();

            editor = getForeverEditor();
            editor.remove("dlna_history_devs");
            editor.remove("dlna_history_devs_1");
            editor.remove("dlna_history_devs_2");
            editor.apply();
        }
    }

    private String toEncryptedKey(final String key) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(key));
        return key + "_encrypt";
    }

    private String getTag() {
        return LogEx.tag(this);
    }

    private static PreferenceStore instance;

    /**
     * Initialized in declaration order before the constructor body, which depends on both files
     * being open.
     */
    private SharedPreferences foreverPrefs = LegoApp.getApplication().getSharedPreferences(
            buildKey("forever"), Context.MODE_PRIVATE);

    private SharedPreferences versionPrefs = LegoApp.getApplication().getSharedPreferences(
            buildKey("version"), Context.MODE_PRIVATE);

    /**
     * Stored in the version file, so the clear in checkAppVersion is always followed by rewriting
     * it.
     */
    private static final String APP_VER_KEY = "_app_ver";
}
