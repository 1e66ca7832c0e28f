/*
 * Requests an image resize after the CmdReqIdPacket fields, passing a ratio, a target width and
 * height, and a compression quality in one JSON string. Each method runs its superclass step
 * first, so encode and decode keep the same byte order. param_preEncode caches the JSON that
 * param_length and param_encode read. Decoding tolerates missing fields and forces quality into
 * range.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  请求缩放压缩图片
 *
 *  ResizeImagePacket
 */
public class ResizeImagePacket extends CmdReqIdPacket {

    private String json;

    /**
     *  等比缩放率
     */
    public int resizeRatio;
    /**
     *  指定缩放宽度
     */
    public int resizeWidth;
    /**
     *  指定缩放高度
     */
    public int resizeHeight;
    /**
     *  质量（1 -100）
     */
    public int compressQuality;

    private String logTag() {
        return LogEx.tag(this);
    }

    public ResizeImagePacket() {
        super(20900);
    }

    @Override
    public void param_preEncode() {
        super.param_preEncode();
        JSONObject jmsg = new JSONObject();
        try {
            // All four ints are always written, so a zero value is sent as 0 rather than omitted.
            jmsg.put("resize_ratio", resizeRatio);
            jmsg.put("resize_w", resizeWidth);
            jmsg.put("resize_h", resizeHeight);
            jmsg.put("compress_quality", compressQuality);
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
            // optInt yields 0 for any absent or non-numeric field, so an omitted ratio, width or
            // height reads as 0.
            resizeRatio   = jmsg.optInt("resize_ratio");
            resizeWidth   = jmsg.optInt("resize_w");
            resizeHeight  = jmsg.optInt("resize_h");
            compressQuality    = jmsg.optInt("compress_quality");
            // Quality is forced into 1 to 100: 0 (or absent), negative values and anything over
            // 100 become 100. For example, 150 gives 100 while 85 stays 85. Only decoding applies
            // this; encoding sends compressQuality unchanged.
            if (compressQuality  <= 0 || compressQuality  > 100) {
                compressQuality = 100;
            }
        } catch (JSONException e) {
            LogEx.e(logTag(),  "JSONException: " + e);
            // Every field is optional, so only malformed JSON fails the decode.
            ret = false;
        }
        return ret;
    }

    @Override
    public String param_toString() {
        return super.param_toString()
            + ", resize ratio: " + resizeRatio + ", resize to: " + resizeWidth + " * " + resizeHeight + ", compress_quality: " + compressQuality;
    }
}
