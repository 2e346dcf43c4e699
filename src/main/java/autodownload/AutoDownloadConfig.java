/*
 * A singleton over key-value preference storage for auto-download settings, covering user
 * identity, membership flags, toast type, storage path, download rate, deliver settings, player
 * core and the next request and retry times. It holds no state besides the instance, so every call
 * goes straight to storage. Each getter supplies a fixed default, so a missing key reads as "", 0,
 * 0L, false or 16. All values except the serialized entity list live in the file named FILE_NAME
 * through SharedPreferencesFactory. The entity list is kept in PreferenceStore under its own key.
 */
package autodownload;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import prefs.PreferenceStore;

public class AutoDownloadConfig {
    /**
     * Lazily creates the single instance. The method is synchronized so that two threads making
     * the first call cannot each build one.
     */
    public synchronized static AutoDownloadConfig getInstance() {
        if (sInstance == null) {
            sInstance = new AutoDownloadConfig();
        }
        return sInstance;
    }

    private AutoDownloadConfig() {

    }

    public void setPlayCore(String playerCore) {
        SharedPreferencesFactory
                .set(QyContext.getAppContext(), KEY_PLAY_CORE, playerCore, FILE_NAME);
    }


    public void setSliverVip(boolean isSpoVip) {
        SharedPreferencesFactory
                .set(QyContext.getAppContext(), KEY_SET_SLIVER_VIP, isSpoVip, FILE_NAME, true);
    }


    /**
     * Passes false as the trailing argument, as setTennis and setFunVip also do. The other VIP,
     * toast, cookie, id, rate, path, deliver, network and time setters pass true, and setPlayCore
     * uses the four-argument form without it.
     */
    public void setSportsVip(boolean isSportsVip) {
        SharedPreferencesFactory
                .set(QyContext.getAppContext(), KEY_SET_SPORTSVIP, isSportsVip, FILE_NAME, false);
    }


    public void setTennis(boolean isTennis) {
        SharedPreferencesFactory
                .set(QyContext.getAppContext(), KEY_SET_TENNIS, isTennis, FILE_NAME, false);
    }


    public void setToastType(int toastType) {
        SharedPreferencesFactory
                .set(QyContext.getAppContext(), KEY_SET_TOAST_TYPE, toastType, FILE_NAME, true);
    }


