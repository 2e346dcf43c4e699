/*
 * Callback receiving the connection flag and message on each state update.
 */
package events;

public interface StateListener {
    void onStateChanged(boolean connected, String message);
}
