/*
 * Packet body with no payload: it encodes nothing, reports length 0, and decode succeeds without
 * reading the buffer.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import java.nio.ByteBuffer;

/**
 * 空的报文体
 */
public class EmptyPacket extends IdcBasePacket {

    public EmptyPacket() {
        super(10700);
    }

    @Override
    public void param_preEncode() {

    }

    @Override
    public int param_length() {
        return 0;
    }

    @Override
    public void param_encode(ByteBuffer buf) {

    }

    @Override
    public boolean param_decode(ByteBuffer buf) {
        return true;
    }

    @Override
    public String param_toString() {
        // Returns null, not an empty string, since there is no field to show.
        return null;
    }
}
