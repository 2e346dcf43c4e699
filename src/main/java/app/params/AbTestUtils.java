/*
 * Keeps the A/B test string in shared preferences under one key and reads a group id from another,
 * both returning an empty string when unset. Setting the A/B value stores it first and then hands
 * a non-empty value to the pingback layer as the "abtest" parameter.
 */
package app.params;

import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.android.pingback.PingbackManager;

public class AbTestUtils {

    public AbTestUtils() {
    }

    public static String getAbTest() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "recommend_bi_abtest", "");
    }

    public static String getGroupId() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "pingback.grpid", "");
    }

    public static void setAbTest(String abTest) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "recommend_bi_abtest", abTest);
        sendAbTestPingback("abtest", abTest);
    }

    private static void sendAbTestPingback(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            if (TextUtils.isEmpty(value)) {
                PingbackManager.setUserId(key);
            } else {
                PingbackManager.putParam(key, value);
            }
        }
    }
}
