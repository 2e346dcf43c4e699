/*
 * Wraps each pingback call in a TV check. When FingerPrintState.params.isTv() is true the call
 * returns without queuing or sending anything. Otherwise the call is passed unchanged to
 * FingerPrintPingBackManager.
 */
package com.velreren.security.fingerprint.pingback;

import androidx.annotation.Keep;

import state.FingerPrintState;

@Keep
public class FingerPrintPingBackManagerWrapper {

    public static void addDimenError(String diyKey, String diyMessage) {
        // Dropping errors here on TV keeps dimenErrorMap free of entries from this path.
        if (FingerPrintState.params.isTv()){
            return;
        }

        FingerPrintPingBackManager.addDimenError(diyKey, diyMessage);
    }

    public static void sendDimenError() {
        if (FingerPrintState.params.isTv()){
            return;
        }
        FingerPrintPingBackManager.sendDimenError();
    }

    public static void sendWithHttpError(int statusCode, String httpBody) {
        if (FingerPrintState.params.isTv()){
            return;
        }
        FingerPrintPingBackManager.sendWithHttpError(statusCode, httpBody);
    }

    public static void sendWithServerLogicError(String serverCode) {
        if (FingerPrintState.params.isTv()){
            return;
        }
        FingerPrintPingBackManager.sendWithServerLogicError(serverCode);
    }

    public static void sendWithSaveDfpError(String failedKey, String failedValue, String failedReason) {
        if (FingerPrintState.params.isTv()){
            return;
        }
        FingerPrintPingBackManager.sendWithSaveDfpError(failedKey, failedValue, failedReason);
    }
}
