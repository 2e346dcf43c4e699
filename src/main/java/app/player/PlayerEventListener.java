/*
 * A generic listener that receives typed events and can be released.
 */
package app.player;

public interface PlayerEventListener<T> {
    void onEvent(T event);

    void release();
}
