/*
 * A packet with no parameters: it encodes to the 16-byte header alone, and every decode of its
 * empty body succeeds, leaving only its ID and key to carry meaning.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import java.nio.ByteBuffer;

public class IdcPacket_Deprecated extends IdcBasePacket {
    public IdcPacket_Deprecated() {
        super(10400);
    }

    @Override
    public void param_preEncode() {
        /** nop */
    }

    @Override
    public int param_length() {
        return 0;
    }

    @Override
    public void param_encode(ByteBuffer data) {
        /** nop */
    }

    @Override
    public boolean param_decode(ByteBuffer data) {
        /** nop */
        return true;
    }

    @Override
    public String param_toString() {
        return "deprecated";
    }
}
