/*
 * Hands out the passport SDK's implementation of IQRCodePassportApi, built by Passport.getHttpApi.
 */
package com.iqiyi.pay.qrcode.api;

import com.iqiyi.passportsdk.Passport;

public class QRCodePassport {
    public static IQRCodePassportApi getQRCodePassportApi() {
        return Passport.getHttpApi(IQRCodePassportApi.class);
    }
}
