// Stand-in for fastjson's JSONArray: a list of parsed JSON values.
package com.alibaba.fastjson;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {
    public JSONObject getJSONObject(int index) {
        return (JSONObject) get(index);
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
