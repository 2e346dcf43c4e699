// Stand-in for the FIDO fingerprint client SDK: there is no authenticator here, so every request answers with an empty response, which the callers take as a failure.
package com.iqiyi.passportsdk.thirdparty.finger;

import org.velreren.video.module.icommunication.Callback;

/**
 * The fingerprint (FIDO UAF) client: it answers a login or register request with the
 * authenticator's response. With no authenticator the response is empty.
 */
public class FingerPassportUtils {

    /** forPay: the check is for a payment, not a login. */
    public static void loginByFinger(String uafRequest, boolean forPay, Callback<String> callback) {
        if (callback != null) {
            callback.onSuccess("");
        }
    }

    public static void registerToFido(String uafRequest, boolean fidoEnable, Callback<String> callback) {
        if (callback != null) {
            callback.onSuccess("");
        }
    }
}
