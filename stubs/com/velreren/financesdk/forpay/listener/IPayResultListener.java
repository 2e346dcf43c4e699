// Stand-in for the wallet (finance) SDK's result listener: the code and message a wallet pay page ends with.
package com.velreren.financesdk.forpay.listener;

public interface IPayResultListener {

    void onResult(int resultCode, String resultMsg);
}
