/*
 * Carries a login request as a single JSON string, built from the public fields in param_preEncode
 * and written with BufferCodec. Decoding is lenient: name and client_type are required, the
 * version and device name fall back to defaults, and a missing or out-of-range login type becomes
 * UNKNOWN.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class IdcPacket_LoginReq extends IdcBasePacket {
    public String name;
    public int appVerCode;
    public String clientType;
    public String devName;
    /**
     * Login mode; UNKNOWN when not given or out of range.
     * The magic number is only decoded for QRCODE logins.
     */
    public IdcLoginType loginType = IdcLoginType.UNKNOWN;
    /**
     * Always encoded, but on decode it is only read for QRCODE logins; otherwise it keeps its
     * prior value.
     */
    public int loginMagicNumber;

    // ---------------------------------------------------
    // internal

    private String tag4() {return LogEx.tag(this);}


    private String json;

    public IdcPacket_LoginReq() {
        super(10000);
    }

    @Override
    public void param_preEncode() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", name);
            obj.put("app_ver_code", appVerCode);
            obj.put("client_type", clientType);
            obj.put("dev_name", devName);
            // Login type is sent as its ordinal, so UNKNOWN is 0, NORMAL 1, DETECT 2 and QRCODE 3.
            obj.put("login_type", loginType.ordinal());
            obj.put("login_magic_number", loginMagicNumber);

        } catch (JSONException e) {
            LogEx.error(tag4(), "JSONException: " + e);
            throw new RuntimeException(e);
        }

        json = obj.toString();
    }

    @Override
    public int param_length() {
        // param_preEncode must run first, since the length comes from the JSON string it builds.
        return BufferCodec.stringSize(json);
    }

    @Override
    public void param_encode(ByteBuffer data) {
        BufferCodec.putString(json, data);
    }

    @Override
    public boolean param_decode(ByteBuffer data) {
        boolean fine = true;

        // With no bytes after the header the decode succeeds and leaves every field unchanged.
        if (data.remaining() > 0) {
            json = BufferCodec.getString(data);

            do {
                try {
                    JSONObject obj = new JSONObject(json);

                    name = obj.getString("name");
                    // optInt and optString fall back to 0 and an empty string when the key is
                    // absent, whereas getString fails and ends the decode with false.
                    appVerCode = obj.optInt("app_ver_code", 0);
                    clientType = obj.getString("client_type");
                    devName = obj.optString("dev_name");
                    int val = obj.optInt("login_type", IdcLoginType.UNKNOWN.ordinal());
                    // A range check is used instead of an exception; for example, login_type 7 is
                    // outside 0..3 and yields UNKNOWN.
                    if (val >= 0 && val < IdcLoginType.values().length) {
                        loginType = IdcLoginType.values()[val];
                    } else {
                        loginType = IdcLoginType.UNKNOWN;
                    }
                    if (IdcLoginType.QRCODE == loginType) {
                        loginMagicNumber = obj.optInt("login_magic_number", 0);
                    }

                } catch (JSONException e) {
                    LogEx.error(tag4(), "JSONException: " + e);
                    fine = false;
                    break;
                }

                fine = true;
                // The loop body runs once; both exits only set the result.
                break;
            } while (true);

        }

        return fine;
    }

    @Override
    public String param_toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("name: " + name);
        sb.append(", ver: " + appVerCode);
        sb.append(", client type: " + clientType);
        sb.append(", dev name: " + devName);

        sb.append(", login type: " + loginType);
        sb.append(", login magic number: " + loginMagicNumber);

        return sb.toString();
    }

    public enum IdcLoginType {
        UNKNOWN,
        NORMAL,
        DETECT,
        QRCODE;
    }
}
