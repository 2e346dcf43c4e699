// Stand-in for a payment SDK's pay request (the stand-in pays nothing).
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public String tokenId;
    public String serialNumber;
    public String nonce;
    public long timeStamp;
    public String sig;
    public String bargainorId;
    public String sigType;

    @Override
    public boolean checkParams() {
        return super.checkParams() && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(serialNumber)
                && !TextUtils.isEmpty(nonce) && timeStamp > 0 && !TextUtils.isEmpty(sig)
                && !TextUtils.isEmpty(bargainorId);
    }
}
