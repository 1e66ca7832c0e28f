/*
 * Carries one recommended account between screens as a Parcelable. The parcel constructor must
 * read the plain public fields in exactly the order writeToParcel writes them, and a presence flag
 * guards the optional social account. CREATOR is what Android uses to rebuild the object from a
 * Bundle or Intent.
 */
package com.youku.usercenter.passport.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recommended account as the recommend list shows it. mExpireDate is the member expiry in
 * seconds.
 */
public class PassportMergeData implements Parcelable {

    public String mUserKey;

    public String mPortrait;

    public String mNickName;

    public boolean isMember;

    public String mLoginMobile;

    public String mEmailAddress;

    public long mExpireDate;

    public SNSInfo mSNSInfo;

    /**
     * The social account the recommended account was found by.
     */
    public static class SNSInfo {

        public String mTlsite;

        public String mNickName;
    }

    public PassportMergeData() {
    }

    protected PassportMergeData(Parcel in) {
        mUserKey = in.readString();
        mPortrait = in.readString();
        mNickName = in.readString();
        // The boolean travels as an int, written as 1 for true and 0 for false.
        isMember = in.readInt() != 0;
        mLoginMobile = in.readString();
        mEmailAddress = in.readString();
        mExpireDate = in.readLong();
        // A nonzero flag means writeToParcel found an SNSInfo and wrote its two strings next. A
        // zero flag leaves mSNSInfo null, so a missing social account survives the round trip.
        if (in.readInt() != 0) {
            mSNSInfo = new SNSInfo();
            mSNSInfo.mTlsite = in.readString();
            mSNSInfo.mNickName = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUserKey);
        dest.writeString(mPortrait);
        dest.writeString(mNickName);
        dest.writeInt(isMember ? 1 : 0);
        dest.writeString(mLoginMobile);
        dest.writeString(mEmailAddress);
        dest.writeLong(mExpireDate);
        // The flag must come before the SNSInfo strings so the reader knows whether to consume
        // them. Any change to this order has to be made in the parcel constructor too.
        dest.writeInt(mSNSInfo != null ? 1 : 0);
        if (mSNSInfo != null) {
            dest.writeString(mSNSInfo.mTlsite);
            dest.writeString(mSNSInfo.mNickName);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PassportMergeData> CREATOR = new Creator<PassportMergeData>() {
        @Override
        public PassportMergeData createFromParcel(Parcel in) {
            return new PassportMergeData(in);
        }

        @Override
        public PassportMergeData[] newArray(int size) {
            return new PassportMergeData[size];
        }
    };
}
