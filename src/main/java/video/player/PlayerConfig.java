/*
 * Declares an empty player configuration class with no fields or methods.
 */
package video.player;

public class PlayerConfig {
}
