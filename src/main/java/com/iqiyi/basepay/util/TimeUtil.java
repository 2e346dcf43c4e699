/*
 * Formats a millisecond duration as hours, minutes and seconds joined with the localized unit
 * strings p_hour, p_min and p_sec.
 */
package com.iqiyi.basepay.util;

import android.content.Context;

import com.iqiyi.basepay.R;

public class TimeUtil {
    private TimeUtil() {
    }

    /**
     * 输入毫秒数，输出多少时，多少分，多少秒
     *
     * @param timeMs 事件毫秒数
     * @return 多少时，多少分，多少秒
     */
    public static String toTimeStyle(final Context context, long timeMs) {

        // The sub-second remainder is dropped. Anything under 1000 ms, including zero or a
        // negative value, or a null context, gives an empty string.
        final long timeSecond = timeMs / 1000;
        if (timeSecond > 0 && context != null) {

            StringBuilder sb = new StringBuilder();
            Integer hours = (int) (timeSecond / 3600);
            Integer minutes = (int) (timeSecond / 60 - hours * 60);
            // Example, 3725000 ms: 3725 s gives hours 1, minutes 62 − 60 = 2 and seconds 3725 −
            // 120 − 3600 = 5, printed as 1 p_hour 02 p_min 05 p_sec.
            Integer second = (int) (timeSecond - minutes * 60 - hours * 60 * 60);
            if (hours > 0) {
                String s = String.valueOf(hours);
                sb.append(s);
                sb.append(context.getString(R.string.p_hour));
            }
            // Minutes are zero-padded. The minutes part is left out only when both hours and
            // minutes are zero, so 45000 ms prints just 45 and p_sec.
            if (minutes > 0) {

                String s = String.valueOf(minutes < 10 ? "0" + minutes : minutes);
                sb.append(s);
                sb.append(context.getString(R.string.p_min));
            } else {
                if (hours > 0) {
                    String s = String.valueOf("00");
                    sb.append(s);
                    sb.append(context.getString(R.string.p_min));
                }
            }

            if (second > 0) {
                String s = String.valueOf(second < 10 ? "0" + second : second);
                sb.append(s);
            } else {
                // Seconds always appear, as 00 when zero.
                String s = String.valueOf("00");
                sb.append(s);
            }

            sb.append(context.getString(R.string.p_sec));

            return sb.toString();

        } else {
            return "";
        }
    }
}
