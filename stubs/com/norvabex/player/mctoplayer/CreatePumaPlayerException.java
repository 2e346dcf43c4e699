// Stand-in for the native player core's exception for a player that could not be created.
package com.norvabex.player.mctoplayer;

public class CreatePumaPlayerException extends Exception {
    public CreatePumaPlayerException(String message) {
        super(message);
    }
}
