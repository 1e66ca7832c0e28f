/*
 * Holds one social account that a merge can keep: its nickname, its portrait and the token that
 * picks it. It is parcelled as three strings in a fixed order, and the parcel constructor reads
 * them back in that same order.
 */
package com.youku.usercenter.passport.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A social account bound to one of the accounts being merged.
 */
public class SNSMergeData implements Parcelable {

    public String mNickName;

    public String mPortrait;

    /**
     * mToken is the value a merge request sends to pick this account.
     */
    public String mToken;

    public SNSMergeData() {
    }

    protected SNSMergeData(Parcel in) {
        mNickName = in.readString();
        mPortrait = in.readString();
        mToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNickName);
        dest.writeString(mPortrait);
        dest.writeString(mToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SNSMergeData> CREATOR = new Creator<SNSMergeData>() {
        @Override
        public SNSMergeData createFromParcel(Parcel in) {
            return new SNSMergeData(in);
        }

        @Override
        public SNSMergeData[] newArray(int size) {
            return new SNSMergeData[size];
        }
    };
}
