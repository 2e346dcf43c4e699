package com.iqiyi.basepay.api;

/**
 * The answer of a host call the pay module waits for (sign-in, account binding, ...).
 */
public interface PayCallback<T> {

    void onSuccess(T result);

    void onFail(Object error);
}
