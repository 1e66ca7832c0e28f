/*
 * Carries a local upload record between Android components as a Parcel. It has no JSON mapping and
 * does not extend Result. writeToParcel and the Parcel constructor must walk the fields in the
 * same order, which differs from the declaration order below, and CREATOR rebuilds instances from
 * a Parcel.
 */
package com.gardazo.phone.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * UploadObjectInfo
 */
public class UploadObjectInfo implements Parcelable {
    /**
     * Defaults to -1 until set, and the parcel carries whatever value is set unchanged.
     */
    public long mId = -1;
    public String mTitle;
    public String mDesc;
    public int mAreaType = 1;//1 表示国内 0 表示国外
    public String mCity;
    public long mDate;
    public String mVideoPath;
    public String mWebDisk;
    public String mName;
    public String mContact;
    public double mPrice;
    public String mRef;
    public String mUUID;
    public int mContentType;//0 表示 story ,1 表示 video
    public int mType;
    public String mVideoSnapShot;
    public int mStatus;
    public String mError;
    public String mUserId;
    public int mErrorType;
    public String mExtend_1;
    public String mExtend_2;
    public String mExtend_3;
    public long mCreateTime;
    public long mUpdateTime;

    public UploadObjectInfo() {
    }

    /**
     * The reads follow writeToParcel, not the field list: mVideoSnapShot comes right after
     * mVideoPath, mWebDisk after mPrice, and mUUID after mUpdateTime. Many neighbouring fields are
     * both strings, so a swapped pair such as mName and mContact would not fail but would silently
     * exchange values.
     */
    protected UploadObjectInfo(Parcel in) {
        mId = in.readLong();
        mTitle = in.readString();
        mDesc = in.readString();
        mAreaType = in.readInt();
        mCity = in.readString();
        mDate = in.readLong();
        mVideoPath = in.readString();
        mVideoSnapShot = in.readString();
        mName = in.readString();
        mContact = in.readString();
        mPrice = in.readDouble();
        mWebDisk = in.readString();
        mRef = in.readString();
        mContentType = in.readInt();
        mType = in.readInt();
        mStatus = in.readInt();
        mError = in.readString();
        mUserId = in.readString();
        mErrorType = in.readInt();
        mCreateTime = in.readLong();
        mUpdateTime = in.readLong();
        mUUID = in.readString();
        mExtend_1 = in.readString();
        mExtend_2 = in.readString();
        mExtend_3 = in.readString();
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be written here and read at the same position in the Parcel constructor.
     * A type mismatch, such as a readInt where a long was written, shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mTitle);
        dest.writeString(mDesc);
        dest.writeInt(mAreaType);
        dest.writeString(mCity);
        dest.writeLong(mDate);
        dest.writeString(mVideoPath);
        dest.writeString(mVideoSnapShot);
        dest.writeString(mName);
        dest.writeString(mContact);
        dest.writeDouble(mPrice);
        dest.writeString(mWebDisk);
        dest.writeString(mRef);
        dest.writeInt(mContentType);
        dest.writeInt(mType);
        dest.writeInt(mStatus);
        dest.writeString(mError);
        dest.writeString(mUserId);
        dest.writeInt(mErrorType);
        dest.writeLong(mCreateTime);
        dest.writeLong(mUpdateTime);
        dest.writeString(mUUID);
        dest.writeString(mExtend_1);
        dest.writeString(mExtend_2);
        dest.writeString(mExtend_3);
    }

    public static final Creator<UploadObjectInfo> CREATOR = new Creator<UploadObjectInfo>() {
        @Override
        public UploadObjectInfo createFromParcel(Parcel in) {
            return new UploadObjectInfo(in);
        }

        @Override
        public UploadObjectInfo[] newArray(int size) {
            return new UploadObjectInfo[size];
        }
    };
}
