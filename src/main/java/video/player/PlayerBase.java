/*
 * Declares an empty base class; AdPlayer is its only subclass here.
 */
package video.player;

public class PlayerBase {
}
