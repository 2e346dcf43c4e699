package org.velreren.basecard.v4.context.js;

/**
 * Told whether a JavaScript runtime started.
 */
public interface IJSRuntimeInitCallback {

    void onInit(boolean result);
}
