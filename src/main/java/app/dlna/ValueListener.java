/*
 * Callback that takes an integer key and any number of values.
 */
package app.dlna;

public interface ValueListener {

    public void onValue(int key, Object... args);
}
