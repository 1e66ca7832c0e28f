/*
 * Encodes and decodes one binary packet made of a 20-byte header of five big-endian ints (magic,
 * body length, type, extra, checksum) followed by the body bytes. decode works as a two-step state
 * machine: the first call reads the header and moves to the body state, and a second call reads
 * the body once enough bytes are available. encode writes the header fields and derives the
 * checksum from the body length, the header extra value and the separate XOR value given to the
 * constructor.
 */
package com.yunos.tvhelper.inputboost.biz.main.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

public class InputBoostPacket extends BaseIbPacket {
    /**
     * XOR operand for the checksum in encode; the four-argument constructor fills it from its
     * checkSum argument.
     */
    private int extra;// 参与校验值计算的异或值
    private PacketHeader header;
    private BaseIbPacket.ParseState parseState;
    private byte body[];

    /**
     * Field order here matches the write order in encode and the read order in decode, at four
     * bytes each, which gives HEADER_SIZE.
     */
    private class PacketHeader {
        int magic = MAGIC;
        int bodyLength;// 报文体的长度
        int type;// 报文类型
        int extra;// 冗余字段
        int checksum;// 校验值
    }

    /**
     * Packet header length 报文头的长度 ，固定长度为 20
     */
    private static final int HEADER_SIZE = 20;

    /**
     * magic number
     */
    private static final int MAGIC = 0x11228899;

    public InputBoostPacket() {
        header = new PacketHeader();
        body = new byte[0];
        parseState = BaseIbPacket.ParseState.PARSE_HEADER;
    }

    /**
     * The checkSum argument is kept as the XOR operand, and header.checksum stays 0 until encode
     * computes it.
     */
    public InputBoostPacket(int type, int extraData, int checkSum, byte[] body) {
        header = new PacketHeader();
        header.bodyLength = body.length;
        header.checksum = 0;
        header.extra = extraData;
        header.type = type;
        header.magic = MAGIC;
        this.body = body;
        this.extra = checkSum;
    }

    @Override
    public ByteBuffer encode() {
        // 对象转byte数组
        ByteBuffer bb = ByteBuffer
                .allocate(getHeaderSize() + body.length);
        bb.putInt(getMagic());
        bb.putInt(header.bodyLength);
        bb.putInt(header.type);
        bb.putInt(header.extra);
        // Example: a body length of 4, header extra of 2 and XOR value of 1 give (4 + 2) ^ 1 = 7.
        header.checksum = (header.bodyLength + header.extra) ^ extra;
        bb.putInt(header.checksum);
        bb.put(body);
        // The buffer's position is left at the end of the written data.
        return bb;
    }

    @Override
    public BaseIbPacket.ParseResult decode(ByteBuffer bb) {
        // With fewer than 20 bytes remaining in the header state, neither branch matches, so the
        // call returns PARSE_ERROR rather than waiting for more data.
        if (parseState == BaseIbPacket.ParseState.PARSE_HEADER
                && bb.remaining() >= getHeaderSize()) {// 解析报文头
            // The magic is consumed even when it does not match, so the buffer has advanced four
            // bytes on that error.
            header.magic = bb.getInt();
            if (header.magic == MAGIC) {
                header.bodyLength = bb.getInt();
                header.type = bb.getInt();
                header.extra = bb.getInt();
                header.checksum = bb.getInt();

                parseState = BaseIbPacket.ParseState.PARSE_BODY;

                // A zero-length body finishes the packet here; a positive length asks the caller
                // for a second decode call on the body.
                return header.bodyLength > 0 ? BaseIbPacket.ParseResult.PARSE_GO_ON : BaseIbPacket.ParseResult.PARSE_DONE;
            } else {
                LogEx.e(logTag(),
                        String.format("wrong magic number %s.", header.magic));
                return BaseIbPacket.ParseResult.PARSE_ERROR;
            }

        } else if (parseState == BaseIbPacket.ParseState.PARSE_BODY
                && bb.remaining() >= header.bodyLength) {// 解析报文体
            // Reads exactly bodyLength bytes; any bytes after them stay in the buffer for the
            // caller.
            body = new byte[header.bodyLength];
            bb.get(body);
            return BaseIbPacket.ParseResult.PARSE_DONE;
        } else {
            // Also reached for a body that is not yet fully buffered.
            LogEx.e(logTag(), String.format("decode error."));
            return BaseIbPacket.ParseResult.PARSE_ERROR;
        }
    }

    @Override
    public int getHeaderSize() {
        return HEADER_SIZE;
    }

    @Override
    public int getMagic() {
        return MAGIC;
    }

    @Override
    public int getBodyLength() {
        return header.bodyLength;
    }

    @Override
    public int getType() {
        return header.type;
    }

    public byte[] getBody() {
        return body;
    }

    private String logTag() {
        return LogEx.tag(this);
    }
}
