/*
 * Declares an empty generic result handler interface with no methods.
 */
package video.player;

public interface ResultHandler<T> {
}
