/*
 * Treats text as valid unless it is null, empty, "0", "null" or "NULL"; comparisons are
 * case-sensitive, so "Null" passes.
 */
package com.velreren.vertical.player.utils;

import android.text.TextUtils;

public class StringUtils2 {

    public static boolean isValid(String text) {
        return isValidText(text);
    }

    public static boolean isValidText(String text) {
        return !TextUtils.isEmpty(text) && !"0".equals(text) && !"null".equals(text) && !"NULL".equals(text);
    }

    public static boolean isValidInput(String input) {
        return isValidText(input);
    }

}
