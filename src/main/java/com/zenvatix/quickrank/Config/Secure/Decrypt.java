/*
 * Checks an envelope's HMAC-SHA256 over the Base64 iv and value strings and, only when it matches,
 * AES-CBC-decrypts value with the same key into UTF-8 text; mac is shared with Encrypt, which
 * seals envelopes the same way.
 */
package com.zenvatix.quickrank.Config.Secure;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens an envelope made by Encrypt or the backend, refusing it when its mac does not match.
 */
public class Decrypt {

    public Decrypt() {
    }

    public static String decrypt(byte[] key, String iv, String value, String mac) throws Exception {
        // The mac is checked before any decryption, so a changed iv, value or mac throws here and
        // never reaches the cipher.
        if (!MessageDigest.isEqual(mac(key, iv + value).getBytes("UTF-8"), mac.getBytes("UTF-8"))) {
            throw new SecurityException("The MAC is invalid.");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes for AES, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
        return new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), "UTF-8");
    }

    static String mac(byte[] key, String text) throws Exception {
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(key, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : hmac.doFinal(text.getBytes("UTF-8"))) {
            // %02x on a Byte adds 256 to negatives, so -1 becomes "ff" and 10 becomes "0a", giving
            // 64 lowercase hex characters for the 32-byte digest.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
