/*
 * Reads and writes small flags, counters, dates and strings in one private SharedPreferences file,
 * through static getters and setters keyed by the string constants below. Most methods reach that
 * file through the passed Context's application context. The player login pop methods,
 * clearHotlistValrovia and saveValue use QyContext's app context instead, so they take no Context
 * argument. Every method names the same file, so a value written by one path is visible to all
 * others. Writes mostly use commit; clearHotlistValrovia uses apply.
 */
package player.module;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

import com.velreren.baselib.utils.StringUtils2;

public class AppPreferences {

    /**
     * Every accessor opens this one file with MODE_PRIVATE, so all keys share a single namespace
     * and must stay distinct.
     */
    private static final String PREFERENCES_NAME = "default_sharePreference";


    /**
     * These key strings are what is stored on disk, and they are case-sensitive. Changing one
     * leaves the values saved under the old string unreachable.
     */
    private static final String GPS_KEY = "key_gps";
    private static final String FLOATAD_DATE = "key_floatad_date";
    private static final String FLOATAD_TIMES = "key_floatad_times";
    private static final String BUYVIPPOPUP_DATE = "key_buyvippopup_date";
    private static final String BUYVIPPOPUP_TIMES = "key_buyvipopopup_times";
    private static final String APP_UPGRADE_INFO_SHOW_TIMES = "key_app_upgrade_info_show_times";
    private static final String APP_UPGRADE_INFO_SHOW_DATE = "key_app_upgrade_info_show_date";
    private static final String DOLBY_TIPS_SHOW = "KEY_DOLBY_TIPS_SHOW";
    private static final String DOLBY_LAST_OPEN = "key_dolby_last_open";
    private static final String DOLBY_DATE = "key_dolby_date";
    private static final String APP_INSTALL_TIME = "key_time_install_app";
    private static final String HOME_SCROLL = "key_home_scroll";

    private static final String AWAKE_KEY = "key_awake_key";
    private static final String DEFAULT_PAGE = "key_default_page";

    private static final String ZQYH_URL = "key_zqyh_url";

    private static final String BAIDUVIP_UID = "key_baiduvip_uid";

    private static final String VALROVIA_PROBLEM = "key_valrovia_problem";
    private static final String VALROVIA_HOTLIST = "key_hotlist_data_valrovia";

    //登陆弹窗
    private static final String LOGINPOPUP_DATE = "key_loginpopup_date";
    private static final String LOGINPOPUP_TIMES = "key_loginpopup_times";

    private static final String PLAYER_LOGIN_POP_SHOW_COUNT = "key_player_login_pop_show_count";
    private static final String PLAYER_LOGIN_POP_SHOW_DATE = "key_player_login_pop_show_date";

    /**
     * Splits on a literal pipe, escaped because split takes a regex. For example, "12.5|40.1"
     * gives two parts. Trailing empty parts are dropped, so "a||" gives just "a".
     */
    public static String[] getGpsParts(Context context) {
        String val = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(GPS_KEY, "");
        try {
            return val.split("\\|");
        } catch (Exception e) {
        }
        return null;
    }


    public static void setFloatAdDate(Context context, Long value) {
        // A null context returns without writing, as in most setters here. putLong unboxes value,
        // so value must be non-null.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putLong(FLOATAD_DATE, value);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    /**
     * Defaults to 0L when nothing has been stored.
     */
    public static Long getFloatAdDate(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getLong(FLOATAD_DATE, 0L);
    }


    public static void setDolbyDate(Context context, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString(DOLBY_DATE, value);
        editor.commit();
    }


    public static void setFloatAdTimes(Context context, int times) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putInt(FLOATAD_TIMES, times);
        editor.commit();
    }

    public static int getFloatAdTimes(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(FLOATAD_TIMES, 0);
    }


    /**
     * Each call overwrites the previous value, so the stored day is that of the latest call.
     */
    public static void setInstallTime(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        // Formats the current time as yyyy-MM-dd in the device's default time zone.
        editor.putString(APP_INSTALL_TIME, new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
        editor.commit();
    }

    /**
     * Returns the string "0", not a formatted date, when setInstallTime has never run.
     */
    public static String getInstallTime(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(APP_INSTALL_TIME, "0");
    }

    /**
     * Only ever stores true; no method in this class sets the key back to false.
     */
    public static void setHomeScroll(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(HOME_SCROLL, true);
        editor.commit();
    }

    public static boolean getHomeScroll(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(HOME_SCROLL, false);
    }

    /**
     * When unset, falls back to a fixed non-empty string, the same fallback getLoginPopupDate
     * uses.
     */
    public static String getBuyVipPopupDate(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(BUYVIPPOPUP_DATE, "380187322");
    }

    public static void setBuyVipPopupDate(Context context, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString(BUYVIPPOPUP_DATE, value);
        editor.commit();
    }

    /**
     * Defaults to 0. setBuyVipPopupTimes overwrites rather than increments, so counting needs a
     * read, an add and a write back.
     */
    public static int getBuyVipPopupTimes(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(BUYVIPPOPUP_TIMES, 0);
    }

    public static void setBuyVipPopupTimes(Context context, int times) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putInt(BUYVIPPOPUP_TIMES, times);
        editor.commit();
    }


    public static String getUpgradeInfoShowDate(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(APP_UPGRADE_INFO_SHOW_DATE, "");
    }

    /**
     * No null guard here, and it uses the context itself rather than its application context. Both
     * resolve the same named file, but a null context throws NullPointerException.
     */
    public static void setUpgradeInfoShowDate(Context context, String value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString(APP_UPGRADE_INFO_SHOW_DATE, value);
        editor.commit();
    }


