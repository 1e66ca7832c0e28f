/*
 * Carries a single int sequence number as a four-byte body, with no JSON and nothing to prepare
 * before encoding.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import java.nio.ByteBuffer;

/**
 *  SequencePacket - 发包序列号
 */
public class SequencePacket extends IdcBasePacket {

    public int seq;

    public SequencePacket() {
        super(10200);
    }

    @Override
    public void param_preEncode() {
    }

    @Override
    public int param_length() {
        // Matches the single putInt in param_encode.
        return 4;
    }

    @Override
    public void param_encode(ByteBuffer buf) {
        buf.putInt(seq);
    }

    @Override
    public boolean param_decode(ByteBuffer buf) {
        seq = buf.getInt();
        // Always reports success; a buffer with fewer than four bytes makes getInt throw rather
        // than return false.
        return true;
    }

    @Override
    public String param_toString() {
        return "seq: " + seq;
    }
}
