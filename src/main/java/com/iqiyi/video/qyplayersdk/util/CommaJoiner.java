/*
 * Joins two strings with one comma, so "a" and "b" give "a,b", and a null input becomes the text
 * null.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

/**
 * 逗号连接符工具类
 */
public class CommaJoiner {

    public static String concatWithComma(String s1, String s2) {
        TextUtils.isEmpty(s1);
        TextUtils.isEmpty(s2);
        return s1 + ',' + s2;
    }
}
