package com.velreren.qyui.clinic;

/**
 * Reports exceptions to the {@link Clinic}.
 */
public final class ExceptionReporter {

    public static final ExceptionReporter INSTANCE = new ExceptionReporter();

    private ExceptionReporter() {
    }

    public void handle(String name, Exception exception) {
        Clinic.INSTANCE.handleException(name, exception);
    }
}
