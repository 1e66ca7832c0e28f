package com.youku.usercenter.passport.data;

/**
 * A merge request: the recommendation, the account kept, and the token of the value picked for
 * each field (null when the field has no value to pick).
 */
public class MergeUserData {

    public String mPassport;

    public String mRecommendToken;

    public String mUserKey;

    public String mAvatarToken;

    public String mNicknameToken;

    public String mMobileToken;

    public String mEmailAddressToken;

    public String mQzonePartnerToken;

    public String mSinaPartnerToken;

    public String mWechatPartnerToken;

    public String mTaobaoPartnerToken;

    public String mAlipayPartnerToken;
}
