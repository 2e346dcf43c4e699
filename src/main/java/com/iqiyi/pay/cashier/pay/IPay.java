package com.iqiyi.pay.cashier.pay;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;

/** One pay flow: pay starts it, and its callback gets exactly one outcome. */
public interface IPay<Arg, Result> {

    void clear();

    boolean isRunning();

    void pay(Arg arg, IPayCallback<Arg, Result> callback);

    /** Hands data coming back from a third-party pay app to the running flow. */
    void reInvoke(Object data);

    interface IPayCallback<Arg, Result> {
        void onActionError(Arg arg, PayErrorInfo errorInfo);

        void onSuccess(Arg arg, Result result);
    }
}
