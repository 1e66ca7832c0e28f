package com.youku.usercenter.passport.result;

import com.youku.usercenter.passport.data.PassportMergeData;

import java.util.ArrayList;

/**
 * Result of a login. A login that matches several accounts carries them in mRecommendList with the
 * token that names that recommendation.
 */
public class LoginResult extends Result {

    public int mRiskErrorCode;

    public String mRiskUserInterceptorUrl;

    public ArrayList<PassportMergeData> mRecommendList;

    public String mTuserInfoKey;

    public String mRecommendToken;

    public String mTlsite;

    public boolean mShowMerge;

    public boolean mShowCreateNewUser;
}
