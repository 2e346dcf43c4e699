/*
 * Callback that receives the final success flag of JSCore initialization.
 */
package org.velreren.card.jsc;

public interface IJSCoreInitCallback {
    public void onInit(boolean bSuccess);
}
