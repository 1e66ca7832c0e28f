/*
 * Packet body carrying a single int action id, which starts at -1. It is written and read as one
 * 4-byte ByteBuffer int, which is why param_length returns 4, and param_preEncode has nothing to
 * prepare.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import java.nio.ByteBuffer;

public class ActionIdPacket extends IdcBasePacket {

    private int actionId = -1;

    public ActionIdPacket() {
        super(10900);
    }

    @Override
    public void param_preEncode() {

    }

    @Override
    public int param_length() {
        return 4;
    }

    @Override
    public void param_encode(ByteBuffer buf) {
        buf.putInt(actionId);
    }

    @Override
    public boolean param_decode(ByteBuffer buf) {
        actionId = buf.getInt();
        return true;
    }

    @Override
    public String param_toString() {
        return "action id: "+actionId;
    }
}
