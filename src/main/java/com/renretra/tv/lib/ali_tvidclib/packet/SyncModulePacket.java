/*
 * Encodes a module ID as the only field of a JSON object keyed "mid", and the JSON string is the
 * whole body. param_preEncode caches the text that param_length and param_encode read, so it must
 * run before them; param_decode parses it back.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向某个模块发起同步
 * SyncModulePacket
 */
public class SyncModulePacket extends IdcBasePacket {

    private String json;

    /**
     * 模块ID
     */
    public int moduleId;

    private String logTag() {
        return LogEx.tag(this);
    }

    public SyncModulePacket() {
        super(20200);
    }

    @Override
    public void param_preEncode() {
        JSONObject jmsg = new JSONObject();
        try {
            jmsg.put("mid", moduleId);
        } catch (JSONException e) {
            LogEx.e(logTag(), "JSONException: " + e);
            // Encoding failures are rethrown unchecked rather than reported through a return
            // value.
            throw new RuntimeException(e);
        }
        json = jmsg.toString();
    }

    @Override
    public int param_length() {
        // The body is just the JSON string, exactly as param_encode writes it.
        return BufferCodec.stringSize(json);
    }

    @Override
    public void param_encode(ByteBuffer buf) {
        BufferCodec.putString(json, buf);
    }

    @Override
    public boolean param_decode(ByteBuffer buf) {
        json = BufferCodec.getString(buf);

        boolean ret = true;
        try {
            JSONObject jmsg = new JSONObject(json);
            // getInt fails when "mid" is missing or not a number; the decode then returns false
            // and moduleId stays unchanged.
            moduleId = jmsg.getInt("mid");
        } catch (JSONException e) {
            LogEx.e(logTag(), "JSONException: " + e);
            ret = false;
        }
        return ret;
    }

    @Override
    public String param_toString() {
        return "syn to module ID: " + moduleId;
    }

}
