/*
 * Sends a key event as two ints, the key code and the operation's ordinal, for 8 parameter bytes
 * after the header.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

public class IdcRawPacket_OpCmd_Key extends IdcBasePacket {
    public int keyCode;

    public KeyCmdOp op;

    public enum KeyCmdOp {
        keyClick,
        keyDown,
        keyUp;
    }
    // ------------------------------------------------------------

    private String tag5() {return LogEx.tag(this);}


    public IdcRawPacket_OpCmd_Key() {
        super(10500);
    }

    @Override
    public void param_preEncode() {
        /** nop */
    }

    @Override
    public int param_length() {
        return 8;
    }

    @Override
    public void param_encode(ByteBuffer data) {
        data.putInt(keyCode);
        // op must be set before encoding; keyClick is 0, keyDown 1 and keyUp 2.
        data.putInt(op.ordinal());
    }

    @Override
    public boolean param_decode(ByteBuffer data) {
        boolean fine = false;
        keyCode = data.getInt();
        int val = data.getInt();
        // Values outside 0..2 fail the decode and leave op unchanged, though keyCode has already
        // been overwritten.
        if (val >= 0 && val < KeyCmdOp.values().length) {
            op = KeyCmdOp.values()[val];

            fine = true;
        } else {
            LogEx.error(tag5(), "invalid op val: " + val);
        }
        return fine;
    }

    @Override
    public String param_toString() {
        return " key code: " + keyCode + ", op: " + op;
    }
}
