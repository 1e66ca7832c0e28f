/*
 * Holds two public integer error codes, 13510 and 13511.
 */
package com.renretra.tv.lib.ali_tvidclib;

/**
 * 自定义一些错误定义
 *
 */
public class ErrorCodes {
    public static final int CODE_FIRST = 13510;
    public static final int CODE_SECOND =13511;
}