    public void setUserCookie(String cookie) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_USER_COOKIE, cookie, FILE_NAME, true);
    }

    public void setUserId(String userId) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_USER_ID, userId, FILE_NAME, true);
    }

    /**
     * Reads "" when no path was stored, so an empty result means unset rather than a usable
     * directory.
     */
    public String getSdPath() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_SET_SD_PATH, "", FILE_NAME);
    }

    public int getDownloadRate() {
        // Falls back to 16 until setDownloadRate writes a value.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_DOWNLOAD_RATE, 16, FILE_NAME);
    }

    public String getDeliverCubeType() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_SET_DELIVER_CUBE_TYPE, "", FILE_NAME);
    }

    public String getDeliverOpenSwitch() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_DELIVER_OPEN_SWITCH, "", FILE_NAME);
    }

    public boolean getNeedReqWhenHasNet(){
       return SharedPreferencesFactory.get(QyContext.getAppContext(),KEY_NEED_REQ_WHEN_HAS_NET,false, FILE_NAME);
    }


    /**
     * Returns 0L when unset. AutoDownloadController.scheduleNextRequest requires the current clock
     * to be at or before this value, and 0 is always in the past, so an unset time never sets an
     * alarm.
     */
    public long getNextRequestTime() {
        return SharedPreferencesFactory
                .get(QyContext.getAppContext(), KEY_NEXTREQUEST_TIME, 0L, FILE_NAME);
    }

    /**
     * Also 0L when unset. scheduleNextRetry accepts only times less than a day old, so the default
     * is rejected.
     */
    public long getNextRetryTime() {
        return SharedPreferencesFactory
                .get(QyContext.getAppContext(), KEY_NEXTRETRY_TIME, 0L, FILE_NAME);
    }

    public String getPlayCore() {
        return SharedPreferencesFactory
                .get(QyContext.getAppContext(), KEY_PLAY_CORE, "", FILE_NAME);
    }


    public boolean getSliverVip() {
        return SharedPreferencesFactory
                .get(QyContext.getAppContext(), KEY_SET_SLIVER_VIP, false, FILE_NAME);
    }


    public boolean getTennis() {
        return SharedPreferencesFactory
                .get(QyContext.getAppContext(), KEY_SET_TENNIS, false, FILE_NAME);
    }


    public int getToastType() {
        return SharedPreferencesFactory
                .get(QyContext.getAppContext(), KEY_SET_TOAST_TYPE, 0, FILE_NAME);
    }


    public String getUserCookie() {
        return SharedPreferencesFactory
                .get(QyContext.getAppContext(), KEY_SET_USER_COOKIE, "", FILE_NAME);
    }

    public String getUserId() {
        return SharedPreferencesFactory
                .get(QyContext.getAppContext(), KEY_SET_USER_ID, "", FILE_NAME);
    }

    public boolean getFunVip() {
        return SharedPreferencesFactory
                .get(QyContext.getAppContext(), KEY_SET_FUNVIP, false, FILE_NAME);
    }


    public boolean getSportsVip() {
        return SharedPreferencesFactory
                .get(QyContext.getAppContext(), KEY_SET_SPORTSVIP, false, FILE_NAME);
    }

    /**
     * Unlike the other accessors, this reads PreferenceStore rather than the FILE_NAME file. An
     * absent key yields "", which loadAutoEntities treats as an empty entity set.
     */
    public String getAutoEntityJson() {
        return PreferenceStore.getInstance(QyContext.getAppContext()).getString(KEY_AUTOENTITY, "");
    }

    /**
     * A null argument leaves the stored value untouched. An empty string deletes the key instead
     * of storing it, so later reads fall back to "". saveAutoEntities passes "" when the entity
     * set is empty.
     */
    public void setAutoEntityJson(String json) {
        if (json == null) {
            return;
        }
        if (json.isEmpty()) {
            PreferenceStore.getInstance(QyContext.getAppContext()).remove(KEY_AUTOENTITY);
        } else {
            PreferenceStore.getInstance(QyContext.getAppContext()).putString(KEY_AUTOENTITY, json);
        }
    }

    public void setDownloadRate(int downloadRate) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_DOWNLOAD_RATE, downloadRate, FILE_NAME, true);
    }

    public void setSdPath(String sdPath) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_SD_PATH, sdPath, FILE_NAME, true);
    }

    public void setDeliverCubeType(String type) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_DELIVER_CUBE_TYPE, type, FILE_NAME, true);
    }

    public void setDeliverOpenSwitch(String switchStatus) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_DELIVER_OPEN_SWITCH, switchStatus, FILE_NAME, true);
    }

    public void setFunVip(boolean isFun) {
        SharedPreferencesFactory
                .set(QyContext.getAppContext(), KEY_SET_FUNVIP, isFun, FILE_NAME, false);
    }

    public void setNeedReqWhenHasNet(boolean needReq) {
        SharedPreferencesFactory
                .set(QyContext.getAppContext(), KEY_NEED_REQ_WHEN_HAS_NET, needReq, FILE_NAME,true);
    }

    /**
     * Stores epoch milliseconds. scheduleNextRequest hands the same value to AlarmManager as an
     * RTC_WAKEUP trigger, so it must be wall-clock time.
     */
    public void setNextRequestTime(long nextRequestTime) {
        SharedPreferencesFactory
                .set(QyContext.getAppContext(), KEY_NEXTREQUEST_TIME, nextRequestTime, FILE_NAME, true);
    }

    public void setNextRetryTime(long nextRetryTime) {
        SharedPreferencesFactory
                .set(QyContext.getAppContext(), KEY_NEXTRETRY_TIME, nextRetryTime, FILE_NAME, true);
    }

    /**
     * Name of the preferences file that every SharedPreferencesFactory call in this class reads
     * and writes.
     */
    public static final String FILE_NAME = "AutoDownloadConfig";
    private static AutoDownloadConfig sInstance;

    private static final String KEY_SET_USER_ID = "KEY_SET_USER_ID";
    private static final String KEY_SET_USER_COOKIE = "KEY_SET_USER_COOKIE";
    private static final String KEY_SET_SPORTSVIP = "KEY_SET_SPORTSVIP";
    private static final String KEY_SET_TENNIS = "KEY_SET_TENNIS";
    private static final String KEY_SET_FUNVIP = "KEY_SET_FUNVIP";
    private static final String KEY_SET_SLIVER_VIP = "KEY_SET_SLIVER_VIP";
    private static final String KEY_SET_TOAST_TYPE = "KEY_SET_TOAST_TYPE";
    private static final String KEY_SET_SD_PATH = "KEY_SET_SD_PATH";
    private static final String KEY_DOWNLOAD_RATE = "KEY_DOWNLOAD_RATE";
    private static final String KEY_NEXTREQUEST_TIME = "KEY_NEXTREQUEST_TIME";
    private static final String KEY_NEXTRETRY_TIME = "KEY_NEXTRETRY_TIME";
    /**
     * Used only with PreferenceStore, in getAutoEntityJson and setAutoEntityJson, never with the
     * FILE_NAME file.
     */
    private static final String KEY_AUTOENTITY = "AUTOENTITY";
    private static final String KEY_SET_DELIVER_CUBE_TYPE = "KEY_SET_DELIVER_CUBE_TYPE";
    private static final String KEY_DELIVER_OPEN_SWITCH = "KEY_DELIVER_OPEN_SWITCH";
    private static final String KEY_PLAY_CORE = "KEY_PLAY_CORE";
    private static final String KEY_NEED_REQ_WHEN_HAS_NET = "KEY_NEED_REQ_WHEN_HAS_NET";

}
