package com.iqiyi.basepay.api.wallet;

import android.content.Context;

import com.velreren.financesdk.forpay.FinanceExternalControlJumpUtilForPay;

/**
 * Hands the pay module's base and statistics values to the wallet SDK.
 */
public class PayInitWallet {

    private PayInitWallet() {
    }

    public static void initWallet(Context context) {
        FinanceExternalControlJumpUtilForPay.init(context, new WBaseInterfaceForPay(), new WPingbackInterfaceForPay());
    }
}
