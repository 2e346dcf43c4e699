package org.velreren.android.corejar.player;

/**
 * Called back with the result of a player-page job.
 */
public interface PlayerCallback {

    void callback(Object info);
}
