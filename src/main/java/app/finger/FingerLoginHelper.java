/*
 * Decides whether fingerprint login and fingerprint payment can be offered, and keeps stored flags
 * in step with what the device and account allow. Availability checks run a fixed gate: feature
 * support, plugin installed, the matching user switch, fingerprint readiness, then the stored FIDO
 * and keystore flags, writing the FIDO result into the API client. Any failed readiness check
 * clears the FIDO and keystore flags and the last check time through one helper, and reports a
 * reason code at most once per reason. A throttled refresh, started from the payment check, asks
 * the account API for a fresh fingerprint check.
 */
package app.finger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;

import api.PassportSdk;
import passport.api.UserInfoUtils;
import passport.settings.ErrorLogger;
import passport.settings.JobHelper;
import passport.settings.Logger2;
import passport.settings.PackageUtils;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import passport4.AccountApi;
import login.ApiClient;

public class FingerLoginHelper {
    /**
     * Wall-clock time of the last background refresh scheduled by isUserFidoSupported; held only
     * in memory, so it starts at 0 in each process.
     */
    private static long lastCheckTime;

    /**
     * isPhone is true when the stored phone is empty, so the result needs login enabled and a
     * non-empty phone.
     */
    public static boolean canUseFingerLogin() {
        boolean isLoginEnable = isFingerLoginEnabled();
        boolean isPhone = PassportUtils.isEmpty(UserInfoUtils.getUserPhone());
        return isLoginEnable && !isPhone;
    }

