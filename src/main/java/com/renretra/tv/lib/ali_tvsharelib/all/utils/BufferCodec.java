/*
 * Reads and writes length-prefixed fields in a ByteBuffer: a 4-byte int count followed by that
 * many bytes, for strings and byte arrays. The size helpers give the room a put needs, so callers
 * can size a buffer before writing. Each get consumes exactly what its matching put wrote, so
 * fields must be read back in the order they were written.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BufferCodec {

    private String logTag() {return LogEx.identityHex(this);}


    // 4-byte length prefix plus the string bytes
    public static int stringSize(String s) {
        int size = 0;
        if(StringUtils2.isNotEmpty(s)) {
            size += s.getBytes().length;
        }

        size += 4;

        return size;
    }


    /**
     * Null and empty strings are both written as length 0, so both read back as "". Example: "abc"
     * writes the int 3 followed by its three bytes, 7 bytes in all.
     */
    public static void putString(String s, ByteBuffer buffer) {
        if(StringUtils2.isNotEmpty(s)) {
            byte[] b;

            try {
                b = s.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            buffer.putInt(b.length);
            buffer.put(b);

        }else {
            buffer.putInt(0);
        }
    }


    /**
     * A negative length, or one larger than what remains, leaves the position just after the
     * 4-byte prefix and yields "", the same as an empty string.
     */
    public static String getString(ByteBuffer buffer) {
        String s = null;
        int size = buffer.getInt();
        if(size >= 0) {
            if(size == 0) {
                s = "";
            }else {
                if(buffer.remaining() >= size) {
                    try {
                        // Decodes straight from the backing array, so the buffer must be
                        // array-backed; this constructor does not move the position, so it is
                        // advanced by hand afterwards.
                        s = new String(buffer.array(), buffer.position(), size, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LogEx.error("", "Exception: " + e.toString());
                        s = null;
                    }
                    ((Buffer) buffer).position(buffer.position() + size);
                }
            }
        }

        // Null from any failure path collapses to "", so this method never returns null.
        s = StringUtils2.isNotEmpty(s) ? s : "";
        return s;
    }


    public static int byteArraySize(byte[] arr) {
        int size = 0;
        if(arr != null) {
            size += arr.length;
        }

        size += 4;

        return size;
    }


    /**
     * Null and empty arrays both write length 0; getBytes reads that back as an empty array, not
     * null.
     */
    public static void putBytes(byte[] arr, ByteBuffer buffer) {
        if(arr != null && arr.length > 0) {
            buffer.putInt(arr.length);
            buffer.put(arr);
        }else {
            buffer.putInt(0);
        }
    }


    /**
     * Unlike getString, a negative or oversized length yields null, with the position left just
     * after the 4-byte prefix.
     */
    public static byte[] getBytes(ByteBuffer buffer) {
        byte[] r = null;
        int size = buffer.getInt();
        if(size >= 0) {
            if(size == 0) {
                r = new byte[0];
            }else {
                if(buffer.remaining() >= size) {
                    r = new byte[size];
                    buffer.get(r);
                }
            }
        }

        return r;
    }

}
