// Stand-in for the Ali auth (member) SDK's MemberSDK: hands out its services; only the login
// service, over the stand-in Taobao session, is there.
package com.ali.auth.third.core;

import com.ali.auth.third.login.LoginService;

public class MemberSDK {
    private static final LoginService LOGIN_SERVICE = new LoginService.SessionLoginService();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> cls) {
        return cls == LoginService.class ? (T) LOGIN_SERVICE : null;
    }
}
