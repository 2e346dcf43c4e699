/*
 * Decides whether the device supports an authorization login by reading a cached ability flag from
 * SpeakerConfigUtils. It also asks an external SDK to refresh that ability. requestAuthAbility
 * reads the cached flag and the last request time from shared preferences. It skips the request
 * when the flag is known and the last request was no more than five days ago. The new time is
 * stored only inside the SDK callback. The getters expose the private constants.
 */
package org.velreren.android.video.ui.account;

import android.util.Log;

import com.baidu.duershow.zentafen.ZentaFenSdk;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.SpeakerConfigUtils;

public final class DuerosAuthUtil {

    public static final DuerosAuthUtil INSTANCE = new DuerosAuthUtil();

    private static final String TAG = DuerosAuthUtil.class.getSimpleName();

    private static final int DuerosAuthLoginType = 69;

    private static final int AUTH_LOGIN_UNSUPPORT = 0;
    private static final int AUTH_LOGIN_SUPPORT = 1;
    private static final int AUTH_LOGIN_UNKNOWN = -1;
    /**
     * 5 × 24 × 60 × 60 × 1000 = 432,000,000 milliseconds, held as a long.
     */
    private static final long FREQUENCY = 5 * 24 * 60 * 60 * 1000L;
    private static final String KEY_LAST_REQUEST_DUEROS_AUTH_ABILITY_TIME = "last_request_dueros_ability_time";

    private DuerosAuthUtil() {
    }

    /**
     * 设备是否支持授权能力
     */
    public static final boolean deviceSupportAuthLogin() {
        int duerosAuthLoginAbility = SpeakerConfigUtils.getDuerosAuthLoginAbility();
        // Only flag value 1 counts as support; 0 and -1 both return false.
        return duerosAuthLoginAbility == AUTH_LOGIN_SUPPORT;
    }

    public static final void requestAuthAbility() {
        int cacheFlag = SpeakerConfigUtils.getDuerosAuthLoginAbility();
        // With the default of 0, the first call sees a very large elapsed time, so it is not
        // skipped for time.
        long lastRequestAbilityTime = SharedPreferencesFactory.get(QyContext.getAppContext(),
                KEY_LAST_REQUEST_DUEROS_AUTH_ABILITY_TIME, 0L);
        Log.i(TAG, "requestAuthAbility cacheFlag: " + cacheFlag);
        // 缓存有标记设备是否支持能力 或 距离上次请求多久，大于5天才会再请求一次
        if (cacheFlag != AUTH_LOGIN_UNKNOWN
                && System.currentTimeMillis() - lastRequestAbilityTime <= FREQUENCY) {
            return;
        }
        Log.i(TAG, "requestAuthAbility ==== ");
        ZentaFenSdk.getInstance(QyContext.getAppContext()).execute(
                videoAuthProxy -> {
                    videoAuthProxy.requestLinkClicked("control/system_control?command=SINGLE_TAP_ACCESS"
                            + "&packageName=com.velreren.video.speaker");
                    // The timestamp is saved after the link request and only when the callback
                    // runs. If the callback never runs, the next call tries again.
                    SharedPreferencesFactory.set(QyContext.getAppContext(),
                            KEY_LAST_REQUEST_DUEROS_AUTH_ABILITY_TIME, System.currentTimeMillis());
                });
    }

    public static final int getAUTH_LOGIN_SUPPORT() {
        return AUTH_LOGIN_SUPPORT;
    }

    public static final int getAUTH_LOGIN_UNKNOWN() {
        return AUTH_LOGIN_UNKNOWN;
    }

    public static final int getAUTH_LOGIN_UNSUPPORT() {
        return AUTH_LOGIN_UNSUPPORT;
    }

    public static final int getDuerosAuthLoginType() {
        return DuerosAuthLoginType;
    }

    public final long getFREQUENCY() {
        return FREQUENCY;
    }

    public final String getKEY_LAST_REQUEST_DUEROS_AUTH_ABILITY_TIME() {
        return KEY_LAST_REQUEST_DUEROS_AUTH_ABILITY_TIME;
    }

    public final String getTAG() {
        return TAG;
    }

}
