// Stand-in for the native live controller's exception for calls on a controller that is not ready.
package com.norvabex.player.livecontroller;

public class MctoLiveControllerInvalidException extends Exception {
    public MctoLiveControllerInvalidException(String message) {
        super(message);
    }
}
