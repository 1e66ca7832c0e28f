package com.yunos.tvhelper.inputboost.biz.main.packet;

import java.nio.ByteBuffer;

/**
 * An input boost packet: a fixed-size header followed by a body. Decoding goes header first, then
 * body, one call per received chunk.
 */
public abstract class BaseIbPacket {
    public enum ParseResult {
        PARSE_ERROR,
        PARSE_DONE,
        PARSE_GO_ON
    }

    public enum ParseState {
        PARSE_HEADER,
        PARSE_BODY
    }

    public abstract ByteBuffer encode();

    public abstract ParseResult decode(ByteBuffer bb);

    public abstract int getHeaderSize();

    public abstract int getMagic();

    public abstract int getBodyLength();

    public abstract int getType();
}
