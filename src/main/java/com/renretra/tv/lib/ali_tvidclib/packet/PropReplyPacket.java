/*
 * Carries a property key and value after the CmdReqIdPacket fields, as one JSON string. Each
 * method runs the superclass step before its own, so encode and decode keep the same byte order.
 * param_preEncode must run before param_length and param_encode, which read the JSON it caches.
 * Decoding treats both JSON fields as optional.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  回复属性信息的请求
 *
 *  PropReplyPacket
 */
public class PropReplyPacket extends CmdReqIdPacket {

    private String json;

    /**
     * 属性的key
     */
    public String propKey;

    /**
     * 属性的val
     */
    public String propVal;

    private String logTag() {
        return LogEx.tag(this);
    }

    public PropReplyPacket() {
        super(21300);
    }

    @Override
    public void param_preEncode() {
        super.param_preEncode();
        JSONObject jmsg = new JSONObject();
        try {
            // org.json leaves a null key or value out of the JSON, and param_decode here then
            // yields an empty string for it.
            jmsg.put("prop_key", propKey);
            jmsg.put("prop_val", propVal);
        } catch (JSONException e) {
            LogEx.e(logTag(),  "JSONException: " + e);
            // A JSON error is rethrown unchecked, so no packet is built without its text.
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
        // Stops before the JSON when the inherited fields fail to decode.
        if (!super.param_decode(buf)) { return false; }
        json = BufferCodec.getString(buf);

        boolean ret = true;
        try {
            JSONObject jmsg = new JSONObject(json);
            // Missing fields become empty strings, so only malformed JSON returns false.
            propKey     = jmsg.optString("prop_key", "");
            propVal     = jmsg.optString("prop_val", "");
        } catch (JSONException e) {
            LogEx.e(logTag(),  "JSONException: " + e);
            ret = false;
        }
        return ret;
    }

    @Override
    public String param_toString() {
        return super.param_toString()
            + ", key: " + propKey + ", val: " + propVal;
    }
}
