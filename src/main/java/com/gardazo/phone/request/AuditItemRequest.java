/*
 * Request body for one audit item: toJson writes auditState, countByPage, id and ccode under keys
 * matching the field names. isValid always returns true, and the constructor marks the request as
 * needing login and a signature.
 */
package com.gardazo.phone.request;

import com.alibaba.fastjson.JSONObject;

public class AuditItemRequest extends BaseRequest {
    public String ccode;
    public int auditState;
    public long id;
    public int countByPage;

    @Override public boolean isValid() {
        return true;
    }

    @Override public JSONObject toJson() {
        JSONObject object = new JSONObject();
        object.put("auditState", auditState);
        object.put("countByPage", countByPage);
        object.put("id", id);
        object.put("ccode", ccode);
        return object;
    }

    public AuditItemRequest() {
        this.requireLogin = true;
        this.requireSign = true;
    }
}
