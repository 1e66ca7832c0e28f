// Stand-in for the passport SDK's com.youku.usercenter.passport.PassportManager: one local session,
// signed out until a user signs in through StandInLoginActivity (opened by startLoginActivity).
// Signing in and out sends the local broadcasts AppConstants names.
package com.youku.usercenter.passport;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.gardazo.phone.AppConstants;
import com.youku.usercenter.passport.result.UserInfo;

public class PassportManager {
    private static PassportManager instance;

    private Context context;
    private UserInfo user;

    public static synchronized PassportManager getInstance() {
        if (instance == null) {
            instance = new PassportManager();
        }
        return instance;
    }

    /** Keeps the application context the broadcasts are sent through. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized boolean isLogin() {
        return user != null;
    }

    /** The signed-in user, or an empty one (no uid, no name) while signed out. */
    public synchronized UserInfo getUserInfo() {
        return user != null ? user : new UserInfo();
    }

    public void startLoginActivity(Context context, String from) {
        Intent intent = new Intent(context, StandInLoginActivity.class);
        intent.putExtra("from", from);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called by the stand-in sign-in screen: the name is both the uid and the nick name. */
    void signIn(String name) {
        UserInfo info = new UserInfo();
        info.mUid = name;
        info.mNickName = name;
        synchronized (this) {
            user = info;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AppConstants.passportLoginAction));
    }

    public void logout(String from) {
        synchronized (this) {
            user = null;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AppConstants.passportLogoutAction));
    }

    /** The session as a cookie header value; empty while signed out. */
    public synchronized String getCookie() {
        return user != null ? "uid=" + user.mUid : "";
    }

    /** The local session has no token to renew. */
    public void refreshSToken() {
    }
}
