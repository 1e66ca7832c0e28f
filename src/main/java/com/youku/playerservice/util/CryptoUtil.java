/*
 * Helpers for playback request crypto. They keep a key index cached in memory and in shared
 * preferences, and a six-digit random key that is generated and read through shared static fields.
 * They also encrypt playback ids through the security component, AES-decrypt base64 text and
 * produce a shortened MD5 hex digest. encryptRsa must run before getRandomKey returns the key
 * matching the encrypted string.
 */
package com.youku.playerservice.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    public final static String TAG = CryptoUtil.class.getSimpleName();
    private static final String DEFAULT_KEY_INDEX = "23570660";
    public static String randomKey = "123456";
    private static final String PREF_NAME = "KEY_INDEX";//保存本地
    public static String latestKeyIndex = "";

    //获得pubkeyindex
    public static String getKeyIndex(Context context) {


        // The in-memory value wins. Preferences, falling back to the default index, are read only
        // while it is empty, and the result is cached.
        if (!TextUtils.isEmpty(latestKeyIndex)) {
            Log.d(TAG, "getKeyIndex latestKeyIndex:" + latestKeyIndex);
            return latestKeyIndex;
        } else {
            String prefKey = context.getSharedPreferences(PREF_NAME, 0)
                    .getString("key_index", DEFAULT_KEY_INDEX);
            Log.d(TAG, "get latestKeyIndex:" + latestKeyIndex);
            latestKeyIndex = prefKey;
            return latestKeyIndex;
        }
    }

    //保存pubkeyindex
    public static void saveKeyIndex(Context context, String keyIndex) {

        Log.d(TAG, "savePubKey key_index:" + keyIndex);

        // apply writes asynchronously, while the in-memory copy updates at once, so getKeyIndex
        // sees the new value immediately.
        context.getSharedPreferences(PREF_NAME, 0).edit()
                .putString("key_index", keyIndex).apply();
        latestKeyIndex = keyIndex;

    }


    //随机生成6位随机key
    public static void generateRandomKey() {

        StringBuilder sb = new StringBuilder();
        SecureRandom rand = new SecureRandom();
        // Each digit is drawn from 0-9 on its own, so leading zeros are kept, for example 042917.
        for (int i = 0; i < 6; i++) sb.append(rand.nextInt(10));
        randomKey = sb.toString();
    }

    public static String getRandomKey() {
        return randomKey;
    }

    //加密字符串，生成加密串
    public static String encryptRsa(Context context, String playBackId, String playbackType) {
        // Replaces the shared randomKey on every call, so a later call overwrites the key that an
        // earlier result was built with.
        generateRandomKey();
        return encryptRsaByWsg(context, randomKey, playBackId, playbackType);

    }

    public static String encryptRsaByWsg(Context context, String key, String playBackId, String playbackType) {
        // On any failure the empty string is returned rather than null.
        String encryptResult = "";
        try {
            encryptResult = SecurityGuardManager
                    .getInstance(context).getStaticDataEncryptComp()
                    .staticSafeEncrypt(16, playBackId, key, playbackType);
        } catch (Exception e) {
            Log.d(TAG, "encryptRSAByWsg fail:" + e.getMessage());
            e.printStackTrace();
        }

        return encryptResult;
    }


    //移出空格返回
    public static String removeWhitespace(String s) {
        if (s != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");// 替换掉各种换行符、空格、制表符
            Matcher m = p.matcher(s);
            s = m.replaceAll("");
            return s;
        } else
            return "";
    }


    //AES解密
    public static String aesDecrypt(String ciphertext, String key) {
        byte[] bs = null;
        try {
            // The key's bytes are used directly, so the key must encode to 16, 24 or 32 bytes;
            // otherwise init fails and null is returned.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // Whitespace, such as base64 line breaks, is stripped before decoding.
            bs = cipher.doFinal(Base64.decode(removeWhitespace(ciphertext), Base64.DEFAULT));
        } catch (Exception e) {
            return null;
        }
        // trim removes leading and trailing characters up to space, including any zero bytes
        // filling the last block.
        if (bs != null && bs.length > 0)
            return new String(bs).trim();
        else
            return null;
    }

    //md5摘要，取十六进制串的中间16位
    public static String md5Hex(String data) {

        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f'};
        try {
            byte[] strTemp = data.getBytes();

            MessageDigest mdTemp = MessageDigest.getInstance("MD5");

            mdTemp.update(strTemp);

            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // Each byte yields two lowercase hex digits; the mask drops sign extension, so
                // byte -1 gives f then f.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            return new String(str).substring(8, 24);

        } catch (Exception e) {
        }
        return null;

    }

}
