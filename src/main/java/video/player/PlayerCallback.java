/*
 * Declares an empty player callback interface with no methods.
 */
package video.player;

public interface PlayerCallback {
}
