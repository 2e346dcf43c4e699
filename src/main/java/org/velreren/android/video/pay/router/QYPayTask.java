package org.velreren.android.video.pay.router;

import android.content.Context;

import com.iqiyi.pay.router.QYCashierJumpUtils;

import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * Thin forwards to QYCashierJumpUtils. The common cashier is opened with null as its second argument.
 */
@Deprecated
public class QYPayTask {
    public static final void toCommonCashier(Context context, PayConfiguration builder) {
        QYCashierJumpUtils.toCommonCashier(context, null, builder);
    }

    public static final void toSingleCashier(Context context, PayConfiguration builder) {
        QYCashierJumpUtils.toSingleCashier(context, builder);
    }

    public static final void toPelteTro(Context context, PayConfiguration builder) {
        QYCashierJumpUtils.toPelteTro(context, builder);
    }
}
