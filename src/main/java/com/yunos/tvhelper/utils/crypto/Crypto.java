/*
 * Static helpers for MD5 hex digests and RSA operations. RSA keys arrive as Base64 strings, with
 * public keys in X.509 encoding and private keys in PKCS#8 encoding, and KeyFactory turns them
 * into key objects. decrypt takes Base64 ciphertext and opens it with a public key, and sign
 * returns a Base64 SHA1withRSA signature made with a private key. Empty inputs are rejected by
 * precondition checks before any cryptographic call.
 */
package com.yunos.tvhelper.utils.crypto;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Crypto {
    // Class: MD5 hash
    public static class Md5 {
        /**
         * getBytes uses the platform default charset, which on Android is UTF-8.
         */
        public static String md5Hex(final String str) {
            Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(str));
            return Md5.md5Hex(str.getBytes());
        }

        /**
         * An MD5 digest is always 16 bytes. digest stays "" only if MessageDigest has no MD5
         * provider.
         */
        public static String md5Hex(final byte[] data) {
            Preconditions.checkNotEmptyFlag(null != data && data.length > 0);
            String digest = "";
            try {
                final MessageDigest algorithm = MessageDigest.getInstance("MD5");
                final byte[] md5Bytes = algorithm.digest(data);
                digest = StringUtils2.toHex(md5Bytes);
            } catch (final NoSuchAlgorithmException e) {
                Preconditions.checkTrue("md5 failed: " + e.toString(), false);
            }
            return digest;
        }
    }

    // Class: RSA
    public static class Rsa {
        /**
         * text must be the Base64 form of the ciphertext, not raw cipher bytes; the plaintext
         * bytes are turned back into a String with the default charset.
         */
        public static String decryptString(final String text, final String pubKey) throws GeneralSecurityException {
            Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(text));
            Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(pubKey));
            final byte[] bytes = text.getBytes();
            return new String(Rsa.decrypt(bytes, pubKey));
        }

        @SuppressLint("GetInstance")
        public static byte[] decrypt(final byte[] data, final String pubKey) throws GeneralSecurityException {
            Preconditions.checkNotEmptyFlag(null != data && data.length > 0);
            Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(pubKey));
            final Cipher cipher = Cipher.getInstance(Rsa.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, Rsa.parsePublicKey(pubKey));
            final byte[] decodeData = Base64.decode(data, Base64.DEFAULT);
            return cipher.doFinal(decodeData);
        }

        /**
         * Hashes data with SHA-1 and signs the hash with the private key. Base64.DEFAULT inserts
         * line breaks every 76 chars and a trailing newline, so a 256-byte signature from a
         * 2048-bit key becomes 344 chars plus newlines.
         */
        public static String sign(final byte[] data, final String priKey) throws GeneralSecurityException {
            Preconditions.checkTrue("no content", null != data && data.length > 0);
            Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(priKey));
            final Signature signature = Signature.getInstance(Rsa.SIGNATURE_ALGORITHM);
            final PrivateKey privateKey1 = Rsa.parsePrivateKey(priKey);
            signature.initSign(privateKey1);
            signature.update(data);
            return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
        }

        /**
         * The string must be only the Base64 body of a DER X.509 key; PEM header and footer lines
         * are not stripped here.
         */
        public static PublicKey parsePublicKey(final String key) throws GeneralSecurityException {
            Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(key));
            final byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            final KeyFactory keyFactory = KeyFactory.getInstance(Rsa.ALGORITHM);
            return keyFactory.generatePublic(keySpec);
        }

        /**
         * PKCS8EncodedKeySpec needs PKCS#8 encoding, not the bare PKCS#1 RSA private key form.
         */
        public static PrivateKey parsePrivateKey(final String key) throws GeneralSecurityException {
            Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(key));
            final byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            final KeyFactory keyFactory = KeyFactory.getInstance(Rsa.ALGORITHM);
            return keyFactory.generatePrivate(keySpec);
        }

        /**
         * Plain RSA with ECB works on one block per doFinal call; the SuppressLint above silences
         * the lint check that flags ECB in getInstance.
         */
        private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
        private static final String ALGORITHM = "RSA";
        private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
    }
}
