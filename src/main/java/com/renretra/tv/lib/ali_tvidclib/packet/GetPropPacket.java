/*
 * Requests a property get or set: the fields inherited from CmdReqIdPacket come first, followed by
 * a JSON string holding the flag, the key and the value. Each method calls its superclass
 * counterpart before handling its own JSON, so encode and decode use the same byte order.
 * param_preEncode fills the cached JSON that param_length and param_encode read.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  获取或设置属性的请求
 *
 *  GetPropPacket
 */
public class GetPropPacket extends CmdReqIdPacket {

    private String json;

    /**
     * 属性的key
     */
    public String propKey;

    /**
     * 属性的val
     */
    public String propVal;

    /**
     * 获取属性还是设置属性
     */
    public boolean isGetProp;

    private String logTag() {
        return LogEx.tag(this);
    }

    public GetPropPacket() {
        super(21100);
    }

    @Override
    public void param_preEncode() {
        super.param_preEncode();
        JSONObject jmsg = new JSONObject();
        try {
            jmsg.put("is_get_prop", isGetProp);
            // org.json drops a key whose value is null, so a null propKey or propVal is simply
            // absent from the text.
            jmsg.put("prop_key", propKey);
            jmsg.put("prop_val", propVal);
        } catch (JSONException e) {
            LogEx.e(logTag(),  "JSONException: " + e);
            throw new RuntimeException(e);
        }
        json = jmsg.toString();
    }

    @Override
    public int param_length() {
        return super.param_length()
                + BufferCodec.stringSize(json);
    }

    @Override
    public void param_encode(ByteBuffer buf) {
        super.param_encode(buf);
        BufferCodec.putString(json, buf);
    }

    @Override
    public boolean param_decode(ByteBuffer buf) {
        // If the inherited fields fail to decode, the JSON is not read at all.
        if (!super.param_decode(buf)) { return false; }
        json = BufferCodec.getString(buf);

        boolean ret = true;
        try {
            JSONObject jmsg = new JSONObject(json);
            // Absent fields fall back to defaults: a packet with no "is_get_prop" is treated as a
            // get, and a missing key or value becomes an empty string.
            isGetProp   = jmsg.optBoolean("is_get_prop", true);
            propKey     = jmsg.optString("prop_key", "");
            propVal     = jmsg.optString("prop_val", "");
        } catch (JSONException e) {
            LogEx.e(logTag(),  "JSONException: " + e);
            // Every field is optional, so only unparseable JSON fails here.
            ret = false;
        }
        return ret;
    }

    @Override
    public String param_toString() {
        return super.param_toString()
            + ", is get prop: " + isGetProp + ", key: " + propKey + ", val: " + propVal;
    }
}
