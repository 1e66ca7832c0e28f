package com.youku.usercenter.passport;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the way the user last logged in, so that the login screen can offer it first.
 */
public class LoginRecordManager {

    private static final String PREFS_NAME = "passport_login_record";

    private static final String KEY_LAST_LOGIN_TYPE = "last_login_type";

    private final SharedPreferences prefs;

    private LoginRecordManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static LoginRecordManager getInstance(Context context) {
        return new LoginRecordManager(context);
    }

    public void saveLastLoginType(String loginType) {
        prefs.edit().putString(KEY_LAST_LOGIN_TYPE, loginType).apply();
    }

    public void saveLoginType(String loginType) {
        saveLastLoginType(loginType);
    }
}
