package com.velreren.qyui.clinic;

/**
 * Reports to the {@link Clinic}: an exception, or suspicious content.
 */
public final class ClinicReporter {

    private ClinicReporter() {
    }

    public static void handle(String name, Exception exception) {
        Clinic.INSTANCE.handleException(name, exception);
    }

    public static void handle(String tag, Object content) {
        Clinic.INSTANCE.handleSuspicious(tag, content);
    }
}
