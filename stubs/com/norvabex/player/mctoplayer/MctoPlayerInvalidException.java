// Stand-in for the native player core's exception for calls on a player that is not valid.
package com.norvabex.player.mctoplayer;

public class MctoPlayerInvalidException extends Exception {
    public MctoPlayerInvalidException(String message) {
        super(message);
    }
}
