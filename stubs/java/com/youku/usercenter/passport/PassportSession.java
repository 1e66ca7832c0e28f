// Stand-in for the passport SDK's session: the context it runs in, where the last sign-in was asked
// from, and a recommended login, which opens the stand-in sign-in screen.
package com.youku.usercenter.passport;

import android.content.Context;
import android.os.Bundle;

public class PassportSession {
    private static final PassportSession INSTANCE = new PassportSession();

    public static PassportSession getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return PassportManager.getInstance().getApplicationContext();
    }

    public String getFrom() {
        return PassportManager.getInstance().getFrom();
    }

    public void recommendLogin(Bundle args) {
        String from = args != null ? args.getString("from") : null;
        PassportManager.getInstance().startLoginActivity(getContext(), from);
    }
}
