/*
 * Encrypts a report string with AES keyed by the UTF-8 bytes of KEY. Empty content still yields
 * one padded 16-byte block, which is 24 Base64 characters.
 */
package com.mirinor.qb_lib.storage;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 类描述：上报数据加密，AES/ECB/PKCS5Padding 后 Base64（不换行）
 */
public class CryptoUtils {

    private static final String KEY = "qbAdReport2020Ky";

    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("CryptoUtils", "encrypt_" + e.getMessage());
            // Any exception, including a null content, is logged and turned into "", so an empty
            // result only ever means failure.
            return "";
        }
    }
}
