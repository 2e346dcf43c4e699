/*
 * Formats a Date or an epoch-millisecond value as text with SimpleDateFormat, in the default time
 * zone. A new formatter is built on each call, so none is shared between threads.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils3 {

    public static String formatDate(Date createTime) {
        // The pattern gives 14 digits, from four-digit year down to seconds, so strings of equal
        // length sort in time order.
        SimpleDateFormat geshi = new SimpleDateFormat("yyyyMMddHHmmss");
        return geshi.format(createTime);
    }

    public static String formatMillis(long millis) {
        // 把长整型毫秒时间对象转化为新的日期对象
        Date dateTime = new Date(millis);
        SimpleDateFormat geshi = new SimpleDateFormat("yyyyMMddHHmmss");
        return geshi.format(dateTime);
    }

    public static String formatMillisWithPattern(long millis, String pattern) {
        // 把长整型毫秒时间对象转化为新的日期对象
        Date dateTime = new Date(millis);
        // An invalid pattern makes this constructor throw IllegalArgumentException to the caller.
        SimpleDateFormat geshi = new SimpleDateFormat(pattern);
        return geshi.format(dateTime);
    }
}
