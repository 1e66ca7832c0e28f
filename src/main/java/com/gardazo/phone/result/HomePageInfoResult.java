/*
 * Models the home page response: one HomePageInfo under firstPageDto groups a period list, the
 * latest sale, fresh videos, banners and two TopContent ranking lists. Every nested class is a
 * static Serializable member, so fastjson can create each one without an outer instance and the
 * whole tree can be Java-serialized. GlobalConfigResult also reuses BannerItem. As with the other
 * result types, Result's own fields are outside Java serialization and reset to their initial
 * values when an object is read back.
 */
package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * HomePageInfoResult
 */
public class HomePageInfoResult extends Result implements Serializable {
    private static final long serialVersionUID = 7282024003499814279L;

    @JSONField(name = "firstPageDto")
    public HomePageInfo mHomePageInfo;

    public static class HomePageInfo implements Serializable {
        private static final long serialVersionUID = -7964830945433981638L;

        @JSONField(name = "period")
        public ArrayList<Long> mPeriod;

        @JSONField(name = "latestSale")
        public LastSale mLastSale;

        @JSONField(name = "fresh")
        public FreshInfo mFreshInfo;

        @JSONField(name = "banner")
        public Banner mBanner;

        /**
         * mFamousGoods and mFamousPeople both hold TopContent, and each entry's mType tells a
         * video from a user.
         */
        @JSONField(name = "topContents")
        public ArrayList<TopContent> mFamousGoods;

        @JSONField(name = "topIncomeUsers")
        public ArrayList<TopContent> mFamousPeople;
    }

    public static class Banner implements Serializable {
        private static final long serialVersionUID = 4867922730031229803L;
        @JSONField(name = "firstPage")
        public ArrayList<BannerItem> mFirstBanners;

        @JSONField(name = "joinGardazoPage")
        public ArrayList<BannerItem> mJoinBanner;
    }

    /**
     * mVideoId is a long while mStoryId is a String, so an absent video id parses to 0 and an
     * absent story id to null.
     */
    public static class BannerItem implements Serializable {
        private static final long serialVersionUID = -9051242792274875883L;

        @JSONField(name = "type")
        public int mType;

        @JSONField(name = "url")
        public String mImageUrl;

        @JSONField(name = "h5Url")
        public String mJumpUrl;

        @JSONField(name = "videoId")
        public long mVideoId;

        @JSONField(name = "storyId")
        public String mStoryId;
    }

    /**
     * mVideoNum is read separately from mVideoItems, and nothing here forces it to match the list
     * size.
     */
    public static class FreshInfo implements Serializable {
        private static final long serialVersionUID = -8210125131594904836L;

        @JSONField(name = "videoNum")
        public int mVideoNum;

        @JSONField(name = "videoList")
        public ArrayList<VideoItem> mVideoItems;
    }

    /**
     * mOffer is a String here, not the float used by ContentItem, so it holds the value as sent
     * and any arithmetic needs parsing first.
     */
    public static class VideoItem implements Serializable {
        private static final long serialVersionUID = 3598860895215572769L;
        @JSONField(name = "videoId")
        public long mVideoId;
        @JSONField(name = "videoThumb")
        public String mVideoThumb;
        @JSONField(name = "videoTitle")
        public String mTitle;
        @JSONField(name = "videoDuration")
        public long mVideoDuration;
        @JSONField(name = "finalOffer")
        public String mOffer;
    }

    /**
     * Repeats VideoItem's video keys and adds subtitle, avatar, nickname, a long shoot time and a
     * buyer comment.
     */
    public static class LastSale implements Serializable {
        private static final long serialVersionUID = 8058316045532220908L;
        @JSONField(name = "videoId")
        public long mVideoId;
        @JSONField(name = "videoThumb")
        public String mVideoThumb;
        @JSONField(name = "videoTitle")
        public String mTitle;
        @JSONField(name = "subTitle")
        public String mSubTitle;
        @JSONField(name = "finalOffer")
        public String mOffer;
        @JSONField(name = "avatarUrl")
        public String mAvatar;
        @JSONField(name = "nickName")
        public String mNickName;
        @JSONField(name = "shootTime")
        public long mShootTime;
        @JSONField(name = "buyerComment")
        public String mComment;
    }
}
