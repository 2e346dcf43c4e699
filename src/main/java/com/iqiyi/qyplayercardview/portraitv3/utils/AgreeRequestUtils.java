/*
 * Builds strings of random decimal digits from one shared static Random; the private constructor
 * throws, so the class only serves its static helper.
 */
package com.iqiyi.qyplayercardview.portraitv3.utils;

import java.util.Random;

public class AgreeRequestUtils {
    private static final Random GENERATER = new Random();

    private AgreeRequestUtils() {
        throw new UnsupportedOperationException(
                AgreeRequestUtils.class.getSimpleName() + " can't be initialized");
    }

    public static String generateRandomNumberString(int len) {
        if (len <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // nextInt(10) yields 0 to 9, so offsetting from '0' always appends one digit
            // character; len 4 might give "0731".
            builder.append((char) ('0' + GENERATER.nextInt(10)));
        }
        return builder.toString();
    }
}
