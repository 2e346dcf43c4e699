package com.iqiyi.basepay.api.interfaces;

import com.iqiyi.basepay.api.PayCallback;

/**
 * The host's VIP account values for the Taiwan cashier.
 */
public interface IQYPayTwVipInterface {

    void setUserBindType(String type);

    void getUserBindType(PayCallback callback);

    String getVipDeadline();

    boolean isVipExpired();
}
