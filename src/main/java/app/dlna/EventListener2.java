/*
 * Callback that takes an integer event key and any number of arguments.
 */
package app.dlna;

public interface EventListener2 {

    public void onEvent(int key, Object... args);
}
