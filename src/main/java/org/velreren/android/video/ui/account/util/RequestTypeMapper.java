/*
 * Translates the page-action codes defined here into the request-type integers returned by
 * getRequestType. Most actions map to a fixed number. The primary-device and phone-verification
 * actions instead read RegisterManager's current state at call time, so the same action can yield
 * different types.
 */
package org.velreren.android.video.ui.account.util;

import com.iqiyi.passportsdk.register.RegisterManager;

/**
 * 将页面动作映射为接口请求类型。
 */
public class RequestTypeMapper {
    /**
     * These constants are the inputs to getRequestType; the values run from 1 to 17, plus 130.
     */
    public static final int PAGE_ACTION_REGISTER    = 1;
    public static final int PAGE_ACTION_BINDPHONE   = 2;
    public static final int PAGE_ACTION_VERIFYDEVICE= 3;
    public static final int PAGE_ACTION_SMSLOGIN = 4;
    public static final int PAGE_ACTION_RESMSLOGIN  = 5;
    public static final int PAGE_ACTION_PRIMARYDEVICE = 6;
    public static final int PAGE_ACTION_CHANGEPHONE = 7;
    public static final int PAGE_ACTION_FINDPWD = 8;
    public static final int PAGE_ACTION_VERIFICATIONPHONE = 9;
    public static final int PAGE_ACTION_VERIFYSECURITY = 10;
    public static final int PAGE_ACTION_CHANGEPWD = 11;
    public static final int PAGE_ACTION_CHANGE_PHONE_VERIFY_OLD_PHONE = 12;

    public static final int PAGE_ACTION_SET_FINGER = 13;
    public static final int PAGE_ACTION_RE_AUTH_FINGER = 14;

    /*注销相关任务*/
    public static final int PAGE_ACTION_SEND_LOGOUT_REQUEST = 15;
    public static final int PAGE_ACTION_UNFREEZE_LOGOUT = 16;
    public static final int PAGE_ACTION_REQUEST_LOGOUT_PROCESS = 17;

    public static final int PAGE_ACTION_REG_FINGER_FOR_PAY = 130;

    /**
     * Several actions can share a result. For example, register, SMS login, SMS resend and
     * security verification all return 22.
     */
    public static int getRequestType(int oldType) {
        switch (oldType) {
            case RequestTypeMapper.PAGE_ACTION_REGISTER:
            case RequestTypeMapper.PAGE_ACTION_SMSLOGIN:
            case RequestTypeMapper.PAGE_ACTION_RESMSLOGIN:
            case RequestTypeMapper.PAGE_ACTION_VERIFYSECURITY:
                return 22;
            case RequestTypeMapper.PAGE_ACTION_BINDPHONE:
                return 3;
            case RequestTypeMapper.PAGE_ACTION_VERIFYDEVICE:
                return 18;
            case RequestTypeMapper.PAGE_ACTION_PRIMARYDEVICE:
                // A set-mdevice type of "1" gives 25; any other value gives 24, including null,
                // since "1".equals(null) is false.
                return "1".equals(RegisterManager.getInstance().getSetMdeviceType()) ? 25 : 24;
            case RequestTypeMapper.PAGE_ACTION_CHANGEPHONE:
                return 4;
            case RequestTypeMapper.PAGE_ACTION_FINDPWD:
                return 2;
            case RequestTypeMapper.PAGE_ACTION_CHANGEPWD:
                return 6;
            case RequestTypeMapper.PAGE_ACTION_VERIFICATIONPHONE:
                // Maps the current verify-phone value: 2 gives 28, 3 gives 29, 1 or 5 gives 24, 4
                // gives 30, and any other value gives 26. The value is re-read for each
                // comparison.
                return RegisterManager.getInstance().getVerifyPhone() == 2 ? 28 : RegisterManager.getInstance().getVerifyPhone() == 3 ? 29 :
                     (RegisterManager.getInstance().getVerifyPhone() == 1 || RegisterManager.getInstance().getVerifyPhone() == 5) ? 24 :
                        RegisterManager.getInstance().getVerifyPhone() == 4 ? 30 : 26;
            case PAGE_ACTION_CHANGE_PHONE_VERIFY_OLD_PHONE:
                return 5;
            case PAGE_ACTION_SET_FINGER:
                return 32;
            case PAGE_ACTION_RE_AUTH_FINGER:
                return 33;
            // Shares request type 32 with PAGE_ACTION_SET_FINGER.
            case PAGE_ACTION_REG_FINGER_FOR_PAY:
                return 32;

            case PAGE_ACTION_SEND_LOGOUT_REQUEST:
                return 34;
            case PAGE_ACTION_UNFREEZE_LOGOUT:
                return 35;
            case PAGE_ACTION_REQUEST_LOGOUT_PROCESS:
                return 36;

            // Any unlisted action, for example 99, returns 3.
            default:
                return RequestTypeMapper.PAGE_ACTION_VERIFYDEVICE;
        }
    }
}
