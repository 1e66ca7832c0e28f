package com.youku.usercenter.passport.data;

/**
 * What a login sends: the login type ("userKey" for a recommended account, "passport" for a
 * mobile or email) and its values.
 */
public class LoginData {

    public String mLoginType;

    public String mUserKey;

    public boolean mFromRecommendPage;

    public String mPassport;

    public String mSlideCaptchaSessionId;
}
