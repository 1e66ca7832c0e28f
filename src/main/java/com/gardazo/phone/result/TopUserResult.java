/*
 * Same shape as TopGoodsResult but for users: each group pairs a time interval string with
 * TopContent entries from topIncomeUserDtoList.
 */
package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * TopUserResult 金主榜结果对象
 */
public class TopUserResult extends Result {
    @JSONField(name = "topUserWrapDtoList")
    public ArrayList<TopUserItem> mTopUserResult;

    public static class TopUserItem {
        @JSONField(name = "timeInterval")
        public String mTimeInterval;

        @JSONField(name = "topIncomeUserDtoList")
        public ArrayList<TopContent> mTopUsers;
    }
}
