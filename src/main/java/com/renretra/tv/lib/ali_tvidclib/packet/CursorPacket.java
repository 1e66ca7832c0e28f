/*
 * Packet body holding a cursor token string and an int position. They are written through
 * BufferCodec and ByteBuffer in that order and read back in the same order; param_toString leaves
 * the token out.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;

import java.nio.ByteBuffer;

public class CursorPacket extends IdcBasePacket {

    public String cursorToken;
    public int cursorPos;

    public CursorPacket() {
        super(10800);
    }

    @Override
    public void param_preEncode() {

    }

    @Override
    public int param_length() {
        // Token size as BufferCodec reports it plus 4 bytes for the int, matching what
        // param_encode writes.
        return BufferCodec.stringSize(cursorToken) + 4;
    }

    @Override
    public void param_encode(ByteBuffer buf) {
        BufferCodec.putString(cursorToken, buf);
        buf.putInt(cursorPos);
    }

    @Override
    public boolean param_decode(ByteBuffer buf) {
        cursorToken = BufferCodec.getString(buf);
        cursorPos = buf.getInt();
        return true;
    }

    @Override
    public String param_toString() {
        return "cursor pos: "+cursorPos;
    }
}
