// Stand-in for the passport SDK's com.youku.usercenter.passport.result.UserInfo: the signed-in
// user as PassportManager hands it out.
package com.youku.usercenter.passport.result;

public class UserInfo {
    public String mUid;
    public String mNickName;
    public String mAvatarUrl;
}
