/*
 * Wraps a SharedPreferences file named "bi4sdk", held in a lazily built singleton, with typed save
 * methods and tolerant getters for reporting switches and intervals. Writes always go through the
 * application context. Reads of keys listed in preferenceKeys go through the context from
 * ContextUtils when debug logging is off, falling back to the application context if that call
 * throws. Getters survive values stored under another type by reading them as strings and parsing.
 * getDeliverInterval consumes the one-shot flag set by setDayFirstLaunchPending.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;

import app.biz.AppQueryBiz;
import app.stats.config.TimeConstance;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class PreferenceStore {
    private static final String TAG = "tv.pps.bi.SpHelper";
    private static final String KEY_BLUETOOTH_SCAN_INTERVAL = "KEY_BLUETOOTH_SCAN_INTERVAL";
    private static final String KEY_DAY_FIRST_LAUNCH_DELIVER = "KEY_DAY_FIRST_LAUNCH_DELIVER";
    private static final String KEY_ENABLE_FULL_SCAN_APPLIST = "KEY_ENABLE_FULL_SCAN_APPLIST";
    // 6 hours in milliseconds
    private static final long DEFAULT_APP_LIST_INTERVAL = 21600000L;

    /**
     * Only keys in this list reach getPrefsFor(true); all other keys are read through the
     * application context, the same way writes are.
     */
    private static final String[] preferenceKeys = {
            "BI_UUID",
            "BI_PLATFROM",
            "BI_LOGIN_ID",
            "BI_SWITCH",
            "channel_key",
            "BI_LOCATION_LATI",
            "BI_LOCATION_LONGTI",
            "BI_LOCATION_TIMESTAMP",
            "SP_KEY_BI_DELIVER_TIME",
            "SP_KEY_BI_APP_LIST_INFO",
            "BI_FINGER_PRINT",
            "BI_BAIDU_USEX_CONFIG",
            "BI_OPERATOR_ID",
            "BI_AREA_MODE",
            "BI_AREA_CODES",
            "BI_WIFI_INTERNAL_VALUE",
            "BI_APPLIST_SCAN_MODEL",
            "BI_LICENSED_INTERNAL",
            "BI_PROCESS_INTERNAL_VALUE",
            "BI_WIFI_DELIVER_MAX_NUM",
            "STORAGE_INFO_STATUS",
            "STORAGE_COLLECT_INTERVAL",
            "BI_BLUETOOTH_INTERNAL",
            "IS_VIP",
            "ENABLE_OAID_SDK",
            "BI_LAUNCH_DELIVER_SWITCH",
            "BI_WIFI_DELIVER",
            "BI_TV_IP",
            "KEY_BI_PUSH_SOURCE",
            "BI_STORAGE_DIR_SIZE",
            "KEY_BIG_APP_LIST_INTERVAL",
            "KEY_SMALL_APP_LIST_INTERVAL",
            "KEY_SYSTEM_APP_LIST_INTERVAL",
            "KEY_DAY_FIRST_LAUNCH_DELIVER",
            KEY_ENABLE_FULL_SCAN_APPLIST
    };
    private static PreferenceStore instance;
    private Context appContext;

    /**
     * One-shot: when true, the next getDeliverInterval call returns 0 and clears it.
     */
    private boolean dayFirstLaunchPending = false;
    private HashSet<String> knownKeys;
    /**
     * A null context leaves appContext and knownKeys null, and later reads and writes then throw,
     * so the first getInstance call needs a real context.
     */
    private PreferenceStore(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            knownKeys = new HashSet<String>();
            for (String key: preferenceKeys) {
                knownKeys.add(key);
            }
        }
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        // apply updates memory at once and writes to disk in the background without reporting
        // failure.
        editor.apply();
    }

    public static PreferenceStore getInstance(Context context){
        // Built without locking; the first caller's context is kept and later contexts are
        // ignored.
        if(instance == null){
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return getPrefsFor(false);
    }
    /**
     * Both branches open the same file name in multi-process mode; only the context used differs.
     */
    private SharedPreferences getPrefsFor(boolean appPrefs){
        if (appPrefs){
            SharedPreferences prefs;
            // With debug logging on, known keys are read through the application context as well.
            if (BiLogger.isDebugEnabled()){
                prefs = appContext.getSharedPreferences("bi4sdk", Context.MODE_MULTI_PROCESS);
            }else{
                try{
                    prefs = ContextUtils.getOriginalContext(appContext).getSharedPreferences("bi4sdk", Context.MODE_MULTI_PROCESS);
                }catch (Throwable e){
                    prefs = appContext.getSharedPreferences("bi4sdk", Context.MODE_MULTI_PROCESS);
                }
            }
            return prefs;
        }else{
            return appContext.getSharedPreferences("bi4sdk", Context.MODE_MULTI_PROCESS);
        }
    }

    public boolean isCollectIntervalElapsed(Context context){
        long storageCollectTime = org.velreren.speaker.storage.util.SPUtil.getInstance(context).getStorageCollectTime();
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - storageCollectTime;
        // The division stops at hours. The method returns true while the hours since the last
        // collection are at most the interval: 30 hours with an interval of 24 gives false.
        long days = diffTime /1000 /60 / 60;
        int intervalHour = getStorageCollectInterval();

        // 存储信息上一次收集时间 不满足设置的时间间隔
        return days <= intervalHour;
    }

    public void saveBoolean(String key, boolean value){
        // Null or empty keys are ignored. Each save method writes to the application-context store
        // through applyEditor.
        if(key == null || key.equals("")){
            return;
        }

        SharedPreferences prefs = getPrefs();
        if(prefs != null){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            applyEditor(editor);
        }
    }

    public void saveInt(String key, int value){
        if(key == null || key.equals("")){
            return;
        }
        SharedPreferences prefs = getPrefs();
        if(prefs != null){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            applyEditor(editor);
        }
    }

    public void saveLong(String key, long value){
        if(key == null || key.equals("")){
            return;
        }

        SharedPreferences prefs = getPrefs();
        if(prefs != null){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            applyEditor(editor);
        }
    }
    public void saveString(String key, String value){
        if(key == null || key.equals("")){
            return;
        }

        SharedPreferences prefs = getPrefs();
        if(prefs != null){
            SharedPreferences.Editor editor = prefs.edit();
            // A null value passed to putString removes the key.
            editor.putString(key, value);
            applyEditor(editor);
        }
    }
    public void setDayFirstLaunchPending(boolean value) {
        this.dayFirstLaunchPending = value;
    }

    public int getAppListScanModel(){
        // A missing key gives model 1.
        return getIntOrDefault("BI_APPLIST_SCAN_MODEL", 1);
    }

    public boolean isBiSwitchOn() {
        try {
            // A missing key means the switch is on, and any exception also yields true.
            return getBoolean("BI_SWITCH", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    public String getBaiduUsexConfig() {
        try {
            return getString("BI_BAIDU_USEX_CONFIG", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 周期扫描蓝牙的时间间隔
     */
    public long getBluetoothScanInterval(){
        // A missing key gives TimeConstance.tenMinuteMillis; see getLongOrDefault for string
        // values.
        return getLongOrDefault(KEY_BLUETOOTH_SCAN_INTERVAL, TimeConstance.tenMinuteMillis);
    }

    /**
     * 从SP中获取蓝牙上报周期
     */
    public long getBluetoothInternal() {
        long bst;
        try {
            // getLong already returns 0 for missing or unparseable values, so 0 means no interval
            // stored.
            bst = getLong("BI_BLUETOOTH_INTERNAL");
        } catch (Exception e) {
            bst = 0;
            e.printStackTrace();
        }
        return bst;
    }

    public boolean getBoolean(String key, boolean defValue) {
        boolean ret = defValue;
        if(!TextUtils.isEmpty(key)){
            // Keys in knownKeys are read from the store chosen by getPrefsFor(true).
            SharedPreferences prefs = getPrefsFor(knownKeys.contains(key));
            if(prefs != null){
                try{
                    ret = prefs.getBoolean(key, defValue);
                }catch (Exception e){
                    // A value saved as a string makes getBoolean throw, so the string is parsed
                    // instead; only "true", in any case, gives true.
                    ret = Boolean.parseBoolean(prefs.getString(key, String.valueOf(defValue)));
                }
            }
        }
        return ret;
    }

    /**
     * 从SP中获取上报周期
     */
    public long getDeliverInterval() {
        long deliverTime = 0L;
        try {
            BiLogger.logObject(PreferenceStore.TAG,"isDayFirstLaunchDeliver in deliver period:" + dayFirstLaunchPending);
            // The pending flag wins over every other rule and is cleared here, so only the first
            // call after setDayFirstLaunchPending(true) gets 0.
            if(dayFirstLaunchPending){
                dayFirstLaunchPending = false;
                BiLogger.logObject(PreferenceStore.TAG,"deliverTime from isDayFirstLaunchDeliver,set to 0L");
                return deliverTime;
            }

            // Calls from the player also get 0, but they leave the flag untouched.
            if(AppQueryBiz.isFromPlayer()){
                BiLogger.logObject(PreferenceStore.TAG,"deliverTime from player,set to 0L");
                return deliverTime;
            }

            String deliverTimeStr = getString("SP_KEY_BI_DELIVER_TIME", "");
            if (!TextUtils.isEmpty(deliverTimeStr)) {
                // The stored text is in hours: "2" gives 2 × 3,600,000 = 7,200,000 ms. Non-numeric
                // text throws, is caught below, and the method returns 0.
                deliverTime = Integer.parseInt(deliverTimeStr) * 60 * 60 * 1000L;
                BiLogger.logObject(PreferenceStore.TAG,"deliverTime from trunk:" + deliverTime);
            } else {
                // When nothing is stored the interval is 21,600,000 ms.
                deliverTime = DEFAULT_APP_LIST_INTERVAL;
                BiLogger.logObject(PreferenceStore.TAG,"deliverTime from trunk is default 6 hour");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deliverTime;
    }

    public String getFingerPrint() {
        String fp;
        try {
            // A missing key yields "-".
            fp = getString("BI_FINGER_PRINT", "-");
        } catch (Exception e) {
            fp = "-";
            e.printStackTrace();
        }
        return fp;
    }

    public int getInt(String key) {
        int ret = 0;
        if(TextUtils.isEmpty(key)){
            return ret;
        }
        SharedPreferences prefs = getPrefsFor(knownKeys.contains(key));
        if(prefs != null){
            try{
                // A missing key gives 0. A string such as "12" is parsed to 12, and one that can't
                // be parsed leaves 0.
                ret = prefs.getInt(key, 0);
            }catch (Exception e){
                String tmpStr = prefs.getString(key, "0");
                try{
                    ret = Integer.parseInt(tmpStr);
                }catch (NumberFormatException e1){
                    e1.printStackTrace();
                }
            }
        }

        return ret;
    }

    public int getIntOrDefault(String key, int defValue) {
        int ret = defValue;
        if(TextUtils.isEmpty(key)){
            return ret;
        }
        SharedPreferences prefs = getPrefsFor(knownKeys.contains(key));
        if(prefs != null){
            try{
                // Here both a missing key and an unparseable string end with defValue.
                ret = prefs.getInt(key, ret);
            }catch (Exception e){
                String tmpStr = prefs.getString(key, defValue + "");
                try{
                    ret = Integer.parseInt(tmpStr);
                }catch (NumberFormatException e1){
                    e1.printStackTrace();
                }
            }
        }

        return ret;
    }

    public boolean isVip() {
        boolean isVip = false;
        try {
            isVip = getBoolean("IS_VIP", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVip;
    }

    /**
     * 获取收集位置信息的时间戳
     */
    public long getLocationTimestamp() {
        long locationTime;
        try {
            // getLong handles type mismatches itself, so this string fallback runs only if getLong
            // throws something else.
            locationTime = getLong("BI_LOCATION_TIMESTAMP");
        } catch (Exception e) {
            try{
                String tmpStr = getString("BI_LOCATION_TIMESTAMP", "0");
                locationTime = Long.parseLong(tmpStr);
            }catch (Exception e1){
                locationTime = 0L;
                e1.printStackTrace();
            }

        }
        return locationTime;
    }

    public long getLong(String key) {
        long ret = 0;
        if(TextUtils.isEmpty(key)){
            return ret;
        }
        SharedPreferences prefs = getPrefsFor(knownKeys.contains(key));
        if(prefs != null){
            try{
                ret = prefs.getLong(key, 0);
            }catch (Exception e){
                String tmpStr = prefs.getString(key, "0");
                try{
                    ret = Long.parseLong(tmpStr);
                }catch (NumberFormatException e1){
                    e1.printStackTrace();
                }
            }
        }

        return ret;
    }

    public long getLongOrDefault(String key, long defValue) {
        // An empty key or an unparseable string returns 0 rather than defValue; only a missing key
        // yields defValue.
        long ret = 0;
        if(TextUtils.isEmpty(key)){
            return ret;
        }
        SharedPreferences prefs = getPrefsFor(knownKeys.contains(key));
        if(prefs != null){
            try{
                ret = prefs.getLong(key, defValue);
            }catch (Exception e){
                String tmpStr = prefs.getString(key, String.valueOf(defValue));
                try{
                    ret = Long.parseLong(tmpStr);
                }catch (NumberFormatException e1){
                    e1.printStackTrace();
                }
            }
        }

        return ret;
    }


    /**
     *进程上报间隔值，从SP中获取
     */
    public long getProcessInternalValue() {
        // 0 when missing.
        return getLong("BI_PROCESS_INTERNAL_VALUE");
    }

    /**
     *读取开关，控制是否上报存储信息
     */
    public boolean isStorageInfoEnabled() {
        boolean storageSwitch = false;
        try {
            storageSwitch = getBoolean("STORAGE_INFO_STATUS", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storageSwitch;
    }

    /**
     * 需要判断存储信息收集的时间间隔
     */
    public int getStorageCollectInterval(){
        int interval = 0;
        try {
            interval = getInt("STORAGE_COLLECT_INTERVAL");
        }catch (Exception e){
            e.printStackTrace();
        }

        // 0 covers both a missing and an unparseable value, and it becomes 24 hours.
        if(interval == 0){
            interval = 24;
        }

        return interval;
    }

    public String getString(String key, String defValue) {
        if(!TextUtils.isEmpty(key)){
            SharedPreferences prefs = getPrefsFor(knownKeys.contains(key));
            if(prefs != null){
                return prefs.getString(key, defValue);
            }
        }
        return defValue;
    }

    public int getWifiDeliverMaxNum() {
        int wifiDeliverMaxNum = getInt("BI_WIFI_DELIVER_MAX_NUM");
        // A count of zero or less falls back to TimeConstance.maxRecords.
        if (wifiDeliverMaxNum <= 0) {
            wifiDeliverMaxNum = TimeConstance.maxRecords;
        }
        return wifiDeliverMaxNum;
    }

    /**
     * 获取wifi上报时间间隔
     */
    public long getWifiInternalValue()
    {
        return getLong("BI_WIFI_INTERNAL_VALUE");
    }

    public boolean isDayFirstLaunchDeliver(){
        int dayFirstLaunch = 0;
        try{
            // A missing key counts as 1, so only a missing key or a stored 1 returns true, and any
            // other number returns false.
            dayFirstLaunch = getIntOrDefault(KEY_DAY_FIRST_LAUNCH_DELIVER, 1);
            BiLogger.logObject(PreferenceStore.TAG,"isDayFirstLaunchDeliver from common_switch：" + dayFirstLaunch);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return  (dayFirstLaunch == 1);
    }

    public  boolean isWifiDeliverDue(Context context){
        // Takes the minutes since the stored bluetooth scan time and compares them with
        // BI_BLUETOOTH_INTERNAL, returning true while they are at most that value. With 45 minutes
        // elapsed and an interval of 30 the result is false. With no interval stored (0) the
        // result is true only within the first minute.
        long scanBluetoothTime = org.velreren.speaker.storage.util.SPUtil.getInstance(context).getScanBluetoothTime();
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - scanBluetoothTime;
        long minutes = diffTime /1000 /60;
        long allowTime = getBluetoothInternal();

        // 蓝牙信息上一次收集时间 不满足设置的时间间隔
        return minutes <= allowTime;
    }
}
