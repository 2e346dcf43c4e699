package org.velreren.context.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM card's mobile operator, from its MCC+MNC code.
 */
public class OperatorUtil {

    public enum OPERATOR {
        China_Mobile,
        China_Unicom,
        China_Telecom,
        UNKNOWN
    }

    private OperatorUtil() {
    }

    /** The SIM operator's MCC+MNC code (e.g. "46000"), or "" without a SIM. */
    private static String simOperator(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm != null ? tm.getSimOperator() : null;
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    public static OPERATOR getOperatorType(Context context) {
        String code = simOperator(context);
        switch (code) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR.China_Mobile;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR.China_Unicom;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR.China_Telecom;
            default:
                return OPERATOR.UNKNOWN;
        }
    }

    public static OPERATOR getOperatorTypeV2(Context context) {
        return getOperatorType(context);
    }

    /** The operator's MCC+MNC code, the connection info that multipath TCP is given. */
    public static String getOperatorForMptcp(Context context) {
        return simOperator(context);
    }
}
