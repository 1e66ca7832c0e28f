/*
 * Shared error-code constants. The negative codes are strings and the positive ones are ints, so
 * comparisons must use the matching type.
 */
package com.youku.playerservice.util;

public interface PlayerErrorCodes {
    String CODE_NEG_998 = "-998";
    String CODE_NEG_996 = "-996";
    String CODE_NEG_997 = "-997";
    String CODE_NEG_995 = "-995";
    String CODE_NEG_994 = "-994";
    String CODE_NEG_993 = "-993";
    String CODE_NEG_992 = "-992";
    String CODE_NEG_991 = "-991";

    int CODE_101 = 101;
    int CODE_102 = 102;
    int CODE_103 = 103;
    int CODE_104 = 104;
    int CODE_105 = 105;
    int CODE_106 = 106;
    String CODE_NEG_125 = "-125";
    String CODE_NEG_106 = "-106";
}
