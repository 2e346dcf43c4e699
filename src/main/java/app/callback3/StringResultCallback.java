/*
 * Callback pair that reports either a string result or an error message.
 */
package app.callback3;

import org.velreren.video.module.fingerprint.exbean.FingerPrintCallBack;

public interface StringResultCallback extends FingerPrintCallBack {
    void onSuccess(String result);
    void onFailed(String errorMessage);
}
