/*
 * Holds one video or story record that fastjson parses from server JSON, and lets it pass between
 * Android components as a Parcel. The JSONField names map server keys onto the fields. The
 * protected Parcel constructor reads the same values in the same order that writeToParcel writes
 * them. CREATOR is how the platform rebuilds an instance from a Parcel. The fields inherited from
 * Result, plus mUserName, mUserAvatarUrl and mYoukuVideoId, are not in the parcel, so a copy
 * rebuilt through CREATOR has them at their defaults.
 */
package com.gardazo.phone.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ContentItem extends Result implements Parcelable {
    @JSONField(name = "id")
    public long mId;

    @JSONField(name = "overtureTitle")
    public String mStoryTitle;

    @JSONField(name = "videoTitle")
    public String mVideoTitle;

    @JSONField(name = "videoThumb")
    public String mVideoSnapShot;

    @JSONField(name = "nickname")
    public String mUserName;

    @JSONField(name = "profileUrl")
    public String mUserAvatarUrl;

    @JSONField(name = "youkuVid")
    public String mYoukuVideoId;

    @JSONField(name = "contactWay")
    public String mContact;

    @JSONField(name = "shootPlaceType")
    public String mTakePlaceType;//0:境外 1 国内

    @JSONField(name = "shootAddress")
    public String mAddress;

    @JSONField(name = "shootPlace")
    public String mTakePlace;

    @JSONField(name = "shootTime")
    public long mTakeTime;

    @JSONField(name = "overtureFile")
    public String mStoryUrl;

    @JSONField(name = "videoDescription")
    public String mVideoDesc;

    @JSONField(name = "overtureDescription")
    public String mStoryDesc;

    @JSONField(name = "videoFile")
    public String mOssVideoId;

    @JSONField(name = "videoDuration")
    public long mVideoDuration;

    @JSONField(name = "videoState")
    public String mVideoState;

    @JSONField(name = "fullName")
    public String mFullName;

    /**
     * The offer and remuneration values are floats here, while the home page types carry
     * finalOffer as a String.
     */
    @JSONField(name = "firstOffer")
    public float mFirstOffer;

    @JSONField(name = "finalOffer")
    public float mFinalOffer;

    @JSONField(name = "expectedRemuneration")
    public float mExpectedRemuneration;

    @JSONField(name = "refer")
    public String mStoryRefer;

    @JSONField(name = "showStatus")
    public String mShowState;

    @JSONField(name = "auditState")
    public int mAuditState;

    @JSONField(name = "gmtCreate")
    public long mCreateTime;

    @JSONField(name = "auditTime")
    public long mAuditTime;

    public ContentItem() {

    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A Parcel carries no
     * keys, so reordering one side alone shifts every later value. For example, moving the
     * mTakeTime read after mStoryUrl would make it read string data as a long.
     */
    protected ContentItem(Parcel in) {
        mId = in.readLong();
        mStoryTitle = in.readString();
        mVideoTitle = in.readString();
        mVideoSnapShot = in.readString();
        mContact = in.readString();
        mTakePlaceType = in.readString();
        mAddress = in.readString();
        mTakePlace = in.readString();
        mTakeTime = in.readLong();
        mStoryUrl = in.readString();
        mVideoDesc = in.readString();
        mStoryDesc = in.readString();
        mOssVideoId = in.readString();
        mVideoDuration = in.readLong();
        mVideoState = in.readString();
        mFullName = in.readString();
        mFirstOffer = in.readFloat();
        mFinalOffer = in.readFloat();
        mExpectedRemuneration = in.readFloat();
        mStoryRefer = in.readString();
        mShowState = in.readString();
        mAuditState = in.readInt();
        mCreateTime = in.readLong();
        mAuditTime = in.readLong();
    }

    /**
     * Writes the parcel layout, a fixed sequence of longs, strings, floats and one int that the
     * Parcel constructor mirrors. Any field added here must be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mStoryTitle);
        dest.writeString(mVideoTitle);
        dest.writeString(mVideoSnapShot);
        dest.writeString(mContact);
        dest.writeString(mTakePlaceType);
        dest.writeString(mAddress);
        dest.writeString(mTakePlace);
        dest.writeLong(mTakeTime);
        dest.writeString(mStoryUrl);
        dest.writeString(mVideoDesc);
        dest.writeString(mStoryDesc);
        dest.writeString(mOssVideoId);
        dest.writeLong(mVideoDuration);
        dest.writeString(mVideoState);
        dest.writeString(mFullName);
        dest.writeFloat(mFirstOffer);
        dest.writeFloat(mFinalOffer);
        dest.writeFloat(mExpectedRemuneration);
        dest.writeString(mStoryRefer);
        dest.writeString(mShowState);
        dest.writeInt(mAuditState);
        dest.writeLong(mCreateTime);
        dest.writeLong(mAuditTime);
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this static CREATOR by name when unparceling. createFromParcel delegates
     * to the Parcel constructor, and newArray lets typed ContentItem arrays be allocated.
     */
    public static final Creator<ContentItem> CREATOR = new Creator<ContentItem>() {
        @Override
        public ContentItem createFromParcel(Parcel in) {
            return new ContentItem(in);
        }

        @Override
        public ContentItem[] newArray(int size) {
            return new ContentItem[size];
        }
    };
}
