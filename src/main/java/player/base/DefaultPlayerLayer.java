/*
 * Declares no members of its own; everything it offers comes from ColorRes.
 */
package player.base;

public final class DefaultPlayerLayer extends ColorRes {
}
