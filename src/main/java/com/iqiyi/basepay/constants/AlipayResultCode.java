/*
 * Holds the string result codes one payment channel reports, kept as String so a returned status
 * can be compared with equals.
 */
package com.iqiyi.basepay.constants;

public class AlipayResultCode {
    public static final String RESULT_CODE_8000 = "8000";
    public static final String RESULT_CODE_9000 = "9000";
    public static final String RESULT_CODE_4000 = "4000";
    public static final String RESULT_CODE_5000 = "5000";
    public static final String RESULT_CODE_6001 = "6001";
    public static final String RESULT_CODE_6002 = "6002";
    public static final String RESULT_CODE_6004 = "6004";
}
