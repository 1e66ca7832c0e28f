/*
 * Holds ranking groups, each pairing a time interval string with its list of TopContent entries
 * read from topContentDtoList.
 */
package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * TopGoodsResult 排行榜结果对象
 */
public class TopGoodsResult extends Result {
    @JSONField(name = "topContentWrapDtoList")
    public ArrayList<TopGoodsItem> mTopGoodsResult;

    public static class TopGoodsItem {
        @JSONField(name = "timeInterval")
        public String mTimeInterval;

        @JSONField(name = "topContentDtoList")
        public ArrayList<TopContent> mTopGoods;
    }
}
