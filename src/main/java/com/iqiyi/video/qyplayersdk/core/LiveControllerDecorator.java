/*
 * Wraps a live controller so each call is first traced to the player log under one tag and then
 * forwarded to the parent implementation. Most calls catch the controller's invalid-state
 * exception and pass it to one shared handler. On a debug build the handler rethrows it as an
 * unchecked exception. On other builds the failure is only logged and the call returns normally.
 * Initialize and Release forward without a catch block.
 */
package com.iqiyi.video.qyplayersdk.core;

import app.playerlog.PlayerLogger;
import com.norvabex.player.livecontroller.IMctoLiveHandler;
import com.norvabex.player.livecontroller.LiveController;
import com.norvabex.player.livecontroller.MctoLiveControllerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

public class LiveControllerDecorator extends LiveController {

    /**
     * Logs the message at debug level first. Only on a debug build does it then print the stack
     * trace and throw a RuntimeException carrying that message, so invalid-controller errors stop
     * development builds but are only logged elsewhere.
     */
    private void handleInvalidException(MctoLiveControllerInvalidException error) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", error.getMessage());
        if (PlayerLogger.isDebugBuild()) {
            error.printStackTrace();
            throw new RuntimeException("MctoLiveControllerInvalidException:" + error.getMessage());
        }
    }

    @Override
    public long GetServerTime() {
        PlayerLogger.traceArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]",
                "-- GetServerTime --  ");
        // If the controller reports itself invalid on a non-debug build, the catch falls through
        // to the return of 0 below. A returned 0 can therefore mean failure rather than a real
        // server time.
        try {
            return super.GetServerTime();
        } catch (MctoLiveControllerInvalidException error) {
            handleInvalidException(error);
        }
        return 0;
    }

    @Override
    public void Initialize(IMctoLiveHandler handler) {
        PlayerLogger.traceArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]",
                "-- Initialize -- handler = ", handler);

        super.Initialize(handler);
    }

    @Override
    public void Prepare(MctoPlayerMovieParams params, MctoPlayerUserInfo info) {
        // The params and user info are logged before forwarding, so the trace records what was
        // passed even when the call then fails.
        PlayerLogger.traceArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]",
                "-- Prepare -- params = ", params, " ; user info = ", info);
        try {
            super.Prepare(params, info);
        } catch (MctoLiveControllerInvalidException error) {
            handleInvalidException(error);
        }
    }

    @Override
    public void RegisterPumaPlayer(long player_id) {
        PlayerLogger.traceArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]",
                "-- RegisterPumaPlayer -- player_id = ", player_id);
        try {
            super.RegisterPumaPlayer(player_id);
        } catch (MctoLiveControllerInvalidException error) {
            handleInvalidException(error);
        }
    }

    @Override
    public void Release() {
        PlayerLogger.traceArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]",
                "-- Release --  ");
        // No exception is caught here, unlike Stop and the setters.
        super.Release();
    }

    @Override
    public void SetLiveMessage(int msg_type, String msg_param) {
        PlayerLogger.traceArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]",
                "-- SetLiveMessage --  msg_type = ", msg_type, " ; msg_param = ", msg_param);
        try {
            super.SetLiveMessage(msg_type, msg_param);
        } catch (MctoLiveControllerInvalidException error) {
            handleInvalidException(error);
        }
    }

    @Override
    public void SetLiveStatus(int state) {
        PlayerLogger.traceArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]",
                "-- SetLiveStatus --  state = ", state);
        // An invalid-state failure here leaves the state unapplied; on non-debug builds the caller
        // gets no sign of it apart from the log line.
        try {
            super.SetLiveStatus(state);
        } catch (MctoLiveControllerInvalidException error) {
            handleInvalidException(error);
        }
    }

    @Override
    public void Stop() {
        PlayerLogger.traceArgs("PLAY_SDK_CORE_API", "[LiveControllerDecorator]",
                "-- Stop --  ");
        try {
            super.Stop();
        } catch (MctoLiveControllerInvalidException error) {
            handleInvalidException(error);
        }
    }
}
