package com.iqiyi.passportsdk.register;

import passport4.PasswordUtils;

/**
 * The password rules of a register or password change, under the names of the passport pages;
 * PasswordUtils holds them.
 */
public class RegisterHelper extends PasswordUtils {

    public static boolean checkValid(String password) {
        return isValidCharset(password);
    }

    public static boolean checkLength(int min, int max, String password) {
        return isLengthValid(min, max, password);
    }

    public static boolean checkComplexity(String password) {
        return hasMultipleCharTypes(password);
    }

    public static int judgePasswdStrength(String password) {
        return getPasswordStrength(password);
    }
}
