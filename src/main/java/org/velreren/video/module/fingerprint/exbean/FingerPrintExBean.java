package org.velreren.video.module.fingerprint.exbean;

import android.content.Context;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the fingerprint module. An action without module bits gets the fingerprint module
 * id.
 */
public class FingerPrintExBean extends ModuleBean {
    private static final int MODULE_FINGERPRINT = 0x2c00000;

    public Context context;
    public FingerPrintCallBack callBack;

    public FingerPrintExBean(int action) {
        mAction = checkHasModule(action) ? action : action | MODULE_FINGERPRINT;
    }

    private static boolean checkHasModule(int action) {
        return (action & ~0x3fffff) > 0;
    }
}
