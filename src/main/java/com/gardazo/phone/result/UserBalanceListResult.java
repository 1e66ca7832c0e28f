/*
 * Holds one page of balance history: the date type and balance type as ints, paging values from
 * hasMore and totalNum, and the fund flow entries.
 */
package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * UserBalanceListResult
 */
public class UserBalanceListResult extends Result {
    @JSONField(name = "dateType")
    public int mDateType;

    @JSONField(name = "hasMore")
    public boolean mHasMore;

    @JSONField(name = "totalNum")
    public int mTotalSize;

    @JSONField(name = "balanceType")
    public int mBalanceType;

    @JSONField(name = "fundFlowDtos")
    public ArrayList<UserBalanceListInfo> mUserBalanceList;

    /**
     * Each entry keeps both a numeric mAmount and a String mShowAmount. The remark key maps to
     * mDesc, and ytid maps to mUserId.
     */
    public static class UserBalanceListInfo {
        @JSONField(name = "afterBalance")
        public double mAfterBalance;

        @JSONField(name = "showAmount")
        public String mShowAmount;

        @JSONField(name = "type")
        public int mType;

        @JSONField(name = "remark")
        public String mDesc;

        @JSONField(name = "createTime")
        public long mTime;

        @JSONField(name = "ytid")
        public long mUserId;

        @JSONField(name = "amount")
        public double mAmount;
    }

}
