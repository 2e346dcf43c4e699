package org.velreren.android.video.ui.account.verification;

/**
 * The outcome of a phone verification step: its value (a phone number or token) or the failure
 * code and message.
 */
public interface IVerifyCallback {
    void onSuccess(String result);

    void onFailed(String code, String msg);
}
