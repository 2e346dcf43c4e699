package com.iqiyi.pay.cashier.pay;

/** The screen a pay flow runs on. */
public interface IPayView {

    void close();

    void dismissLoading();

    void showLoading(int stringRes);
}
