/*
 * Stateless singleton that asks the fingerprint module for the device fingerprint string.
 */
package org.velreren.speaker.util;

import org.velreren.context.QyContext;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public final class FingerPrintHelper {
    public static final FingerPrintHelper INSTANCE = new FingerPrintHelper();

    private FingerPrintHelper() {
    }

    public final String getFingerPrint() {
        // Request 101 carries the application context; the module's result is cast to String, so a
        // null result is returned as null.
        FingerPrintExBean obtain = new FingerPrintExBean(101);
        obtain.context = QyContext.getAppContext();
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(obtain);
    }
}
