package org.velreren.context.constants.pay;

import android.content.Context;

import org.velreren.context.utils.QyContextUtils;

/**
 * Payment platform values.
 */
public class PayConstants {

    private PayConstants() {
    }

    /** The boss (payment) platform code of this client. */
    public static String getBossPlatform(Context context) {
        return QyContextUtils.getPlatform(context);
    }
}
