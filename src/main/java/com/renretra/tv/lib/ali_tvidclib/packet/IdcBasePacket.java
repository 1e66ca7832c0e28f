/*
 * Defines the wire format shared by all packets: a 16-byte header of four ints (magic number, key,
 * packet ID, total length) followed by subclass parameters. encode and decode are fixed templates
 * that call the param_ hooks in order, so subclasses only describe their own payload. Packet ID
 * 9999 serves as the not-set marker checked by setPacketID and getPacketID.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.nio.ByteBuffer;

public abstract class IdcBasePacket {
    public static final int IDC_PACKET_MAGIC_NUMBER = 130311;

    public static final int IDC_PACKET_HEADER_LENGTH = 16;

    public static final int IDC_PACKET_UNASSIGNED_KEY = -130324;

    // --------------------------------------------------------

    public final int length() {
        // Total size of header plus parameters; for example, 8 parameter bytes give 24.
        return param_length() + IDC_PACKET_HEADER_LENGTH;
    }

    public final ByteBuffer encode() {
        // Runs first because subclasses may build the data that param_length and param_encode then
        // rely on.
        param_preEncode();

        // encode common header
        int paramLen = length();
        ByteBuffer ret = ByteBuffer.allocate(paramLen);

        ret.putInt(IDC_PACKET_MAGIC_NUMBER);
        ret.putInt(mKey);
        ret.putInt(mPacketID);
        ret.putInt(paramLen);

        // encode param
        param_encode(ret);

        // param_encode must fill exactly param_length bytes; the buffer is returned with its
        // position at the end, not flipped.
        Preconditions.checkNotEmptyFlag(ret.remaining() == 0);
        return ret;
    }

    public final boolean decode(ByteBuffer data) {
        Preconditions.checkNotEmptyFlag(data != null);
        Preconditions.checkNotEmptyFlag(data.position() == 0);

        // With position zero this is the capacity, so the length field is checked against the
        // whole buffer rather than the bytes received.
        int len = data.capacity() - data.position();
        Preconditions.checkNotEmptyFlag(len >= IDC_PACKET_HEADER_LENGTH);

        do {
            if (data.getInt() != IDC_PACKET_MAGIC_NUMBER) {
                LogEx.error(tag(), "invalid magic number");
                break;
            }
            // Key and ID are stored before the length and parameter checks, so a failed decode can
            // still change them.
            mKey = data.getInt();
            mPacketID = data.getInt();
            int length = data.getInt();
            if (length > len) {
                LogEx.error(tag(), "invalid packet length");
                break;
            }

            // param
            if (!param_decode(data)) {
                LogEx.error(tag(), "decode param failed");
                break;
            }

            return true;
        } while (false);

        return false;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("[");
        sb.append(getClass().getSimpleName() + " (id=" + mPacketID + ", key=" + mKey + ") ");
        sb.append(param_toString());
        sb.append("]");

        return sb.toString();
    }

    // -------------------------------------------------------------------

    abstract public void param_preEncode();

    abstract public int param_length();

    abstract public void param_encode(ByteBuffer data);

    /** Maybe out of ranged */
    abstract public boolean param_decode(ByteBuffer data);

    abstract public String param_toString();

    // ----------------------------------------------------------------------

    IdcBasePacket() {}

    IdcBasePacket(int pktID) {
        setPacketID(pktID);
    }


    private String tag() {return LogEx.tag(this);}


    /**
     * Packets start with the unassigned key until setKey gives them one.
     */
    private int mKey = IDC_PACKET_UNASSIGNED_KEY;

    private int mPacketID = 9999;

    public final void setPacketID(int id) {
        Preconditions.checkNotEmptyFlag(id != 9999);
        mPacketID = id;
    }

    public final int getPacketID() {
        Preconditions.checkNotEmptyFlag(mPacketID != 9999);

        return mPacketID;
    }

    public final void setKey(int key) {
        mKey = key;
    }

    public final int getKey() {
        return mKey;
    }
}
