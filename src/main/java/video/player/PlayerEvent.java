/*
 * Declares an empty player event class with no fields or methods.
 */
package video.player;

public class PlayerEvent {
}
