package org.velreren.video.module.fingerprint.exbean;

/**
 * The answer of a fingerprint request.
 */
public interface FingerPrintCallBack {
    void onSuccess(String result);

    void onFailed(String errorMessage);
}
