/*
 * Carries image bytes after the CmdRespIdPacket fields, in the order inherited fields, a JSON
 * string, then the image byte array. The JSON holds only a placeholder entry, and param_decode
 * reads it without parsing it. param_preEncode must run before sizing and encoding, since both
 * read the cached JSON.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  图片数据
 *
 *  ImageDataPacket
 */
public class ImageDataPacket extends CmdRespIdPacket {
    /**
     * 图片数据
     */
    public byte[] imgData;

    private String json;

    private String logTag() {
        return LogEx.tag(this);
    }

    public ImageDataPacket() {
        super(21000);
    }

    @Override
    public void param_preEncode() {
        super.param_preEncode();
        JSONObject jmsg = new JSONObject();
        try {
            // The JSON carries no data of its own; only this placeholder entry is sent.
            jmsg.put("dummy", 0);
        } catch (JSONException e) {
            LogEx.e(logTag(),  "JSONException: " + e);
            throw new RuntimeException(e);
        }
        json = jmsg.toString();
    }

    @Override
    public int param_length() {
        return super.param_length()
                + BufferCodec.stringSize(json)
                + BufferCodec.byteArraySize(imgData);
    }

    @Override
    public void param_encode(ByteBuffer buf) {
        super.param_encode(buf);
        BufferCodec.putString(json, buf);
        BufferCodec.putBytes(imgData, buf);
    }

    @Override
    public boolean param_decode(ByteBuffer buf) {
        if (!super.param_decode(buf)) { return false; }
        // The JSON is read only to move past it to the image bytes; its content is ignored.
        json = BufferCodec.getString(buf);
        imgData = BufferCodec.getBytes(buf);
        // Returns true whenever the inherited fields decode, whatever the JSON holds.
        return true;
    }

    @Override
    public String param_toString() {
        String ret = super.param_toString();
        // Null and zero-length data are both reported as null.
        if (imgData != null && imgData.length > 0) {
            ret += ", img data size: " + imgData.length;
        } else {
            ret += ", null img data";
        }
        return ret;
    }
}
