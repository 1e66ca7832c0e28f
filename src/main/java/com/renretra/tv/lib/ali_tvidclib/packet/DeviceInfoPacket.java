/*
 * Encodes a device's description for the wire as three ints, then a JSON string, then one byte
 * array for each ddh parameter. The JSON holds the name, model, uuid, OS, OS version and the list
 * of ddh parameter names. param_preEncode builds and caches that JSON, and param_length and
 * param_encode both read it, so param_preEncode must run first on every send. The key list and the
 * byte arrays come from iterating the same map, so ddhParams must not change between
 * param_preEncode and param_encode. param_decode reverses the process, pairing the i-th key in the
 * JSON array with the i-th byte array that follows the JSON.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 * DeviceInfoPacket
 */
public class DeviceInfoPacket extends IdcBasePacket {
    /**
     * int 4字节	包版本
     * int 4字节	连接的key
     * int 4字节	udp端口
     * JSON格式	设备名称、型号、uuid、系统、系统版本及ddh参数的key
     * byte数组	ddh参数
     */
    public int ver;
    public int connKey;
    public int udpPort;
    public String devName;
    public String devModel;
    public String devUuid;
    public String devOs;
    public String devOsVer;
    /**
     * key: 参数名称
     * value： 参数的字节数据
     */
    public Map<String, byte[]> ddhParams = new HashMap<String, byte[]>();

    /**
     * Holds the JSON text cached by param_preEncode for sending, or the raw text read by
     * param_decode.
     */
    private String json;

    private String logTag() {
        return LogEx.tag(this);
    }

    public DeviceInfoPacket() {
        // Hands 10100 to the base constructor; each packet class here passes its own distinct
        // number.
        super(10100);
    }

    @Override
    public void param_preEncode() {
        JSONObject jmsg = new JSONObject();
        JSONArray jparas = new JSONArray();
        try {
            //ddh_params keys
            for (String key : ddhParams.keySet()) {
                jparas.put(key);
            }

            // Null or empty fields are sent as empty strings, so every key is always present in
            // the text.
            jmsg.put("dev_name", StringUtils2.isNotEmpty(devName) ? devName : "");
            jmsg.put("dev_model", StringUtils2.isNotEmpty(devModel) ? devModel : "");
            jmsg.put("dev_uuid", StringUtils2.isNotEmpty(devUuid) ? devUuid : "");
            jmsg.put("dev_os", StringUtils2.isNotEmpty(devOs) ? devOs : "");
            jmsg.put("dev_os_ver", StringUtils2.isNotEmpty(devOsVer) ? devOsVer : "");
            jmsg.put("dev_ddhparamkeys", jparas);
        } catch (JSONException e) {
            LogEx.e(logTag(), "JSONException: " + e);
            // A JSON error is rethrown unchecked, so encoding stops instead of going on without
            // its JSON.
            throw new RuntimeException(e);
        }
        json = jmsg.toString();
    }

    @Override
    public int param_length() {
        int len = 0;
        for (Map.Entry<String, byte[]> param : ddhParams.entrySet()) {
            // Sums each parameter's encoded array size; with no ddh params this adds 0.
            len += BufferCodec.byteArraySize(param.getValue());
        }

        // Three 4-byte ints (ver, connKey, udpPort) come first, then the JSON and the arrays, in
        // the same pieces that param_encode writes.
        return 4 + 4 + 4                    // header
                + BufferCodec.stringSize(json)  // msg json
                + len;
    }

    /**
     * ver[int], connKey[int], udpPort[int], json[string], ddhParams[bytearray]... ddhParams[bytearray]
     */
    @Override
    public void param_encode(ByteBuffer buf) {
        //handHeader
        buf.putInt(ver);
        buf.putInt(connKey);
        buf.putInt(udpPort);

        //msg json
        BufferCodec.putString(json, buf);

        //仅顺序读写
        for (Map.Entry<String, byte[]> param : ddhParams.entrySet()) {
            // Only the values are written; the receiver learns which name each one belongs to from
            // its position in dev_ddhparamkeys.
            BufferCodec.putBytes(param.getValue(), buf);
        }
    }

    @Override
    public boolean param_decode(ByteBuffer buf) {
        ver     = buf.getInt();
        connKey = buf.getInt();
        udpPort = buf.getInt();

        boolean ret = true;

        //json
        if (!buf.hasRemaining()) {
            // A packet that ends right after the three ints is accepted: decode returns true and
            // the text fields keep their previous values.
            LogEx.i(logTag(), "no more infomation");
        } else {
            json = BufferCodec.getString(buf);
            // An empty JSON string fails the decode, although the three ints have already been
            // stored.
            if (!StringUtils2.isNotEmpty(json)) {
                ret = false;
            } else {
                try {
                    JSONObject jmsg = new JSONObject(json);
                    // optString returns an empty string for an absent key, so missing fields do
                    // not fail the decode.
                    devName = jmsg.optString("dev_name");
                    devModel = jmsg.optString("dev_model");
                    devUuid = jmsg.optString("dev_uuid");
                    devOs = jmsg.optString("dev_os");
                    devOsVer = jmsg.optString("dev_os_ver");
                    JSONArray jparams = jmsg.optJSONArray("dev_ddhparamkeys");
                    // One byte array is read for each listed key. With two keys, the first array
                    // after the JSON goes to the first key and the second array to the second key.
                    // Entries are added to the existing map, which is not cleared first.
                    for (int i = 0; jparams != null && i < jparams.length(); ++i) {
                        String key = jparams.getString(i);
                        byte[] val = BufferCodec.getBytes(buf);
                        ddhParams.put(key, val);
                    }
                } catch (JSONException e) {
                    LogEx.e(logTag(), "JSONException: " + e);
                    // Malformed JSON or a non-string key fails the decode; any pairs read before
                    // the error stay in ddhParams.
                    ret = false;
                }
            }
        }

        return ret;
    }

    @Override
    public String param_toString() {
        String ret = "ver: " + ver + ", conn key: " + connKey + ", udp port: " + udpPort
                + ", name: " + devName + ", model: " + devModel + ", uuid: " + devUuid
                + ", os: " + devOs + ", os ver: " + devOsVer + "; ";

        ret += "ddh params count: " + ddhParams.size();

        ret += ddhParams.isEmpty() ? ". " : ", details: ";
        int i = 0;
        for (Map.Entry<String, byte[]> param : ddhParams.entrySet()) {
            byte[] vals = param.getValue();
            // A null value is shown with length -1.
            ret += "(" + (++i) + ") key: " + param.getKey() + ", params length: " + (vals != null ? vals.length : -1) + " ";
        }
        return ret;
    }
}
