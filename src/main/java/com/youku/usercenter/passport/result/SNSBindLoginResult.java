package com.youku.usercenter.passport.result;

/**
 * Result of binding a social account and logging in. For a bind exchange it names the account
 * (masked) and the social nickname already bound to it.
 */
public class SNSBindLoginResult extends LoginResult {

    public String mHiddenPassport;

    public String mBindedSNSNickname;
}
