/*
 * Describes a module as a single JSON string holding its name, version, optional extension text,
 * ID and online flag. param_preEncode builds and caches that text, and param_length and
 * param_encode then read it. param_decode parses the text back and fails unless the name, version,
 * ID and online flag are all present and the name is non-empty.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  模块信息
 *
 *  ModuleInfoPacket
 */
public class ModuleInfoPacket extends IdcBasePacket {

    private String json;

    /**
     * 模块的字符串类型的Name
     */
    public String moduleName;

    /**
     * 模块的版本
     */
    public int moduleVer;

    /**
     * 模块的扩展信息
     */
    public String extProp;

    /**
     * 模块ID
     */
    public int moduleId;

    /**
     * Sent and read under the JSON key "isOnline".
     */
    public boolean online;

    private String logTag() {
        return LogEx.tag(this);
    }

    public ModuleInfoPacket() {
        super(20000);
    }

    @Override
    public void param_preEncode() {
        JSONObject jmsg = new JSONObject();
        try {
            jmsg.put("m_name", moduleName);
            jmsg.put("m_ver",  moduleVer);
            // An empty or null extProp is left out; decoding then yields an empty string for it.
            if (StringUtils2.isNotEmpty(extProp)) {
                jmsg.put("m_extprop", extProp);
            }
            jmsg.put("m_id",  moduleId);
            jmsg.put("isOnline",  online);
        } catch (JSONException e) {
            LogEx.e(logTag(),  "JSONException: " + e);
            throw new RuntimeException(e);
        }
        json = jmsg.toString();
    }

    @Override
    public int param_length() {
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
            // Fields are assigned in order and the first failure stops the rest, so fields set
            // before it keep their new values. For {"m_name":"a","m_ver":1,"m_id":5} with no
            // "isOnline", moduleName, moduleVer, extProp and moduleId become "a", 1, "" and 5.
            // online stays unchanged and the decode returns false.
            moduleName     = jmsg.getString("m_name");
            // A name that is present but empty is rejected the same way as a missing one, through
            // the catch below.
            if (!StringUtils2.isNotEmpty(moduleName)) throw new JSONException("m_name is empty");

            moduleVer      = jmsg.getInt("m_ver");
            extProp        = jmsg.optString("m_extprop");
            moduleId       = jmsg.getInt("m_id");
            // getBoolean fails when "isOnline" is absent.
            online          = jmsg.getBoolean("isOnline");

        } catch (JSONException e) {
            LogEx.e(logTag(),  "JSONException: " + e);
            ret = false;
        }
        return ret;
    }

    @Override
    public String param_toString() {
        String ret = "";
        ret = "name: " + moduleName + ", ver: " + moduleVer + ", ext prop: " + extProp + ", id: " + moduleId + ", " + (online ? "Online" : "Offline");
        return ret;
    }

}
