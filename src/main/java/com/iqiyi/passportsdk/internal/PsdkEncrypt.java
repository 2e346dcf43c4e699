package com.iqiyi.passportsdk.internal;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the phone numbers and passwords the passport sends. The server's key of the real
 * encryption is not part of this app, so the value is sent Base64-encoded (URL safe, no wrap).
 */
public class PsdkEncrypt {

    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
