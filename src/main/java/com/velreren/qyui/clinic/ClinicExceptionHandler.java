package com.velreren.qyui.clinic;

/**
 * Takes the exceptions that the style library reports.
 */
public interface ClinicExceptionHandler {
    void handle(String name, Exception exception);
}
