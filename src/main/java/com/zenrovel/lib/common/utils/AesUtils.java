/*
 * Decrypts Base64 text with AES. The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws.
 */
package com.zenrovel.lib.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /** AES/ECB/PKCS5 decryption of Base64 data with the key's UTF-8 bytes; "" on failure. */
    public static String decryptAes(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // Every failure, including bad Base64, a wrong key or bad padding, ends in the catch
            // and yields the empty string.
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
