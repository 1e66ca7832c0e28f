/*
 * Request body for one page of balance records, filtered by dateType and balanceType: toJson sends
 * those two plus countByPage and page under their field names. Always valid; requires login and a
 * signature.
 */
package com.gardazo.phone.request;

import com.alibaba.fastjson.JSONObject;

public class PageBalanceRequest extends BaseRequest {
    public int dateType;
    public int balanceType;
    public int countByPage;
    public int page;

    @Override public boolean isValid() {
        return true;
    }

    @Override public JSONObject toJson() {
        JSONObject object = new JSONObject();
        object.put("dateType", dateType);
        object.put("balanceType", balanceType);
        object.put("countByPage", countByPage);
        object.put("page", page);
        return object;
    }

    public PageBalanceRequest() {
        this.requireLogin = true;
        this.requireSign = true;
    }
}
