// Stand-in for the native media editor (cutting and converting video): without the engine every operation fails at once.
package com.norvabex.player.playerutils;

/**
 * One media operation of the given type. Start reports an error, since no engine can run it.
 */
public class MediaOperation {
    private final int type;
    private boolean running;

    public MediaOperation(int type) {
        this.type = type;
    }

    public void start(IMediaOperationHandler handler, String params) {
        running = false;
        if (handler != null) {
            handler.OnError("{\"error\":\"media engine not available\",\"type\":" + type + "}");
        }
    }

    public void stop() {
        running = false;
    }
}
