// Stand-in for the passport SDK's account service: logs in with an auth code that the stand-in
// PassportManager issued for one of its accounts.
package com.youku.usercenter.passport;

import android.content.Context;
import android.util.Log;

public class AccountService {
    public void loginByAuthCode(Context context, String authCode) {
        if (!PassportManager.getInstance().loginByAuthCode(authCode)) {
            Log.w("AccountService", "Unknown auth code " + authCode);
        }
    }
}
