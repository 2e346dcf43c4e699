/*
 * Provides time spans in milliseconds, all built up from minuteMillis, along with a record cap and
 * a reader for the delivery interval stored in PreferenceStore.
 */
package app.stats.config;

import android.content.Context;

import utils.BiLogger;
import utils.PreferenceStore;

public class TimeConstance {

    public static long minuteMillis = 60 * 1000;
    /**
     * These fields are computed once, when the class initializes, so reassigning minuteMillis
     * later leaves the derived values unchanged.
     */
    public static long hourMillis = 60 * minuteMillis;
    public static long reportIntervalMillis = 1 * hourMillis;
    public static long twoHourMillis = 2 * hourMillis;
    public static long fiveMinuteMillis = 5 * minuteMillis;
    public static int maxRecords = 300;

    public static long tenMinuteMillis = 10 * minuteMillis;

    /**
     * Returns the stored interval, or 0 when PreferenceStore throws. The log shows the value in
     * whole hours by integer division, so 5,400,000 ms logs as 1.
     */
    public static long getDeliverTime(Context context){
        long deliverTime = 0;
        try{
            PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
            deliverTime = preferenceStore.getDeliverInterval();
            BiLogger.logObject("tv.pps.bi.TimeConstance", "deliverTime from sp:" + (deliverTime/3600000L));
        }catch (Exception e){
            e.printStackTrace();
        }
        return deliverTime;
    }


}
