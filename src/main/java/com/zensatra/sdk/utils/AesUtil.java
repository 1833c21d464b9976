/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS5 padding, and carries the ciphertext
 * as Base64 without line breaks. Every call builds its key through getSecretKey, which right-pads
 * the secret with "0" to 32 characters via toMakeKey, so both directions must be given the same
 * secret. Each encrypt and decrypt variant catches every exception and returns null on failure
 * instead of throwing. isBase64Encode checks whether input has the shape of Base64, and
 * handleException logs under TAG.
 */
package com.zensatra.sdk.utils;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static final String secretKey = "YOUR_SECRET_KEY";
    public static final int SECRET_KEY_LENGTH = 32;
    public static final String DEFAULT_VALUE = "0";
    public static final String KEY_ALGORITHM = "AES";
    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";//算法/模式/补码方式
    public static final String TAG = AesUtil.class.getSimpleName() + " --> ";

    /**
     * Uses the built-in key, which decrypt(String) also uses, so the output of one round-trips
     * through the other.
     */
    public static String encrypt(String text) {
        String cipherText = null;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            SecretKeySpec secretKey = getSecretKey("YOUR_SECRET_KEY");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptedBytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            cipherText = base64Encode(encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherText;
    }

    public static String decrypt(String text) {
        String decipherText = null;
        try {
            // Malformed Base64 throws here and ends in a null result, as does a wrong key or bad
            // padding in doFinal.
            byte[] textBytes = base64Decode(text);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            SecretKeySpec secretKey = getSecretKey(AesUtil.secretKey);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] plainBytes = cipher.doFinal(textBytes);
            decipherText = new String(plainBytes, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decipherText;
    }

    public static String encrypt(String text, String secret) {
        String cipherText = null;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            SecretKeySpec secretKey = getSecretKey(secret);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptedBytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            cipherText = base64Encode(encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherText;
    }

    /**
     * Failures are discarded without a stack trace, so a null return is the only sign that the
     * secret or the input was wrong.
     */
    public static String decrypt(String text, String secret) {
        String decipherText = null;
        try {
            byte[] textBytes = base64Decode(text);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            SecretKeySpec secretKey = getSecretKey(secret);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] plainBytes = cipher.doFinal(textBytes);
            decipherText = new String(plainBytes, "utf-8");
        } catch (Exception ex) {
        }
        return decipherText;
    }

    public static String base64Encode(byte[] input) {
        // NO_WRAP leaves no line breaks, so the output passes isBase64Encode.
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    public static SecretKeySpec getSecretKey(String secret) {
        // 将密钥补足到 SECRET_KEY_LENGTH 位后构造 AES 密钥
        String paddedKey = toMakeKey(secret, SECRET_KEY_LENGTH, DEFAULT_VALUE);
        SecretKeySpec key = null;
        try {
            // The key size comes from the UTF-8 byte count. Characters outside ASCII take several
            // bytes, so a 32-character key can exceed 32 bytes and be refused by cipher.init.
            key = new SecretKeySpec(paddedKey.getBytes("utf-8"), KEY_ALGORITHM);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Pads only when the key is shorter than length. Example: "abc" gains 29 copies of "0" and
     * becomes 32 characters. A longer key is returned unchanged, and a padding string longer than
     * one character overshoots length.
     */
    public static String toMakeKey(String key, int length, String padding) {
        // 获取秘钥长度
        int strLen = key.length();
        // 判断长度是否小于应有的长度
        if (strLen < length) {
            // 补全位数
            StringBuilder builder = new StringBuilder();
            // 将key添加至builder中
            builder.append(key);
            // 遍历添加默认字符至总长度为length
            for (int i = 0; i < length - strLen; i++) {
                // 添加默认字符
                builder.append(padding);
            }
            // 赋值
            key = builder.toString();
        }
        return key;
    }

    public static void handleException(Exception e) {
        e.printStackTrace();
        Log.e(TAG, TAG + e);
    }

    public static boolean isBase64Encode(String data) {
        // Unwrapped Base64 always comes in groups of four characters. An empty string passes both
        // checks and counts as Base64.
        if (data.length() % 4 != 0) {
            return false;
        }
        String base64Pattern = "^[a-zA-Z0-9/+]*={0,2}$";
        if (Pattern.matches(base64Pattern, data)) {
            return true;
        }
        return false;
    }

}
