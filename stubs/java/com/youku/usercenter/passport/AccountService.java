// Stand-in for the passport SDK's account service: no server issues auth codes here, so a login
// by auth code is refused (logged) and the session stays as it is.
package com.youku.usercenter.passport;

import android.content.Context;
import android.util.Log;

public class AccountService {
    public void loginByAuthCode(Context context, String authCode) {
        Log.w("AccountService", "Unknown auth code " + authCode);
    }
}
