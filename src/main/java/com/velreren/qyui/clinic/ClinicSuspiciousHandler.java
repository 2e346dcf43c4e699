package com.velreren.qyui.clinic;

/**
 * Takes what the style library finds suspicious (a css property it can't read, ...).
 */
public interface ClinicSuspiciousHandler {
    void handle(String tag, Object content);
}
