/*
 * Gives the 32-character hex MD5 of a string's UTF-8 bytes, lowercase unless upperCase is set.
 */
package com.gardazo.phone.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 hex digest of a string, used to make draft UUIDs.
 */
public class HashUtil {

    public static String hash(String text, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask keeps a negative byte to two hex digits, e.g. (byte) -1 prints as "ff".
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return upperCase ? sb.toString().toUpperCase(Locale.US) : sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }
}
