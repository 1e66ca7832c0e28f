/*
 * Holds the wallet overview under fundOverviewDto, with the available balance and total income as
 * doubles plus the user's ytid.
 */
package com.gardazo.phone.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * UserBalanceResult
 */
public class UserBalanceResult extends Result {

    @JSONField(name = "fundOverviewDto")
    public UserBalanceInfo mUserBalanceInfo;

    public static class UserBalanceInfo {
        // 钱包余额
        @JSONField(name = "available")
        public double mBalance;

        // 总收益
        @JSONField(name = "totalIncome")
        public double mTotalBalance;

        /**
         * ytid is a long here, as in TopContent and UserBalanceListInfo.
         */
        @JSONField(name = "ytid")
        public long mUserId;
    }

}