    public static int getUpgradeInfoShowTimes(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(APP_UPGRADE_INFO_SHOW_TIMES, 0);
    }

    /**
     * Has no null-context guard, unlike setFloatAdTimes.
     */
    public static void setUpgradeInfoShowTimes(Context context, int times) {
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putInt(APP_UPGRADE_INFO_SHOW_TIMES, times);
        editor.commit();
    }

    /**
     * Checks for a null context and returns false. The other getters, apart from getAwakeKey,
     * dereference the context directly.
     */
    public static Boolean getDolbyTipsShow(Context context) {
        if (context == null) {
            return false;
        }
        return context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(DOLBY_TIPS_SHOW, false);
    }

    public static void setDolbyTipsShow(Context context, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(DOLBY_TIPS_SHOW, value);
        editor.commit();
    }

    /**
     * Returns a boxed Boolean that defaults to false when unset.
     */
    public static Boolean getDolbyLastOpen(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(DOLBY_LAST_OPEN, false);
    }

    public static void setDolbyLastOpen(Context context, Boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(DOLBY_LAST_OPEN, value);
        editor.commit();
    }

    /**
     * When DebugLog.isDebug() is true, any failure, such as a null context, is rethrown. Otherwise
     * the failure is printed and "" is returned, the same value as an unset key.
     */
    public static String getAwakeKey(Context context) {
        try {
            return context.getApplicationContext()
                    .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .getString(AWAKE_KEY, "");
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Skips a null context and empty values, so this method cannot clear the key. Failures follow
     * the same debug-rethrow rule as getAwakeKey.
     */
    public static void setAwakeKey(Context context, String value) {
        try {
            if (context == null ||
                    StringUtils2.isEmpty(value)) {
                return;
            }
            SharedPreferences.Editor editor = context
                    .getApplicationContext()
                    .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .edit();
            editor.putString(AWAKE_KEY, value);
            editor.commit();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * No null-context guard; uses the context directly rather than its application context.
     */
    public static void setDefaultPage(Context context, String path) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString(DEFAULT_PAGE, path);
        editor.commit();
    }

    public static String getDefaultPage(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(DEFAULT_PAGE, "");
    }

    /**
     * No null-context guard; the value is read back by getZqyhUrl and hasZqyhUrl.
     */
    public static void setZqyhUrl(Context context, String path) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString(ZQYH_URL, path);
        editor.commit();
    }

    public static String getZqyhUrl(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(ZQYH_URL, "");
    }

    /**
     * Delegates to getZqyhUrl and StringUtils2.isEmpty, so the answer follows whatever setZqyhUrl
     * last stored.
     */
    public static boolean hasZqyhUrl(Context context) {
        return !StringUtils2.isEmpty(getZqyhUrl(context));
    }

    public static String getBaiduvipUid(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(BAIDUVIP_UID, "");
    }

    /**
     * No null-context guard, like setDefaultPage and setZqyhUrl.
     */
    public static void setValroviaProblem(Context context, String value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString(VALROVIA_PROBLEM, value);
        editor.commit();
    }

    public static String getValroviaProblem(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(VALROVIA_PROBLEM, "");
    }

    /**
     * apply removes the key from the in-memory map at once and writes to disk asynchronously,
     * without blocking the caller.
     */
    public static void clearHotlistValrovia() {
        final SharedPreferences.Editor editor = QyContext.getAppContext().getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(VALROVIA_HOTLIST);
        editor.apply();
    }

    public static void setLoginPopupDate(Context context, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString(LOGINPOPUP_DATE, value);
        editor.commit();
    }

    /**
     * Same fixed fallback string as getBuyVipPopupDate when unset.
     */
    public static String getLoginPopupDate(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(LOGINPOPUP_DATE, "380187322");
    }

    /**
     * Overwrites the stored count; the caller supplies the new total.
     */
    public static void setLoginPopupTimes(Context context, int times) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putInt(LOGINPOPUP_TIMES, times);
        editor.commit();
    }

    public static int getLoginPopupTimes(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(LOGINPOPUP_TIMES, 0);
    }


    /**
     * Goes through saveValue, which stores an Integer with putInt, matching getInt in the getter.
     */
    public static void setPlayerLoginPopShowCount(int value) {
        saveValue(PLAYER_LOGIN_POP_SHOW_COUNT, value);
    }

    /**
     * Defaults to -1 rather than 0, so a stored 0 can be told apart from a value that was never
     * set.
     */
    public static int getPlayerLoginPopShowCount() {
        return QyContext.getAppContext().getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(PLAYER_LOGIN_POP_SHOW_COUNT, -1);
    }

    /**
     * Stored by saveValue's String branch with putString, matching getString below.
     */
    public static void setPlayerLoginPopShowDate(String value) {
        saveValue(PLAYER_LOGIN_POP_SHOW_DATE, value);
    }

    public static String getPlayerLoginPopShowDate() {
        return QyContext.getAppContext().getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(PLAYER_LOGIN_POP_SHOW_DATE, "");

    }

   

    /**
     * Picks the typed put by runtime class. An Integer goes through toString and Integer.parseInt
     * back to the same int for putInt, for example 3 → "3" → 3. A String or any other object is
     * stored as its toString. A null value matches neither instanceof test and reaches
     * value.toString(), which throws NullPointerException. Reads must use the matching typed
     * getter, because getInt on a key stored as a string throws ClassCastException.
     */
    private static void saveValue(String key, Object value) {
        final SharedPreferences.Editor editor = QyContext.getAppContext().getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, Integer.parseInt(value.toString()));
        } else if(value instanceof String){
            editor.putString(key, value.toString());
        }else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }
}
