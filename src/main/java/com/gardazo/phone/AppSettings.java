/*
 * Persists four boolean user preferences in one private SharedPreferences file, reached through a
 * process-wide singleton. Each getter supplies its own default when the key has never been
 * written: Wi-Fi-only play, Wi-Fi-only upload and first launch default to true, and auto-play
 * defaults to false.
 */
package com.gardazo.phone;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppSettings {
  private static final String PREFERENCE_NAME = "gardazo_preference";
  private static final String ONLY_WIFI_PLAY_KEY = "only_wifi_play";
  private static final String AUTO_PLAY_KEY = "auto_play";
  private static final String ONLY_WIFI_UPLOAD_KEY = "only_wifi_upload";
  private static final String IS_FIRST_LAUNCH_KEY = "is_first_launch";

  private SharedPreferences preferences;

  private static AppSettings instance;

  /**
   * synchronized so concurrent first calls create one instance; the context passed on any later
   * call is ignored.
   */
  public static synchronized AppSettings getInstance(Context context) {
    if (instance == null) {
      instance = new AppSettings(context);
    }
    return instance;
  }

  private AppSettings(Context context) {
    // MODE_PRIVATE limits the file to this app.
    preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
  }

  public boolean isOnlyWifiPlay() {
    return preferences.getBoolean(ONLY_WIFI_PLAY_KEY, true);
  }

  public void setOnlyWifiPlay(boolean flag) {
    // apply() updates the in-memory value at once and writes to disk in the background, so a
    // getter called right after already sees the new flag.
    preferences.edit().putBoolean(ONLY_WIFI_PLAY_KEY, flag).apply();
  }

  public boolean isAutoPlay() {
    return preferences.getBoolean(AUTO_PLAY_KEY, false);
  }

  public void setAutoPlay(boolean flag) {
    preferences.edit().putBoolean(AUTO_PLAY_KEY, flag).apply();
  }

  public boolean isOnlyWifiUpload() {
    return preferences.getBoolean(ONLY_WIFI_UPLOAD_KEY, true);
  }

  public void setOnlyWifiUpload(boolean flag) {
    preferences.edit().putBoolean(ONLY_WIFI_UPLOAD_KEY, flag).apply();
  }

  public boolean isFirstLaunch() {
    return preferences.getBoolean(IS_FIRST_LAUNCH_KEY, true);
  }

  public void setFirstLaunch(boolean firstLaunch) {
    preferences.edit().putBoolean(IS_FIRST_LAUNCH_KEY, firstLaunch).apply();
  }
}
