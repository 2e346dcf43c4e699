package com.iqiyi.pay.cashier.pay;

/** Makes the pay for a pay type. */
public interface IPayFactory {

    IPay generate(String payType);
}
