/*
 * Integer packet type codes used in the packet header, plus one body format string.
 * KEEP_ALIVE_RESPONSE and VERSION_RESPONSE are KEEP_ALIVE and LOGIN with bit 28 set. Some names
 * share a value: TYPE_272 and TYPE_272_ALT are both 0x110, LOGIN and TYPE_1_FLAG both 0x01, TYPE_2
 * and TYPE_2_FLAG both 0x02.
 */
package com.yunos.tvhelper.inputboost.biz.main.protocol;

public class PacketType {
    public static final int KEEP_ALIVE = 0x00;
    public static final int KEEP_ALIVE_RESPONSE = 0x10000000;
    public static final int LOGIN = 0x01;
    public static final int VERSION_RESPONSE = 0x10000001;
    public static final int TYPE_2 = 0x02;
    public static final int TYPE_268435458 = 0x10000002;
    public static final int TYPE_257 = 0x00000101;
    public static final int TYPE_259 = 0x00000103;
    public static final int TYPE_260 = 0x00000104;
    public static final int TYPE_263 = 0x00000107;
    public static final int TYPE_296 = 0x00000128;
    public static final int TYPE_272 = 0x00000110;
    public static final int CURRENT_APP_RESPONSE = 0x112;
    public static final int MODE_SET = 0x118;
    public static final int HANDSHAKE = 0x08;

    public static final int TYPE_264 = 0x108;
    public static final int TYPE_32 = 0x20;
    public static final int TYPE_16 = 0x10;
    public static final int TYPE_64 = 0x40;
    public static final int TYPE_1_FLAG = 0x01;
    public static final int TYPE_2_FLAG = 0x02;
    public static final int TYPE_272_ALT = 0x110;
    public static final int TYPE_273 = 0x111;

    /**
     * Five-value body format with the same bracketed, comma-separated layout as
     * IB.sendTripleCommand.
     */
    public static final String FORMAT_FIVE_INTS = "[%d,%d,%d,%d,%d]";
}
