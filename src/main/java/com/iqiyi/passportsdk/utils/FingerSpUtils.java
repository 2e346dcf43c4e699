package com.iqiyi.passportsdk.utils;

import com.iqiyi.passportsdk.PL;

/**
 * The finger login keystore state kept in the passport's key-value store: 0 off, 1 or 2 on, -1
 * (unset) when the keystore itself has to be asked.
 */
public class FingerSpUtils {

    private FingerSpUtils() {
    }

    public static int getFingerKeystoreState() {
        return PL.basecore().getValue("PSDK_FINGER_KEYSTORE_STATE", -1, "com.iqiyi.passportsdk.SharedPreferences");
    }
}
