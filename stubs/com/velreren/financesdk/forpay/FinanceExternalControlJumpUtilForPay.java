// Stand-in for the wallet (finance) SDK's page entry: there are no wallet pages here, so every pay page answers cancelled and nothing is paid.
package com.velreren.financesdk.forpay;

import android.app.Activity;
import android.content.Context;

import com.velreren.financesdk.forpay.base.api.interfaces.IQYPayBaseInterfaceForPay;
import com.velreren.financesdk.forpay.base.api.interfaces.IQYPayPingbackInterfaceForPay;
import com.velreren.financesdk.forpay.listener.IPayResultListener;

public class FinanceExternalControlJumpUtilForPay {

    /** The result code the wallet pages give when the user leaves without paying. */
    public static final int RESULT_CANCEL = -199;

    private static final String NO_WALLET = "wallet not available";

    private static IPayResultListener sListener;
    private static IQYPayBaseInterfaceForPay sBaseInterface;
    private static IQYPayPingbackInterfaceForPay sPingbackInterface;

    private FinanceExternalControlJumpUtilForPay() {
    }

    /** Keeps the host's interfaces; the stand-in has no pages that would read them. */
    public static void init(Context context, IQYPayBaseInterfaceForPay baseInterface,
                            IQYPayPingbackInterfaceForPay pingbackInterface) {
        sBaseInterface = baseInterface;
        sPingbackInterface = pingbackInterface;
    }

    public static void toBalanceControllerPages(Activity activity, String url, IPayResultListener listener) {
        answerCancelled(listener);
    }

    public static void toBankCardControllerPages(Activity activity, String orderContent, IPayResultListener listener) {
        answerCancelled(listener);
    }

    public static void toPayByBankCardPage(Activity activity, String orderContent, String extra,
                                           String isFingerprintOpen, String from, IPayResultListener listener) {
        answerCancelled(listener);
    }

    public static void unsetStaticListener() {
        sListener = null;
    }

    private static void answerCancelled(IPayResultListener listener) {
        sListener = listener;
        if (listener != null) {
            listener.onResult(RESULT_CANCEL, NO_WALLET);
        }
    }
}
