/*
 * Converts strings to and from Base64 text over UTF-8 bytes with NO_WRAP, so no line breaks are
 * inserted. Null, empty or undecodable input gives "", and any exception is only logged.
 */
package beltera.util;

import android.text.TextUtils;
import android.util.Base64;

import org.velreren.basecore.utils.ExceptionUtils;

public class Base64Util {
    public static String base64Decode(String message) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(message)) {
                // Malformed Base64 makes decode throw IllegalArgumentException. That is caught
                // below and leaves result as "".
                result = new String(Base64.decode(message, Base64.NO_WRAP), "utf-8");
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return result;
    }

    public static String base64Encode(String message) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(message)) {
                result = new String(Base64.encode(message.getBytes("utf-8"), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return result;
    }
}
