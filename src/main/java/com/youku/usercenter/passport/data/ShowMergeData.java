/*
 * Carries the merge choices as a Parcelable: four TokenItem lists for the text and portrait
 * fields, five SNSMergeData lists with one per social site, and the merged membership. Every list
 * is written with writeTypedList and rebuilt with createTypedArrayList through its element
 * CREATOR. For that reason the constructor and writeToParcel must keep the same order across all
 * eleven fields. A null list is written as a negative count and read back as null, while an empty
 * list comes back empty.
 */
package com.youku.usercenter.passport.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What a merge can keep: for each field the values found on the accounts, each with the token
 * that picks it, and the merged membership (mVipExpireTime in seconds).
 */
public class ShowMergeData implements Parcelable {

    /**
     * Each list holds the different values found on the merged accounts for one field; a merge
     * picks one of them by sending its token.
     */
    public ArrayList<TokenItem> mNickNames;

    public ArrayList<TokenItem> mMobiles;

    public ArrayList<TokenItem> mEmailAddresses;

    public ArrayList<TokenItem> mPortraitUrls;

    /**
     * One list per social site: qzone, sina, wechat, taobao and alipay.
     */
    public ArrayList<SNSMergeData> mQzoneList;

    public ArrayList<SNSMergeData> mSinaList;

    public ArrayList<SNSMergeData> mWechatList;

    public ArrayList<SNSMergeData> mTaobaoList;

    public ArrayList<SNSMergeData> mAlipayList;

    public boolean mHasVip;

    /**
     * This value is in seconds, so it must be multiplied by 1000 to become a Java millisecond
     * time; for example, 86400 becomes 86400000.
     */
    public long mVipExpireTime;

    /**
     * A field value and the token that picks it.
     */
    public static class TokenItem implements Parcelable {

        public String mData;

        public String mToken;

        public TokenItem() {
        }

        /**
         * Reads mData and then mToken, the order writeToParcel writes them.
         */
        protected TokenItem(Parcel in) {
            mData = in.readString();
            mToken = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mData);
            dest.writeString(mToken);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TokenItem> CREATOR = new Creator<TokenItem>() {
            @Override
            public TokenItem createFromParcel(Parcel in) {
                return new TokenItem(in);
            }

            @Override
            public TokenItem[] newArray(int size) {
                return new TokenItem[size];
            }
        };
    }

    public ShowMergeData() {
    }

    protected ShowMergeData(Parcel in) {
        // The reads must follow the write order exactly: the four TokenItem lists, then the five
        // social lists, then the membership flag and expiry. A wrong CREATOR or a changed order
        // misreads every field after it.
        mNickNames = in.createTypedArrayList(TokenItem.CREATOR);
        mMobiles = in.createTypedArrayList(TokenItem.CREATOR);
        mEmailAddresses = in.createTypedArrayList(TokenItem.CREATOR);
        mPortraitUrls = in.createTypedArrayList(TokenItem.CREATOR);
        mQzoneList = in.createTypedArrayList(SNSMergeData.CREATOR);
        mSinaList = in.createTypedArrayList(SNSMergeData.CREATOR);
        mWechatList = in.createTypedArrayList(SNSMergeData.CREATOR);
        mTaobaoList = in.createTypedArrayList(SNSMergeData.CREATOR);
        mAlipayList = in.createTypedArrayList(SNSMergeData.CREATOR);
        // The flag travels as an int, where any nonzero value means true.
        mHasVip = in.readInt() != 0;
        mVipExpireTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mNickNames);
        dest.writeTypedList(mMobiles);
        dest.writeTypedList(mEmailAddresses);
        dest.writeTypedList(mPortraitUrls);
        dest.writeTypedList(mQzoneList);
        dest.writeTypedList(mSinaList);
        dest.writeTypedList(mWechatList);
        dest.writeTypedList(mTaobaoList);
        dest.writeTypedList(mAlipayList);
        dest.writeInt(mHasVip ? 1 : 0);
        dest.writeLong(mVipExpireTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShowMergeData> CREATOR = new Creator<ShowMergeData>() {
        @Override
        public ShowMergeData createFromParcel(Parcel in) {
            return new ShowMergeData(in);
        }

        @Override
        public ShowMergeData[] newArray(int size) {
            return new ShowMergeData[size];
        }
    };
}
