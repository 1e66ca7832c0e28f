// Stand-in for the passport SDK's static facade com.youku.usercenter.passport.api.Passport: it
// answers from the one session PassportManager keeps.
package com.youku.usercenter.passport.api;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.remote.UserInfo;

public class Passport {
    public static boolean isLogin() {
        return PassportManager.getInstance().isLogin();
    }

    public static UserInfo getUserInfo() {
        com.youku.usercenter.passport.result.UserInfo user = PassportManager.getInstance().getUserInfo();
        UserInfo info = new UserInfo();
        info.mUid = user.mUid;
        info.mNickName = user.mNickName;
        return info;
    }
}
