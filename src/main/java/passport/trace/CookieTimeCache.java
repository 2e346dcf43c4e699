/*
 * Keeps the time each cookie string was first seen, but persists only the latest pair to shared
 * preferences as "cookie,millis". The singleton loads that one pair when it is created.
 * recordCookie adds unseen cookies in memory and overwrites the stored pair. getCookieTime answers
 * lookups such as the passive-logout pingback's diy_ctime.
 */
package passport.trace;

import java.util.concurrent.ConcurrentHashMap;

import com.velreren.baselib.utils.NumberUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import passport.settings.PassportUtils;

/**
 * Caches the creation time of the last login cookie.
 */
public class CookieTimeCache {

    private final ConcurrentHashMap<String, Long> mCookieTimeCacheMap = new ConcurrentHashMap<>();

    public static CookieTimeCache getInstance() {
        return Holder.INSTANCE;
    }

    private void loadCookieTimes() {
        mCookieTimeCacheMap.clear();
        String lastCookieValue = SharedPreferencesFactory.get(QyContext.getAppContext(), "LAST_COOKIE_AND_CREATE_TIME_SP",
                "", "com.iqiyi.passportsdk.SharedPreferences");
        if (!PassportUtils.isEmpty(lastCookieValue)) {
            // After a restart only the last recorded cookie is known. A stored "abc,123" maps abc
            // to 123, while a value with fewer than two parts or an empty first part is ignored.
            String[] split = lastCookieValue.split(",");
            if (split.length >= 2 && !PassportUtils.isEmpty(split[0])) {
                String cookieBody = split[0];
                String timeStamp = split[1];
                mCookieTimeCacheMap.put(cookieBody, NumberUtils.parseLong(timeStamp, 0L));
            }
        }
    }

    public void recordCookie(String money) {
        if (PassportUtils.isEmpty(money)) {
            return;
        }
        try {
            // A cookie that is already cached keeps its first time. Only unseen cookies are
            // timestamped and written out.
            if (!mCookieTimeCacheMap.containsKey(money)) {
                mCookieTimeCacheMap.put(money, System.currentTimeMillis());
                long curMills = System.currentTimeMillis();
                SharedPreferencesFactory.set(QyContext.getAppContext(), "LAST_COOKIE_AND_CREATE_TIME_SP",
                        money + "," + curMills, "com.iqiyi.passportsdk.SharedPreferences");
            }
        } catch (Exception e) {
        }
    }

    public Long getCookieTime(String money) {
        try {
            // Unknown cookies give 0L. A null key makes ConcurrentHashMap.containsKey throw, and
            // the catch turns that into 0L as well.
            if (mCookieTimeCacheMap.containsKey(money)) {
                return mCookieTimeCacheMap.get(money);
            }
        } catch (Exception e) {
        }
        return 0L;
    }

    private CookieTimeCache() {
        loadCookieTimes();
    }

    private static final class Holder {
        /**
         * The instance is created on the first getInstance call, and JVM class initialization
         * makes that happen once even with concurrent callers.
         */
        static final CookieTimeCache INSTANCE = new CookieTimeCache();
    }
}
