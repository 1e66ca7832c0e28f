/*
 * Request body that carries ten publishing fields into JSON: toJson uses each field name as its
 * key except areaType, sent as "areatype", and info, sent as "infro"; renaming a field alone
 * leaves its key unchanged. Always valid; requires login and a signature.
 */
package com.gardazo.phone.request;

import com.alibaba.fastjson.JSONObject;

public class PublishInfoRequest extends BaseRequest {
    public String title;
    public String description;
    public int areaType;
    public String area;
    public String info;
    public long date;
    public String name;
    public String contact;
    public float price;
    public String ref;

    @Override public boolean isValid() {
        return true;
    }

    @Override public JSONObject toJson() {
        JSONObject object = new JSONObject();
        object.put("title", title);
        object.put("description", description);
        object.put("areatype", areaType);
        object.put("area", area);
        object.put("infro", info);
        object.put("date", date);
        object.put("name", name);
        object.put("contact", contact);
        object.put("price", price);
        object.put("ref", ref);
        return object;
    }

    public PublishInfoRequest() {
        this.requireLogin = true;
        this.requireSign = true;
    }
}
