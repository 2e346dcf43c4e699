/*
 * Declares an ad player that extends PlayerBase and adds no members.
 */
package video.player;

public class AdPlayer extends PlayerBase {
}
