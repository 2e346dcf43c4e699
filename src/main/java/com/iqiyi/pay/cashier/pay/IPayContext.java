package com.iqiyi.pay.cashier.pay;

import android.app.Activity;

/** What a pay flow can reach while it runs: the activity, its view and extra services. */
public interface IPayContext {

    Activity getActivity();

    <T> T getExtraService(Class<T> key);

    IPayView getPayView();
}
