/*
 * Random-number and local calendar-day helpers; isSameDay builds on dayNumber.
 */
package app.util;

import java.security.SecureRandom;
import java.util.TimeZone;

public final class RandomDateUtil {

    private RandomDateUtil() {
    }

    public static final RandomDateUtil instance = new RandomDateUtil();

    private static final SecureRandom random = new SecureRandom();

    public final long randomNumber(int digits) {
        // The leading digit is 1–9, so the result has exactly the requested digit count; for
        // example, digits=4 gives 1000–9999, and digits below 2 give a single digit.
        long result = (long) (random.nextInt(9) + 1);
        for (int i = 0; i < digits - 1; i++) {
            result = (result * 10) + (long) random.nextInt(10);
        }
        return result;
    }

    public final long dayNumber(long timeMillis) {
        TimeZone timeZone = TimeZone.getDefault();
        long offset = (long) timeZone.getOffset(timeMillis);
        // Adding the zone offset before dividing by the milliseconds in a day makes the result a
        // local day index rather than a UTC one.
        return (timeMillis + offset) / 86400000L;
    }

    public final boolean isSameDay(long left, long right) {
        long diff = Math.abs(left - right);
        if (diff < 86400000) {
            if (dayNumber(left) == dayNumber(right)) {
                return true;
            }
        }
        return false;
    }
}
