/*
 * Declares enable, start and release operations for a player part.
 */
package app.player;

public interface PlayerControl {
    void setEnabled(boolean enabled);
    void start();
    void release();
}
