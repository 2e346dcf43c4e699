/*
 * Formats the current time or a timestamp with a shared "yyyy-MM-dd HH:mm:ss" formatter, and tests
 * whether millisecond timestamps fall on the same local calendar day or on today, in the default
 * time zone. Day tests go through toEpochDay, which shifts an instant by the zone offset before
 * dividing it into whole days.
 */
package app.datetime;

import com.velreren.baselib.utils.StringUtils2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils2 {

	private static final DateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public static String currentDateTime() {
		return defaultFormat.format(new Date());
	}

	public static String formatCurrentTime(String pattern) {
		DateFormat format;
		// A null or empty pattern reuses the shared default formatter; any other pattern gets a
		// new formatter for this one call.
		if (StringUtils2.isEmpty(pattern)) {
			format = defaultFormat;
		} else {
			format = new SimpleDateFormat(pattern, Locale.getDefault());
		}
		return format.format(new Date());
	}

	/**
	 * Zeroes the hour, minute, second and millisecond fields of the local calendar, giving local
	 * midnight at the start of today.
	 */
	private static long startOfToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		return calendar.getTimeInMillis();
	}

	public static boolean isSameDay(long time1,long time2){
		final long MILLIS_IN_DAY = 24 * 60 * 60 * 1000L;
		long diff = time1 - time2;
		// Pairs 24 hours or more apart are rejected before the day numbers are compared.
		return diff < MILLIS_IN_DAY && diff > -MILLIS_IN_DAY && toEpochDay(time1) == toEpochDay(time2);
	}

	public static boolean isToday(long time) {
		long startOfToday = startOfToday();
		// Accepts the half-open window from local midnight up to, but not including, the next
		// midnight.
		return time >= startOfToday && time < startOfToday + 24 * 60 * 60 * 1000L;
	}

	@Deprecated
	public static boolean isSameDayLegacy(long time1, long time2) {
		long oneDay = 24 * 60 * 60 * 1000L;
		return (Math.abs(time1 - time2) < oneDay) && (toEpochDay(time1) == toEpochDay(time2));
	}

	public static String formatTime(long time) {
		return formatMillis(time, defaultFormat);
	}

	public static String formatMillis(long time, DateFormat format) {
		return format.format(new Date(time));
	}

	public static long toEpochDay(long time) {
		final long DAY = 24 * 60 * 60 * 1000L;
		TimeZone zone = TimeZone.getDefault();
		int offset = zone.getOffset(time);
		// Example: with a +8 hour offset (28,800,000 ms), time 57,600,000 gives 86,400,000 /
		// 86,400,000 = local day 1.
		return (time + offset) / DAY;
	}

}
