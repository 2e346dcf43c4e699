package com.velreren.baselib.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) of short texts, Base64-encoded; used for values the app stores or hands
 * to its own web pages.
 */
public class AESAlgorithm {

    /** The app's storage key (16 bytes); the same placeholder key as DeviceId's. */
    private static final byte[] KEY = "YOUR_16_BYTE_KEY".getBytes(Charset.forName("UTF-8"));

    private AESAlgorithm() {
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
        return cipher;
    }

    /** The encrypted text as URL-safe Base64; "" for null or on failure. */
    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** The decrypted text; "" for null or text that is not ours. */
    public static String decrypt(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] in = Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), Charset.forName("UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }
}
