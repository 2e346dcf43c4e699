/*
 * Decides whether fingerprint login or payment can be offered. checkPhoneSupportFinger checks API
 * level, the fingerprint permission, hardware presence and enrolled fingerprints. On failure it
 * sends a failure pingback where one applies and clears the stored FIDO and keystore switches.
 * checkSupportFidoOrKeystore first requires the client-level enable flag and a stored user switch,
 * then runs the device check and reads the FIDO and keystore switches. A separate stored flag
 * records whether fingerprint login has been registered.
 */
package com.iqiyi.psdk.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import androidx.core.content.ContextCompat;

import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.login.PBLoginMgr;

public class PBFingerSDKLoginHelper {

    private final static String TAG = "PBFingerSDKLoginHelper";

    public static boolean checkPhoneSupportFinger() {
        boolean checkResult = false;
        String logInfo = "";

        // FingerprintManager exists only from API 23, so older devices fail before any system
        // service lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            resetFingerLogin();
            PBPingback.sendFingerPingback("0");

            logInfo = "finger_login_disable because of version < 6.0";
        } else {
            Context context = PB.app();

            //check permission
            int permissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT);
            if (permissionGranted != PackageManager.PERMISSION_GRANTED) {
                resetFingerLogin();
                PBPingback.sendFingerPingback("5");

                logInfo = "finger_login_disable because of no permission";
            } else {
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

                //try to catch exception
                //check hardware enable
                boolean isHardwareDetected = false;
                // Each query is wrapped separately. A throwing call, including one on a null
                // service, only leaves its own flag false, and the other query still runs.
                try {
                    isHardwareDetected = fingerprintManager.isHardwareDetected();
                } catch (Exception e) {
                    PBLog.d(TAG, e.getMessage());
                }

                //check if Enrolled
                boolean hasEnrolledFingers = false;
                try {
                    hasEnrolledFingers = fingerprintManager.hasEnrolledFingerprints();
                } catch (Exception e) {
                    PBLog.d(TAG, e.getMessage());
                }

                // At most one of these pingbacks is sent, and a missing sensor takes precedence
                // over missing enrollment.
                if (!isHardwareDetected) {
                    PBPingback.sendFingerPingback("3");
                } else {
                    if (!hasEnrolledFingers) {
                        PBPingback.sendFingerPingback("7");
                    }
                }

                if (isHardwareDetected && hasEnrolledFingers) {
                    checkResult = true;
                } else {
                    resetFingerLogin();
                    logInfo = "finger_login_disable because of phone dont has finger hardware or not has a finger";
                }
            }
        }

        if (!checkResult) {
            PBLog.d(TAG, logInfo);
        }

        return checkResult;
    }

    public static boolean checkSupportFidoOrKeystore() {
        return checkSupportFidoOrKeystore(true);
    }

    public static boolean checkSupportFidoOrKeystore(boolean isLoginCheck) {
        String logInfo = "";

        if (!PB.client().sdkLogin().isFingerLoginEnable()) {
            logInfo = "figner login enable is false";
        } else {
            // A login check reads the finger-login switch; a payment check reads the finger-pay
            // switch.
            boolean isSwitchOn = isLoginCheck?PBSpUtil.isFingerLoginEnable():PBSpUtil.isOpenFingerPay();
            if (!isSwitchOn) {
                logInfo = isLoginCheck ? "finger login switch is off" : " finger pay switch is off";
            } else {
                //检测设备是否支持
                if (checkPhoneSupportFinger()) {
                    boolean isFidoSwitchOn = PBSpUtil.isOpenFidoLogin();
                    // Keystore login counts only for login checks, so a payment check succeeds
                    // only through FIDO.
                    boolean isKeystoreSwitchOn = isLoginCheck?PBSpUtil.isOpenKeystoreLogin():false;

                    // Records the FIDO switch in the login manager as a side effect before
                    // returning.
                    PBLoginMgr.getInstance().setFidoEnable(isFidoSwitchOn);
                    return isFidoSwitchOn || isKeystoreSwitchOn;
                } else {
                    logInfo = "phone not support finger";
                }
            }
        }

        PBLog.d(TAG, logInfo);

        return false;
    }

    public static boolean getFingerLoginAvailableSign() {
        return PB.basecore().getValue("KEY_FINGER_ALREADY_REGISTER", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Besides turning off both switches, this also zeroes the stored check time.
     */
    public static void resetFingerLogin() {
        PBSpUtil.setOpenFidoLogin(false);
        PBSpUtil.setOpenkeysotreLogin(false);

        PBSpUtil.setCheckFingerTime(0L);
    }

    /**
     * 保存指纹登录是否已注册的标记
     */
    public static void saveFingerLoginAvailableSign(boolean isAlreadyRegister) {
        PB.basecore().saveKeyValue("KEY_FINGER_ALREADY_REGISTER", isAlreadyRegister, "com.iqiyi.passportsdk.SharedPreferences");
    }
}
