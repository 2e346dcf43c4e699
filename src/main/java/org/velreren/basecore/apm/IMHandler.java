package org.velreren.basecore.apm;

/**
 * Receives the performance monitor's messages that arrive over the app's instant-message (push)
 * channel.
 */
public interface IMHandler {

    void handleMessage(String message);
}
