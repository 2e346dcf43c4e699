package com.iqiyi.passportsdk.mdevice;

/**
 * Where a password change was started from (from): 0 the account page, 1 a wrong password at
 * login, 5 an insecure password.
 */
public class ModifyPwdCall {
    public int from;

    public static ModifyPwdCall create(int from) {
        ModifyPwdCall call = new ModifyPwdCall();
        call.from = from;
        return call;
    }
}
