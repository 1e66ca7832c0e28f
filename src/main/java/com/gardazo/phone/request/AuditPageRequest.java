/*
 * Request body for one page of audit results, filtered by auditState: toJson sends auditState,
 * countByPage and page. It always passes isValid and requires login and a signature.
 */
package com.gardazo.phone.request;

import com.alibaba.fastjson.JSONObject;

public class AuditPageRequest extends BaseRequest {
    public int auditState;
    public int countByPage;
    public int page;

    @Override public boolean isValid() {
        return true;
    }

    @Override public JSONObject toJson() {
        JSONObject object = new JSONObject();
        object.put("auditState", auditState);
        object.put("countByPage", countByPage);
        object.put("page", page);
        return object;
    }

    public AuditPageRequest() {
        this.requireLogin = true;
        this.requireSign = true;
    }
}
