package com.iqiyi.pay.cashier.pay;

import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

/** The ordered interceptors of one pay, walked with next(). */
public interface IInterceptRegistry {

    void add(IPayInterceptor interceptor);

    IPayInterceptor current();

    IPayInterceptor next();

    /** Only a registry with branches has one to switch to. */
    default void switchBranch(String branchName) {
    }
}
