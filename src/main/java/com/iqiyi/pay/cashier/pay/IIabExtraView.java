package com.iqiyi.pay.cashier.pay;

/** The dialogs an in-app-billing step shows while it runs; handed in as an extra service. */
public interface IIabExtraView {

    void dismissLoadingDialog();

    void showLoadingDialog(String message);

    void showMessageDialog(String message, String subMessage, IMessageCallback callback);

    void showRetryDialog(String message, IRetryCallback callBack);

    interface IMessageCallback {
        void onDismiss();
    }

    interface IRetryCallback {
        void cancel();

        void retry();
    }
}
