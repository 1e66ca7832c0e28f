/*
 * Packet body holding a key and an opaque byte array: the key travels inside a JSON string under
 * ddhparamkey, followed by the bytes written by BufferCodec. param_preEncode must run before
 * param_length and param_encode, because both read paramJson and only it (or a decode) fills that
 * field. Decoding succeeds only if the JSON parses, the key is non-empty and the byte array comes
 * back non-null.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class DdhParamPacket extends IdcBasePacket {

    public String ddhParamKey;
    public byte[] ddhParam;
    private String paramJson;

    private String logTag() {
        return LogEx.tag(this);
    }

    public DdhParamPacket() {
        super(11100);
    }

    @Override
    public void param_preEncode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ddhparamkey", ddhParamKey);
        } catch (JSONException e) {
            LogEx.error(logTag(), "JSONException: " + e);
            throw new RuntimeException(e);
        }
        paramJson = jsonObject.toString();
    }

    @Override
    public int param_length() {
        // Sum of both encoded parts, in the same order param_encode writes them.
        return BufferCodec.stringSize(paramJson) + BufferCodec.byteArraySize(ddhParam);
    }

    @Override
    public void param_encode(ByteBuffer buf) {
        BufferCodec.putString(paramJson, buf);
        BufferCodec.putBytes(ddhParam, buf);
    }

    @Override
    public boolean param_decode(ByteBuffer buf) {
        boolean bSuccess = false;
        paramJson = BufferCodec.getString(buf);
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            ddhParamKey = jsonObject.getString("ddhparamkey");
            // An empty key is rejected here; a missing key already makes getString throw into the
            // catch below.
            if (! StringUtils2.isNotEmpty(ddhParamKey)) {
                LogEx.error(logTag(), "null ddh param key");
                return bSuccess;
            }
        } catch (JSONException e) {
            LogEx.error(logTag(), "JSONException: "+e);
            return bSuccess;
        }

        // The bytes are read only after the JSON checks pass, so a bad key leaves the buffer
        // positioned just past the string.
        ddhParam = BufferCodec.getBytes(buf);
        if (null == ddhParam) {
            LogEx.error(logTag(), "null ddh param");
            return bSuccess;
        }

        bSuccess = true;
        return bSuccess;
    }

    @Override
    public String param_toString() {
        // -1 marks a missing array, so it shows differently from an empty one, which prints 0.
        int lenParam = ddhParam != null ? ddhParam.length : -1;
        return "key:" + ddhParamKey + ", param len: " + lenParam;
    }
}
