/*
 * Sends a property key and value after the CmdRespIdPacket fields, as one JSON string. Each method
 * runs the superclass step first, so encode and decode keep the same byte order. param_preEncode
 * must run before param_length and param_encode, which read its cached JSON. Decoding requires
 * both JSON fields.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  发送属性信息
 *
 *  SetPropPacket
 */
public class SetPropPacket extends CmdRespIdPacket {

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

    public SetPropPacket() {
        super(21200);
    }

    @Override
    public void param_preEncode() {
        super.param_preEncode();
        JSONObject jmsg = new JSONObject();
        try {
            // org.json omits a null value; since param_decode requires both keys, a packet sent
            // with a null key or value fails when decoded by this class.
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
        // Stops before the JSON when the inherited fields fail to decode.
        if (!super.param_decode(buf)) { return false; }
        json = BufferCodec.getString(buf);

        boolean ret = true;
        try {
            JSONObject jmsg = new JSONObject(json);
            // getString fails if either key is absent and the decode returns false, though propKey
            // may already hold the new key.
            propKey     = jmsg.getString("prop_key");
            propVal     = jmsg.getString("prop_val");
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
