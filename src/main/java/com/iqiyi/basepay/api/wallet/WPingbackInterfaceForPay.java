/*
 * Implements the finance SDK's pingback contract by forwarding each of the six getters here to the
 * same-named PayPingbackInfoUtils method, so the SDK receives an empty string for every value when
 * no pingback interface is registered with QYPayManager.
 */
package com.iqiyi.basepay.api.wallet;

import com.iqiyi.basepay.api.utils.PayPingbackInfoUtils;
import com.velreren.financesdk.forpay.base.api.interfaces.IQYPayPingbackInterfaceForPay;

public class WPingbackInterfaceForPay implements IQYPayPingbackInterfaceForPay {
    @Override
    public String getDe() {
        return PayPingbackInfoUtils.getDe();
    }

    @Override
    public String getHu() {
        return PayPingbackInfoUtils.getHu();
    }

    @Override
    public String getKey() {
        return PayPingbackInfoUtils.getKey();
    }

    @Override
    public String getMode() {
        return PayPingbackInfoUtils.getMode();
    }

    @Override
    public String getP1() {
        return PayPingbackInfoUtils.getP1();
    }

    @Override
    public String getQiyiIdV2() {
        return PayPingbackInfoUtils.getQiyiIdV2();
    }
}
