package org.velreren.android.video.pay.router;

import android.content.Context;

import m6.CashierRouter;

import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * Thin forwards to CashierRouter. The common cashier is opened with null as its second argument.
 */
@Deprecated
public class QYPayTask {
    public static final void toCommonCashier(Context context, PayConfiguration builder) {
        CashierRouter.toCommonCashier(context, null, builder);
    }

    public static final void toSingleCashier(Context context, PayConfiguration builder) {
        CashierRouter.toSingleCashier(context, builder);
    }

    public static final void toPelteTro(Context context, PayConfiguration builder) {
        CashierRouter.toPelteTro(context, builder);
    }
}
