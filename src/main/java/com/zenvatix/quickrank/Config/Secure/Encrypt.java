package com.zenvatix.quickrank.Config.Secure;

import android.util.Base64;

import org.json.JSONObject;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seals a text in the envelope the backend expects: Base64 of {"iv", "value", "mac"}, where value
 * is AES-256-CBC of the text and mac the hex HMAC-SHA256 of iv + value.
 */
public class Encrypt {

    public static String encrypt(byte[] key, String plain) throws Exception {
        byte[] ivBytes = new byte[16];
        new SecureRandom().nextBytes(ivBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
        String iv = Base64.encodeToString(ivBytes, Base64.NO_WRAP);
        String value = Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        JSONObject envelope = new JSONObject();
        envelope.put("iv", iv);
        envelope.put("value", value);
        envelope.put("mac", Decrypt.mac(key, iv + value));
        return Base64.encodeToString(envelope.toString().getBytes("UTF-8"), Base64.DEFAULT);
    }
}
