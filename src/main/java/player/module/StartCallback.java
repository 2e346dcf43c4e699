/*
 * Callback with a single begin method that receives a process code string.
 */
package player.module;

public interface StartCallback {
    void begin(String processCode);
}
