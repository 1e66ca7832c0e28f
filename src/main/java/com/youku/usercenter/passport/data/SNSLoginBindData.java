package com.youku.usercenter.passport.data;

/**
 * What a social bind sends: the bind type ("bindExist", "bindNew" or "bindExchange"), the key of
 * the pending social user, the chosen account and the social site.
 */
public class SNSLoginBindData {

    public String mBindType;

    public String mTuserInfoKey;

    public String mUserKey;

    public String mTlSite;

    public boolean mFromRecommendPage;
}
