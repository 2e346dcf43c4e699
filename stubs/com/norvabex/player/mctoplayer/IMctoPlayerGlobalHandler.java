// Stand-in for the native player core's process-wide callback interface.
package com.norvabex.player.mctoplayer;

/**
 * Process-wide callbacks of the player core.
 */
public interface IMctoPlayerGlobalHandler {
}
