package com.iqiyi.basepay.api.interfaces;

import android.content.Context;

import com.iqiyi.basepay.api.PayCallback;

/**
 * The host's wallet pages for the pay module: sign-in and pay registration.
 */
public interface IQYPayFinanceInterface {

    void toLoginPage(Context context, PayCallback payCallback);

    void toPayRegister(Context context, String token);
}