    public static boolean isUserFidoSupported() {
        if (!PassportSdk.isLogin()) {
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", " user is logout, so return");
            return false;
        }
        if (PassportUtils.isEmpty(UserInfoUtils.getUserId())) {
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "user uerId is empty, so return");
            return false;
        }
        if (PassportUtils.isEmpty(UserInfoUtils.getUserPhone())) {
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "user phone is empty , so return");
            return false;
        }
        // false selects the payment-switch path of isFingerAvailable, which returns only the
        // stored FIDO flag.
        boolean supportFido = isFingerAvailable(false);
        if (!supportFido) {
            long now = System.currentTimeMillis();
            // At most one refresh job per 60000 ms: a failed check at t=10 s after one at t=0
            // schedules nothing, while one at t=61 s schedules again. When the job runs it
            // re-reads login availability and refreshes only if it is still off.
            if (now - lastCheckTime > 60 * 1000) {
                lastCheckTime = now;
                JobHelper.addJob(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFingerLoginEnabled()) {
                            refreshFingerStatus();
                        }
                    }
                });
            }
        }
        com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "user support fido result : " + supportFido);
        return supportFido;
    }

    /**
     * Each failing branch clears the FIDO and keystore flags and reports a code: API below 23
     * gives 0, missing fingerprint permission 5, no hardware 3, no enrolled finger 7 and no secure
     * lock screen 111. Only true means every check passed.
     */
    @SuppressLint("MissingPermission")
    public static boolean isFingerprintReady() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            disableFingerLogin();
            reportFingerFail("0");
            Logger2.log("FingerSDKLoginHelper-->", "finger_login_disable because of version < "
                    + "6.0");
            return false;
        } else {
            Context context = PassportSdk.getContext();
            boolean hasPermission = false;
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == 0) {
                hasPermission = true;
            }
            if (!hasPermission) {
                disableFingerLogin();
                reportFingerFail("5");
                Logger2.log("FingerSDKLoginHelper-->", "finger_login_disable because of no "
                        + "permission");
                return false;
            } else {
                FingerprintManager fm = (FingerprintManager) context
                        .getSystemService(Context.FINGERPRINT_SERVICE);
                boolean hasPhoneFingerHardware = false;
                if (fm != null) {
                    // Both service queries catch runtime errors, which then count as false.
                    try {
                        hasPhoneFingerHardware = fm.isHardwareDetected();
                    } catch (RuntimeException e) {
                        ErrorLogger.printStackTrace(e);
                    }
                }
                boolean hasFinger = false;
                if (fm != null) {
                    try {
                        hasFinger = fm.hasEnrolledFingerprints();
                    } catch (RuntimeException e) {
                        ErrorLogger.printStackTrace(e);
                    }
                }
                // Only one reason is reported, and missing hardware takes priority over missing
                // enrollment.
                if (!hasPhoneFingerHardware) {
                    reportFingerFail("3");
                } else if (!hasFinger) {
                    reportFingerFail("7");
                }
                if (!hasPhoneFingerHardware || !hasFinger) {
                    disableFingerLogin();
                    Logger2.log("FingerSDKLoginHelper-->", "finger_login_disable because of "
                            + "phone not has finger hardware or not has a finger");
                    return false;
                } else if (!FingerKeystoreHelper.isDeviceSecure()) {
                    reportFingerFail("111");
                    Logger2.log("FingerSDKLoginHelper-->", "device is not secure because of don't "
                            + "has lock screen secret code");
                    disableFingerLogin();
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    public static boolean isFingerLoginEnabled() {
        return isFingerAvailable(true);
    }

    /**
     * isForLogin picks which user switch gates the result and whether the keystore fallback
     * applies. Every call that gets past the readiness gate also sets the API client's FIDO
     * support flag.
     */
    private static boolean isFingerAvailable(boolean isForLogin) {
        if (!PassportSdk.client().loginModule().isFingerLoginSupported()) {
            Logger2.log("FingerSDKLoginHelper-->", "figner login enable is false");
            return false;
        }
        if (!PassportSdk.client().loginModule().isLoginPluginInstalled()) {
            PingbackLogger.recordFailure(0, "");
            Logger2.log("FingerSDKLoginHelper-->", "login plugin is not installed");
            return false;
        }

        if (isForLogin) {
            if (!PassportPrefs.isFingerLoginEnabled()) {
                Logger2.log("FingerSDKLoginHelper-->", "finger login switch is off");
                return false;
            }
        } else {
            if (!PassportPrefs.isFidoPaySwitchOpen()) {
                Logger2.log("FingerSDKLoginHelper-->", " finger pay switch is off");
                return false;
            }
        }

        if (!isFingerprintReady()) {
            Logger2.log("FingerSDKLoginHelper-->", "phone not support finger");
            return false;
        }
        // Runs before the FIDO flag is read: with force true it skips the readiness re-check, and
        // when it applies it turns FIDO off and keystore on, so the login path below then returns
        // the keystore flag.
        if (enableKeystoreOnly(true)) {
            Logger2.log("FingerSDKLoginHelper-->", "useKeyStoreOnly is true");
        }
        boolean configSupportFido = PassportPrefs.isFidoLogin();

        if (!isForLogin) {
            ApiClient.getInstance().setSupportFido(configSupportFido);
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "support fido result : " + configSupportFido);
            return configSupportFido;
        } else {
            // Login path: a stored FIDO flag wins; otherwise keystore login is the fallback, while
            // the client is told FIDO is unsupported.
            boolean phoneSupportKeystoreLogin = PassportPrefs.isKeystoreLogin();
            if (configSupportFido) {
                com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "support fido");
                ApiClient.getInstance().setSupportFido(true);
                return true;
            } else {
                ApiClient.getInstance().setSupportFido(false);
                com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "is support keystore : " + phoneSupportKeystoreLogin);
                return phoneSupportKeystoreLogin;
            }
        }
    }

    /**
     * Runs each local gate in order and stops at the first failure, clearing flags and reporting
     * its code. Only when all gates pass and the interval has elapsed does it ask the account API
     * for a finger check.
     */
    public static void refreshFingerStatus() {
        if (!isFingerprintReady()) {
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "phone not support " +
                    "finger");
            return;
        }
        if (!PassportSdk.client().loginModule().isLoginPluginInstalled()) {
            // The first time the plugin is seen missing, the time is stored; once more than
            // 604800000 ms (seven days) have passed since then, reason 2 is reported. The flags
            // are cleared in every case.
            long check = com.iqiyi.passportsdk.utils.PassportSpUtils.getLastCheckPassportPluginTime();
            if (check == 0) {
                com.iqiyi.passportsdk.utils.PassportSpUtils.setLastCheckPassportPluginInstalledTime(System.currentTimeMillis());
            } else if (System.currentTimeMillis() - check > 604800000L) {
                reportFingerFail("2");
            }

            PingbackLogger.recordFailure(0, "");
            disableFingerLogin();
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "finger_login_disable " +
                    "bacause of passport plugin not installed");
            return;
        }
        if (device.DeviceUtil2.isRooted()) {
            disableFingerLogin();
            reportFingerFail("4");
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "root device cant open " +
                    "finger login");
            return;
        }
        if (!PassportPrefs.isFingerLoginEnabled()) {
            disableFingerLogin();
            reportFingerFail("6");
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "finger_login_enable " +
                    "switch off");
            return;
        }
        // The interval is counted in days, so 7 gives 7 × 86400 × 1000 = 604800000 ms.
        // disableFingerLogin resets the check time to 0, so a refresh that follows a disable
        // normally gets past this gate.
        long now = System.currentTimeMillis();
        // 不要频繁查询
        if (now - PassportPrefs.getCheckFingerTime() < PassportPrefs.getCheckFingerIntervalTime() * 86400 * 1000L) {
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "check time is in 7 * "
                    + "24 hours, so not check again");
            return;
        }
        AccountApi.getInstance().requestFingerCheck(true);
    }

    /**
     * Clears finger data held by the account API and sets both the stored registered key and the
     * per-user flag to false.
     */
    public static void clearFingerLoginState() {
        AccountApi.getInstance().clearFingerData();
        setFingerRegistered(false);
        saveFingerRegisteredFlag(false);
    }

    /**
     * Accepts strong or weak biometrics; any throwable raised by the lookup yields false.
     */
    public static boolean canAuthenticateBiometric() {
        boolean result = false;
        try {
            Context context = PassportSdk.getContext();
            if (BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG
                    | BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
                result = true;
            }
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * Clears both login modes together, so neither FIDO nor keystore login stays enabled after a
     * failed check.
     */
    private static void disableFingerLogin() {
        PassportPrefs.setFidoLogin(false);
        PassportPrefs.setKeystoreLogin(false);
        PassportPrefs.setCheckFingerTime(0);
    }

    /**
     * true writes both the stored key and the per-user flag; false writes only the stored key and
     * leaves the per-user flag to saveFingerRegisteredFlag.
     */
    public static void setFingerRegistered(boolean registered) {
        com.iqiyi.psdk.base.db.PsdkSpHelper.putBoolean("KEY_FINGER_ALREADY_REGISTER", registered, "com.iqiyi.passportsdk" +
                ".SharedPreferences");
        if (registered) {
            saveFingerRegisteredFlag(true);
        }
    }

    public static void setFingerLoginSwitch(boolean open) {
        PassportPrefs.setFingerLoginEnabled(PassportSdk.getContext(), open);
    }

    public static void reportFingerFail(String reason) {
        sendFingerFailReport(reason, "0");
    }

    /**
     * Each reason is sent only once, because the sent marker is stored before the pingback goes
     * out; a send that fails is therefore not retried. Reason 2 skips the failure counter, and
     * every other reason records failure 3 on each call, even when it was already sent. Empty
     * reasons are dropped.
     */
    public static void sendFingerFailReport(String reason, String usc) {
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        if (!"2".equals(reason)) {
            PingbackLogger.recordFailure(3, "");
        }
        String key = "psdk_finger_has_send_" + reason;
        boolean isSendBefore = com.iqiyi.psdk.base.db.PsdkSpHelper.getBoolean(key, false,
                "com.iqiyi.passportsdk" + ".SharedPreferences");
        if (isSendBefore) {
            return;
        }
        com.iqiyi.psdk.base.db.PsdkSpHelper.putBoolean(key, true, "com.iqiyi.passportsdk" + ".SharedPreferences");
        StringBuilder builder = new StringBuilder("https://msg.example/v5/yhy/ffail").append("?")
                .append("pu=").append(UserInfoUtils.getUserId())
                .append("&os=").append(PassportUtils.getOsVersion())
                .append("&agenttype=").append(PassportSdk.getClientInfo().getAgentType())
                .append("&appver=").append(PackageUtils.getVersionName(PassportSdk.getContext()))
                .append("&qyid=").append(PassportUtils.getQiyiId())
                .append("&device_type=").append(com.iqiyi.psdk.base.utils.PBUtils.getDeviceType())
                .append("&freason=").append(reason)
                .append("&usc=").append(usc);
        PassportSdk.client().sendPingback(String.valueOf(builder));
    }

    private static void saveFingerRegisteredFlag(boolean hasRegistered) {
        PassportPrefs.setFingerAvailedWithUid(hasRegistered);
    }

    /**
     * force true skips the readiness re-check. Either a keystore-only preference, or API 34 or
     * above together with its own preference, switches to keystore login and turns FIDO off;
     * otherwise nothing changes and false is returned.
     */
    public static boolean enableKeystoreOnly(boolean force) {
        if (PassportPrefs.isUseIqiyiFingerKeystore() && (force || isFingerprintReady())) {
            PassportPrefs.setKeystoreLogin(true);
            PassportPrefs.setFidoLogin(false);
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "use keystore only");
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && PassportPrefs.isMiui14KeystoreEnabled() && (force || isFingerprintReady())) {
            PassportPrefs.setKeystoreLogin(true);
            PassportPrefs.setFidoLogin(false);
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSDKLoginHelper-->", "support keystore for" +
                    " miui android 14");
            return true;
        }
        return false;
    }
}
