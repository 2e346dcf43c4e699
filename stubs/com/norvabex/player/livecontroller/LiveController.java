// Stand-in for the native live controller: keeps the live state it is given; there is no live engine behind it.
package com.norvabex.player.livecontroller;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

/**
 * Controls live playback for a player. Without the native engine calls fail with
 * MctoLiveControllerInvalidException until the controller is initialized and prepared.
 */
public class LiveController {
    private static boolean sInitialized;

    private IMctoLiveHandler handler;
    private MctoPlayerMovieParams movieParams;
    private long playerId;
    private int liveStatus;

    public static void InitializeLiveController(MctoLiveControllerParams params) {
        sInitialized = params != null;
    }

    public static void UninitializeLiveController() {
        sInitialized = false;
    }

    public void Initialize(IMctoLiveHandler handler) {
        this.handler = handler;
    }

    private void checkValid() throws MctoLiveControllerInvalidException {
        if (!sInitialized || handler == null) {
            throw new MctoLiveControllerInvalidException("live controller is not initialized");
        }
    }

    public void Prepare(MctoPlayerMovieParams params, MctoPlayerUserInfo info) throws MctoLiveControllerInvalidException {
        checkValid();
        this.movieParams = params;
    }

    public void RegisterPumaPlayer(long playerId) throws MctoLiveControllerInvalidException {
        checkValid();
        this.playerId = playerId;
    }

    /** No live stream runs, so the server time is the device clock. */
    public long GetServerTime() throws MctoLiveControllerInvalidException {
        checkValid();
        return System.currentTimeMillis();
    }

    public void SetLiveMessage(int msgType, String msgParam) throws MctoLiveControllerInvalidException {
        checkValid();
    }

    public void SetLiveStatus(int state) throws MctoLiveControllerInvalidException {
        checkValid();
        this.liveStatus = state;
    }

    public void Stop() throws MctoLiveControllerInvalidException {
        checkValid();
        this.movieParams = null;
    }

    public void Release() {
        handler = null;
        movieParams = null;
        playerId = 0;
    }
}
