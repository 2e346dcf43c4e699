package com.velreren.qyui.clinic;

import com.velreren.qyui.log.UILog;

/**
 * Where the style library reports exceptions and suspicious content: to the app's handlers, or to
 * the log when the app gave none.
 */
public final class Clinic {

    public static final Clinic INSTANCE = new Clinic();

    private volatile ClinicHandlerProvider mProvider;

    private Clinic() {
    }

    public void setHandlerProvider(ClinicHandlerProvider provider) {
        mProvider = provider;
    }

    public void handleException(String name, Exception exception) {
        ClinicHandlerProvider provider = mProvider;
        ClinicExceptionHandler handler = provider != null ? provider.getClinicExceptionHandler() : null;
        if (handler != null) {
            handler.handle(name, exception);
        } else {
            UILog.e(name, exception);
        }
    }

    public void handleSuspicious(String tag, Object content) {
        ClinicHandlerProvider provider = mProvider;
        ClinicSuspiciousHandler handler = provider != null ? provider.getClinicSuspiciousHandler() : null;
        if (handler != null) {
            handler.handle(tag, content);
        } else {
            UILog.e(tag, content);
        }
    }
}
