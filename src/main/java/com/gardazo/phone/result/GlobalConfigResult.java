/*
 * Holds app-wide configuration parsed by fastjson under the globalConfig key: an area list,
 * accepted extensions, banner lists and several link strings. The result and its nested static
 * classes implement Serializable, so the whole graph can be written with Java serialization.
 * Result itself does not implement it, so on deserialization its no-arg constructor runs and the
 * result code goes back to ERROR_UNKNOWN with no server message.
 */
package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * GlobalConfigResult
 */
public class GlobalConfigResult extends Result implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = -4412210098053865502L;
    @JSONField(name = "globalConfig")
    public GlobalConfigInfo mGlobalConfigInfo;

    public static class GlobalConfigInfo implements Serializable {
        private static final long serialVersionUID = 8353818137454553063L;

        @JSONField(name = "area")
        public Area mArea;

        @JSONField(name = "extensionList")
        public ArrayList<String> mVideoTypes;

        @JSONField(name = "topGoodsList")
        public String mTopGoodsList;

        @JSONField(name = "topUserList")
        public String mTopUserList;

        /**
         * The banner lists reuse HomePageInfoResult.BannerItem, which is also Serializable, as
         * every element in this graph must be.
         */
        @JSONField(name = "firstPage")
        public ArrayList<HomePageInfoResult.BannerItem> mFirstBanners;

        @JSONField(name = "joinGardazoPage")
        public ArrayList<HomePageInfoResult.BannerItem> mJoinBanner;

        @JSONField(name = "individualPage")
        public ArrayList<HomePageInfoResult.BannerItem> mIndividualPageBanner;

        @JSONField(name = "gardazoUserProtocol")
        public String mGardazoUserProtocol;

        @JSONField(name = "privacyPolicy")
        public String mPrivacyPolicy;

        @JSONField(name = "legalList")
        public String mLegalList;

        @JSONField(name = "helpAndFeedback")
        public String mHelpAndFeedback;

        @JSONField(name = "accountSecurityUrl")
        public String mAccountSecurityUrl;
    }

    public static class Area implements Serializable {
        private static final long serialVersionUID = -8739199942927102332L;
        @JSONField(name = "country")
        public ArrayList<String> mCountry;
        /**
         * The province key fills mCity.
         */
        @JSONField(name = "province")
        public ArrayList<String> mCity;
    }
}
