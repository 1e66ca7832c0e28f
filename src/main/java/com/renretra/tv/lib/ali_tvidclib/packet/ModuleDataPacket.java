/*
 * Sends a module ID in a JSON string keyed "mid", followed by raw user bytes that run to the end
 * of the buffer with no length prefix. param_preEncode must run before param_length and
 * param_encode: it caches the JSON and rewinds userData so that its remaining bytes are the whole
 * payload. param_decode takes every byte left after the JSON as user data.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个模块的数据
 * <p>
 * ModuleDataPacket
 */
public class ModuleDataPacket extends IdcBasePacket {

    private String json;

    /**
     * 模块ID
     */
    public int moduleId;

    /**
     * 用户自定义数据
     */
    public ByteBuffer userData;

    private String logTag() {
        return LogEx.tag(this);
    }

    public ModuleDataPacket() {
        super(20100);
    }

    @Override
    public void param_preEncode() {


        JSONObject jmsg = new JSONObject();
        try {
            jmsg.put("mid", moduleId);
        } catch (JSONException e) {
            LogEx.e(logTag(), "JSONException: " + e);
            throw new RuntimeException(e);
        }
        json = jmsg.toString();
        // userData must be set before encoding. Rewinding resets its position to 0, so the payload
        // is counted from the start even if it was read before.
        userData.rewind();
    }

    @Override
    public int param_length() {
        return BufferCodec.stringSize(json)
                + userData.remaining();
    }

    @Override
    public void param_encode(ByteBuffer buf) {
        BufferCodec.putString(json, buf);
        // put moves userData's position to its limit, so encoding again without param_preEncode
        // writes no user bytes.
        buf.put(userData);
    }

    @Override
    public boolean param_decode(ByteBuffer buf) {
        json = BufferCodec.getString(buf);

        boolean ret = true;
        try {
            JSONObject jmsg = new JSONObject(json);
            moduleId = jmsg.getInt("mid");
        } catch (JSONException e) {
            LogEx.e(logTag(), "JSONException: " + e);
            ret = false;
        }

        if (ret) {
            // Everything after the JSON becomes user data, since the user bytes carry no length of
            // their own.
            userData = ByteBuffer.allocate(buf.remaining());
            // Copies straight from buf's backing array, starting at its position, so buf must be
            // array-backed; userData's position stays 0.
            System.arraycopy(buf.array(), buf.position(), userData.array(), 0, userData.capacity());
            if (userData.remaining() > 0) {
                // Moves buf past the copied bytes, to its limit.
                buf.position(buf.position() + userData.remaining());
            } else {
                //userData没信息
                LogEx.e(logTag(), "empty user data buf");
                // A packet whose JSON is not followed by any byte fails the decode.
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public String param_toString() {
        // -1 marks a packet with no user data buffer.
        int drem = userData != null ? userData.remaining() : -1;
        return "Module ID: " + moduleId + ", data len: " + drem;
    }
}
