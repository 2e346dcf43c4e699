/*
 * Decides whether today's first launch has already been reported. It keeps one marker key per
 * calendar day in the "first_launch" preferences, together with a delivery flag in
 * PreferenceStore. resetDailyScan calls isFirstLaunchToday, which calls checkDailyKey only when
 * that flag is set. checkDailyKey writes today's key the first time it runs, so the first check of
 * a day returns false and later checks that day return true.
 */
package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

@SuppressLint("CommitPrefEdits")
public class FirstLaunchUtils {
	/**
	 * A null editor is ignored. apply queues the write to disk and does not block.
	 */
	public static void applyQuietly(SharedPreferences.Editor editor){
		if (editor == null) {
			return;
		}
		editor.apply();
	}

	private static SharedPreferences getPrefs(Context context) {
		// MODE_MULTI_PROCESS makes the file be re-read when another process has changed it.
		return context.getSharedPreferences("first_launch", Context.MODE_MULTI_PROCESS);
	}

	/**
	 * When today's report is not yet marked, this clears both last-scan times to zero and sets
	 * first launch as pending. The check itself may write today's key.
	 */
	public static void resetDailyScan(Context context){
		boolean hasDeliveredToday = isFirstLaunchToday(context);
		if(hasDeliveredToday) {
			BiLogger.logObject("tv.pp.bi.FirstLaunchUtils", "hasDeliveredToday:" + hasDeliveredToday);
			return;
		}
		PreferenceStore.getInstance(context).saveLong("BIZ_LAST_SCAN_SMALL_APP_LIST", 0L);
		PreferenceStore.getInstance(context).saveLong("BIZ_LAST_SCAN_BIG_APP_LIST", 0L);
		PreferenceStore.getInstance(context).setDayFirstLaunchPending(true);
	}

    public static boolean isFirstLaunchToday(Context context){
		boolean hasDeliveredToday = PreferenceStore.getInstance(context).isDayFirstLaunchDeliver();
		BiLogger.logObject("tv.pp.bi.FirstLaunchUtils", "isDayFirstLaunchDeliver:" + hasDeliveredToday);
		// When the delivery flag is unset, the daily key is neither checked nor written.
		return hasDeliveredToday ? checkDailyKey(context) : false;
	}

	public static boolean checkDailyKey(Context context){
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_YEAR);
		// Day of year is not zero-padded, so day 45 gives "bi_<year>_45". Keys from earlier days
		// are not removed here.
		String keyFlag = "bi_" + year + "_" + day;
		boolean hasKeyFlag = hasKey(context, keyFlag);
		BiLogger.logArgs("tv.pp.bi.FirstLaunchUtils", "key:", keyFlag, " hasKey:", hasKeyFlag);
		if (hasKeyFlag) {
			// 已经上报了
			return true;
		}
		setKeyFlag(context, keyFlag, true);
		return false;
	}

	public static boolean hasKey(Context context, String key) {
		SharedPreferences pref = getPrefs(context);
		// Only the key's presence counts, not the boolean stored under it.
		return pref != null && pref.contains(key);
	}

	public static void setKeyFlag(Context context, String key, boolean flag) {
		// A null or empty key writes nothing.
		if (key == null || key.equals("")) {
			return;
		}
		SharedPreferences prefs = getPrefs(context);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, flag);
			applyQuietly(editor);
		}

	}
}
