/*
 * Holds the integer result codes one payment channel returns, zero and negatives, so callers can
 * compare a returned code against named constants.
 */
package com.iqiyi.basepay.constants;

public class QQPayResultCode {
    public static final int RESULT_CODE_0 = 0;
    public static final int RESULT_CODE_NEGATIVE_1 = -1;
    public static final int RESULT_CODE_NEGATIVE_2 = -2;
    public static final int RESULT_CODE_NEGATIVE_3 = -3;
    public static final int RESULT_CODE_NEGATIVE_100 = -100;
    public static final int RESULT_CODE_NEGATIVE_101 = -101;
    public static final int RESULT_CODE_NEGATIVE_4 = -4;
    public static final int RESULT_CODE_NEGATIVE_5 = -5;
    public static final int RESULT_CODE_NEGATIVE_6 = -6;
}
