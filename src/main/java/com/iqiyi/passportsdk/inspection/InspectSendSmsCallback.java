package com.iqiyi.passportsdk.inspection;

import com.iqiyi.passportsdk.register.RequestCallback;

/**
 * The outcome of sending a verification sms; the server may ask for an upstream sms instead.
 */
public interface InspectSendSmsCallback extends RequestCallback {
    void onVerifyUpSMS();
}
