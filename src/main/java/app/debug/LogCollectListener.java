/*
 * Callback invoked with no arguments once a log collection run finishes.
 */
package app.debug;

public interface LogCollectListener {
    void onCollectDone();
}
