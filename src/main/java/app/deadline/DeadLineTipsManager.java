/*
 * Decides whether a logged-in VIP user should see an expiry reminder, once each at exactly 14, 7
 * and 1 remaining days. Each threshold has its own preference flag. A missing key reads as 1,
 * meaning not yet shown, and 0 means already shown. Once the remaining days rise above 14, all
 * flags are removed so the reminders can fire again in a later period. Callers use the single
 * shared instance, since the constructor is private.
 */
package app.deadline;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.VipUtil;

import user.UserManager;

public final class DeadLineTipsManager {
    public static final DeadLineTipsManager instance = new DeadLineTipsManager();

    private static final String TAG = "DeadLineTipsManager";
    private static final String DEADLINE_TIPS_KEY_14 = "deadline_tips_key_14";
    private static final String DEADLINE_TIPS_KEY_7 = "deadline_tips_key_7";
    private static final String DEADLINE_TIPS_KEY_1 = "deadline_tips_key_1";

    private DeadLineTipsManager() {
    }

    /**
     * Removes each flag only if it is present. Afterwards reads fall back to the default of 1, so
     * every threshold counts as not shown again.
     */
    private final void clearDeadlineTipKeys() {
        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), DEADLINE_TIPS_KEY_14)) {
            SharedPreferencesFactory.remove(QyContext.getAppContext(), DEADLINE_TIPS_KEY_14);
        }
        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), DEADLINE_TIPS_KEY_7)) {
            SharedPreferencesFactory.remove(QyContext.getAppContext(), DEADLINE_TIPS_KEY_7);
        }
        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), DEADLINE_TIPS_KEY_1)) {
            SharedPreferencesFactory.remove(QyContext.getAppContext(), DEADLINE_TIPS_KEY_1);
        }
    }

    // 在剩余1、7、14天时各提示一次，返回天数；否则返回-1
    public final int consumeDeadlineTip() {
        // Users who are logged out or not VIP get -1, and no flag is read or changed.
        if (UserManager.isLogin() && UserManager.isVip()) {
            int vipDays = VipUtil.INSTANCE.getVipDays();
            DebugLog.i(TAG, "VIP willExpiredDays =  " + vipDays);
            // Values of 14 or below other than 1, 7 and 14, such as 10, 0 or a negative number,
            // fall through to -1 with the flags untouched. Only values above 14 reset them.
            if (vipDays <= 14) {
                switch (vipDays) {
                    case 1:
                        // Example: with 7 days left, the first call reads the default 1, writes 0
                        // and returns 7. A second call with the same day count reads 0, breaks out
                        // and returns -1.
                        if (SharedPreferencesFactory.get(QyContext.getAppContext(), DEADLINE_TIPS_KEY_1, 1) == 1) {
                            SharedPreferencesFactory.set(QyContext.getAppContext(), DEADLINE_TIPS_KEY_1, 0, true);
                            return vipDays;
                        }
                        break;
                    case 7:
                        if (SharedPreferencesFactory.get(QyContext.getAppContext(), DEADLINE_TIPS_KEY_7, 1) == 1) {
                            SharedPreferencesFactory.set(QyContext.getAppContext(), DEADLINE_TIPS_KEY_7, 0, true);
                            return vipDays;
                        }
                        break;
                    case 14:
                        if (SharedPreferencesFactory.get(QyContext.getAppContext(), DEADLINE_TIPS_KEY_14, 1) == 1) {
                            SharedPreferencesFactory.set(QyContext.getAppContext(), DEADLINE_TIPS_KEY_14, 0, true);
                            return vipDays;
                        }
                        break;
                }

            } else clearDeadlineTipKeys();
        }
        return -1;
    }


}
