/*
 * Maps login-module IDs to page IDs. Each of the two methods maps only `PASSPORT_AUTH_REAL_NAME`,
 * one to the ordinal of `UiId.VERIFICATION_PHONE_ENTRANCE` and the lite one to 16. Every other ID,
 * including the other constants declared here, yields 0.
 */
package org.velreren.android.video.ui.account.login.helper;

import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

public class PassportIdTransfer {

    //login module id
    public static final int PASSPORT_AUTH_REAL_NAME = 6000;
    public static final int PASSPORT_VERIFY_NEW_DEVICE = 6001;
    public static final int PASSPORT_VERIFY_EMAIL_CODE = 6002;
    public static final int PASSPORT_VERIFY_SMS_CODE = 6003;
    public static final int PASSPORT_VERIFY_SMS_UP_CODE = 6004;
    public static final int PASSPORT_VERIFICATION_PHONE_SETPWD = 6005;
    public static final int PASSPORT_EDIT_PERSONAL_INFO = 6006;
    public static final int PASSPORT_UNDERLOGIN = 6007;//无痕登陆界面
    public static final int PASSPORT_SAFTY_INSPECT = 6008; //安全检测
    public static final int PASSPORT_PRIMARYDEVICE = 6009;
    public static final int PASSPORT_QR_VERIFY_PAGE = 6100;//二维码验证界面

    public static int getPassportID(int id) {
        switch (id) {
            case PASSPORT_AUTH_REAL_NAME:
                // An ordinal depends on declaration order in UiId, so reordering that enum changes
                // the value returned here.
                return UiId.VERIFICATION_PHONE_ENTRANCE.ordinal();
            default:
                // 0 signals that the ID has no mapping.
                return 0;

        }
    }

    public static int getLitePassportID(int id) {
        switch (id) {
            case PASSPORT_AUTH_REAL_NAME:
                return 16;
            default:
                return 0;

        }
    }
}
