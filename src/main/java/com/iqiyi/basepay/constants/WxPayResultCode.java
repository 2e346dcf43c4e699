/*
 * Integer result codes, zero and negatives, for one payment channel.
 */
package com.iqiyi.basepay.constants;

public class WxPayResultCode {
    public static final int RESULT_CODE_0 = 0;
    public static final int RESULT_CODE_NEGATIVE_1 = -1;
    public static final int RESULT_CODE_NEGATIVE_2 = -2;
}
