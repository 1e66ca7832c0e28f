/*
 * Carries a launch request whose three fields travel as one JSON string. param_preEncode builds
 * the JSON from launchType, action and extraStr, and the length and encode hooks write that string
 * with BufferCodec. Decoding reads the string back and rebuilds the fields, turning a missing key,
 * a bad launch type or an empty action into a false result.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch an activity or service
 *
 */
public class IdcPacket_Cmd_LaunchSth extends IdcBasePacket {
    public enum IdcCmd_LaunchType {
        @Deprecated
        activity,
        service,
        activity_new
    }

    /**
     * Sent as its enum ordinal, so it must be set before encoding, and the constant order is part
     * of the wire format.
     */
    public IdcCmd_LaunchType launchType;

    /**
     * Must be non-empty for a decode to succeed.
     */
    public String action;

    public String extraStr;

    // ---------------------------------------------------------------------
    // internal

    private String tag3() {return LogEx.tag(this);}


    /**
     * The encoded information, equals to launchType, action, extraStr
     * Need to encode to message buffer
     * and need to decode from message buffer
     */
    private String json;

    // ------------------------------------------------------------

    public IdcPacket_Cmd_LaunchSth() {
        super(20400);
    }

    @Override
    public void param_preEncode() {
        JSONObject obj = new JSONObject();
        try {
            // Ordinals map activity to 0, service to 1 and activity_new to 2.
            obj.put("launch_type", launchType.ordinal());
            obj.put("action", action);
            obj.put("extra_str", extraStr);

        } catch (JSONException e) {
            LogEx.error(tag3(), "JSONException: " + e);
            throw new RuntimeException(e);
        }

        json = obj.toString();
    }

    @Override
    public int param_length() {
        return BufferCodec.stringSize(json);
    }

    @Override
    public void param_encode(ByteBuffer data) {
        BufferCodec.putString(json, data);
    }

    @Override
    public boolean param_decode(ByteBuffer data) {
        boolean fine = true;

        // Reads from just after the header, where the base decode left the position.
        json = BufferCodec.getString(data);

        do {
            try {
                JSONObject obj = new JSONObject(json);
                int val;

                val = obj.getInt("launch_type");
                try {
                    // An out-of-range index, such as 5 with three constants, is rethrown as a
                    // JSONException so it follows the same failure path.
                    launchType = IdcCmd_LaunchType.values()[val];
                } catch (Exception e) {
                    throw new JSONException("invalid launch_type val: " + val);
                }

                action = obj.getString("action");
                if (!StringUtils2.isNotEmpty(action)) {
                    throw new JSONException("null action");
                }

                // getString fails when the key is absent, so extra_str is required.
                extraStr = obj.getString("extra_str");



            } catch (JSONException e) {
                LogEx.error(tag3(), "JSONException: " + e);
                fine = false;
                break;
            }

            fine = true;
            break;
        } while (true);

        return fine;
    }

    @Override
    public String param_toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("launch type: " + launchType);
        sb.append(", action: [" + action + "]");
        sb.append(", extra: [" + extraStr + "]");

        return sb.toString();
    }
}
