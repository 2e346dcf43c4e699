package com.velreren.qyui.clinic;

/**
 * Gives the handlers of the style library's reports.
 */
public interface ClinicHandlerProvider {
    ClinicExceptionHandler getClinicExceptionHandler();

    ClinicSuspiciousHandler getClinicSuspiciousHandler();
}
