/*
 * Implements the IFingerPrintApi lookups used by BasefingerprintModule by delegating each one to
 * the FingerPrintManager singleton. Every call passes QyContext.sAppContext as the context. Most
 * lookups return synchronously; getCachedDfpOrDoRequest instead reports its result through a
 * callback.
 */
package com.velreren.security.fingerprint;

import com.velreren.security.fingerprint.utils.FingerPintHelper;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public class FingerPrintV2 extends BasefingerprintModule {

    @Override
    public JSONObject getCachedAllInfo() {
        // This returns the manager's JSONObject directly; the base getData returns it for action
        // 105.
        return FingerPrintManager.getInstance().getAllFingerPrintInfo(QyContext.sAppContext);
    }

    @Override
    public String getCachedDfp() {
        return FingerPrintManager.getInstance().getCachedFingerPrint(QyContext.sAppContext);
    }

    @Override
    public void getCachedDfpOrDoRequest(final Callback callback) {
        FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(QyContext.sAppContext, new com.velreren.security.fingerprint.action.Callback<String>() {
            @Override
            public void onFailed(String s) {
                if (callback != null) {
                    callback.onFail(s);
                }
            }

            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess(s);
                }
                FingerPintHelper.saveFingerPrintForBi(QyContext.sAppContext, s);
            }
        });
    }

    @Override
    public String getCachedEnvInfo() {
        return FingerPrintManager.getInstance().getCachedEnvInfo(QyContext.sAppContext);
    }

    @Override
    public String getSpCachedDfp() {
        // This delegates to getOnlySPCachedFingerPrint, a manager call separate from the
        // getCachedFingerPrint call that backs getCachedDfp.
        return FingerPrintManager.getInstance().getOnlySPCachedFingerPrint(QyContext.sAppContext);
    }
}
