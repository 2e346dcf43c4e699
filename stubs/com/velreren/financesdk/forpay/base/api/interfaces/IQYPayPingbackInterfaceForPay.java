// Stand-in for the wallet (finance) SDK's statistics interface: the values its pingbacks would carry.
package com.velreren.financesdk.forpay.base.api.interfaces;

public interface IQYPayPingbackInterfaceForPay {

    String getDe();

    String getHu();

    String getKey();

    String getMode();

    String getP1();

    String getQiyiIdV2();
}
