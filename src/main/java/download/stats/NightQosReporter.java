/*
 * Keeps a process-wide night counter and forwards each increment, or a reset to zero, to
 * DownloadQosHelper.deliverStpHbState as "hb" or "stp". Calls outside the night hours change
 * nothing. useIntlServer swaps the stored qos URL.
 */
package download.stats;

import android.content.Context;

import java.util.Calendar;

public class NightQosReporter {
    private static String qosUrl = "http://msg.stats.example/v6/qos";

    private static int nightCount = 0;

    public static void reportNightCount(Context context) {
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(System.currentTimeMillis());
        int hour = current.get(Calendar.HOUR_OF_DAY);
        //only counted between 1:00 and 7:59
        if (hour > 0 && hour < 8) {
            // The counter increments before sending, so the first night report carries ra "1".
            nightCount++;
            DownloadQosHelper.deliverStpHbState(nightCount, 1);
        }
    }

    public static void resetNightCount(Context context) {
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(System.currentTimeMillis());
        int hour = current.get(Calendar.HOUR_OF_DAY);
        //only reset between 1:00 and 7:59
        if (hour > 0 && hour < 8) {
            nightCount = 0;
            DownloadQosHelper.deliverStpHbState(nightCount, 0);
        }
    }

    public static void useIntlServer() {
        qosUrl = "http://msg-intl.stats.example/v6/qos";
    }
}
