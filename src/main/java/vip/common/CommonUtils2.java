/*
 * Small shared helpers for string checks, URL query building and dp-to-pixel conversion.
 */
package vip.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public class CommonUtils2 {
    public static boolean isEmptyOrNull(String str) {
        // The literal text "null", in any letter case, also counts as empty.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public static String appendParam(String url, String param) {
        // Only the separator is chosen: "a?b=1" plus "c=2" gives "a?b=1&c=2", "a?" gives "a?c=2",
        // and "a" gives "a?c=2". The param is appended as given, without encoding.
        if (url.contains("?")) {
            if (!url.endsWith("?") && !url.endsWith("&")) {
                return url + "&" + param;
            }
            return url + param;
        }
        return url + "?" + param;
    }

    public static int dpToPx(Context context, float dp) {
        float density = 0.0f;
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        } else {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.
        return (int) ((density * dp) + 0.5f);
    }
}
