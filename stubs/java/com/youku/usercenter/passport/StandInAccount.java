// Stand-in for an account of the passport service: what the stand-in PassportManager keeps of each
// account it knows (tests and the stand-in sign-in screen add them).
package com.youku.usercenter.passport;

import java.util.LinkedHashMap;
import java.util.Map;

public class StandInAccount {
    public String userKey;
    public String nickname;
    public String mobile;
    public String email;
    public String portrait;
    /** Member until this time, in seconds; 0 for no membership. */
    public long vipExpireTime;
    /** Bound social accounts: site code ("qzone", "sina", "wechat", "taobao", "alipay") to nickname. */
    public final Map<String, String> sns = new LinkedHashMap<String, String>();

    public StandInAccount(String userKey, String nickname) {
        this.userKey = userKey;
        this.nickname = nickname;
    }
}
