package com.iqiyi.pay.cashier.pay;

import android.app.Activity;

/**
 * Reads texts through the activity a pay flow runs on.
 */
public class PayContextUtils {

    private PayContextUtils() {
    }

    /** The string of resId formatted with args; "" when the flow has no activity. */
    public static String getStringFromContext(IPayContext payContext, int resId, Object... args) {
        Activity activity = payContext == null ? null : payContext.getActivity();
        if (activity == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return activity.getString(resId);
        }
        return activity.getString(resId, args);
    }
}
