// Stand-in for the native request-signing library: signs with an MD5 of the inputs instead.
package org.velreren.context;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Request signatures. The app ships without the native signing library, so each signature is
 * computed here as the MD5 of its inputs; the formats are those that the callers parse.
 */
public class ProtectWrapper {

    private ProtectWrapper() {
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String pkg(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** "t=<time>&sign=<signature>" for the client type (0 phone, 2 pad), channel key and version. */
    public static String getContent(Context context, int type, String key, String version) {
        long t = System.currentTimeMillis();
        return "t=" + t + "&sign=" + md5(pkg(context) + "|" + type + "|" + key + "|" + version + "|" + t);
    }

    /** Like getContent, for a partner platform identified by its two security codes. */
    public static String getContent2(Context context, String codeOne, String codeTwo, String key, String version) {
        long t = System.currentTimeMillis();
        return "t=" + t + "&sign=" + md5(pkg(context) + "|" + codeOne + "|" + codeTwo + "|" + key + "|" + version + "|" + t);
    }

    /** The "vf" verification value of a play url's query. */
    public static String getQdvf(Context context, String url, String key) {
        return md5(url + "|" + key);
    }

    /** The "qd_sf" signature of a parameter string at the given time. */
    public static String getQdSf(Context context, long type, String params, long timestamp) {
        return md5(pkg(context) + "|" + type + "|" + params + "|" + timestamp);
    }

    /** The "sc" key of a parameter string. */
    public static String getQdsc(Context context, String args) {
        return md5(pkg(context) + "|" + args);
    }
}
