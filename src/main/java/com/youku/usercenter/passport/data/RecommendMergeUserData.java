package com.youku.usercenter.passport.data;

/**
 * Asks which values the accounts of a recommendation can keep when merged into mUserKey.
 */
public class RecommendMergeUserData {

    public String mRecommendToken;

    public String mUserKey;
}
