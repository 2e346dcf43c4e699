package com.iqiyi.basepay.util;

import com.velreren.baselib.security.MD5Algorithm;

import java.util.Map;
import java.util.TreeMap;

/**
 * MD5 digests and request signs for the pay module's requests.
 */
public class PayMd5Util {

    private PayMd5Util() {
    }

    /** Lower-case hex MD5 of the text. */
    public static String md5(String text) {
        return MD5Algorithm.md5(text);
    }

    /**
     * Sign of a parameter map: the pairs sorted by name and joined as "k1=v1&k2=v2", with the key
     * appended, then MD5. A null value counts as "".
     */
    public static String md5Signature(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (key != null) {
            sb.append(key);
        }
        return md5(sb.toString());
    }
}
