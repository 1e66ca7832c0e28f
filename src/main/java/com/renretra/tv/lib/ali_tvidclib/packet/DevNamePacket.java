/*
 * Packet body carrying a device name wrapped in a JSON object under the key dev_name.
 * param_preEncode builds that JSON text into paramJson, which param_length and param_encode then
 * read, so it has to run first. param_decode reads the string back and parses the name out of it.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class DevNamePacket extends IdcBasePacket {

    public String devName;
    private String paramJson;

    private String logTag() {
        return LogEx.tag(this);
    }

    public DevNamePacket() {
        super(11000);
    }

    @Override
    public void param_preEncode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dev_name", devName);
        } catch (JSONException e) {
            LogEx.error(logTag(), "JSONException: " + e);
            // A JSON failure stops encoding with an unchecked exception instead of leaving
            // paramJson unset or holding an earlier value.
            throw new RuntimeException(e);
        }
        paramJson = jsonObject.toString();
    }

    @Override
    public int param_length() {
        return BufferCodec.stringSize(paramJson);
    }

    @Override
    public void param_encode(ByteBuffer buf) {
        BufferCodec.putString(paramJson, buf);
    }

    @Override
    public boolean param_decode(ByteBuffer buf) {
        boolean bSuccess = true;
        paramJson = BufferCodec.getString(buf);
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            // getString throws when dev_name is absent, which turns into a false result from
            // decode.
            devName = jsonObject.getString("dev_name");
        } catch (JSONException e) {
            LogEx.error(logTag(), "JSONException: " + e);
            bSuccess = false;
        }
        return bSuccess;
    }

    @Override
    public String param_toString() {
        return "dev name: "+devName;
    }
}
