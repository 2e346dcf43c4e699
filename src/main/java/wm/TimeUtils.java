package wm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The time now as logs show it. */
public class TimeUtils {

    private TimeUtils() {
    }

    /** e.g. "2024-05-01 12:30:45.123". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
