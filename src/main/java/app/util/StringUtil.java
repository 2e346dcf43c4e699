package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String helpers of the statistics records and data models.
 */
public class StringUtil {

    private StringUtil() {
    }

    /** Null-safe equality; two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The value as sent in a record: "" for null, trimmed otherwise. */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    /** URL-encoded (UTF-8) value; "" for null. */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The simple class name of an activity name ("a.b.HomeActivity" gives "HomeActivity"). */
    public static String simplifyActivityName(String activityName) {
        if (activityName == null) {
            return "";
        }
        int dot = activityName.lastIndexOf('.');
        return dot >= 0 ? activityName.substring(dot + 1) : activityName;
    }
}
