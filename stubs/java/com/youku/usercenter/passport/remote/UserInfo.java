// Stand-in for the passport SDK's com.youku.usercenter.passport.remote.UserInfo, as api.Passport
// hands it out.
package com.youku.usercenter.passport.remote;

public class UserInfo {
    public String mUid;
    public String mNickName;
}
