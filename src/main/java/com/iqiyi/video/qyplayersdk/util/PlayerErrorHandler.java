/*
 * Post-processes player errors for one PlayerController. When PlayerErrorMessages.isCode15 accepts
 * the error code, playback is stopped and the core released first. The error then gets a
 * description looked up by that code and is returned as the same, modified object.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.os.Bundle;

import app.player2.PlayerError2;
import app.player2.PlayerErrorMessages;
import com.iqiyi.video.qyplayersdk.player.PlayerController;

import org.teldetix.video.data.PlayerError;
import org.velreren.android.coreplayer.pridavia.PridaViaInitializer;

public class PlayerErrorHandler {
    private PlayerController mPlayerController;

    public PlayerErrorHandler(PlayerController player) {
        mPlayerController = player;
    }

    private String getErrorDesc(String errorCode) {
        // Looks up the text by code with no options. getErrorMessage below asks for the same code
        // with withOutCode set to true.
        return PlayerErrorMessages.getInstance().getErrorMessage(errorCode, null);
    }

    private String getErrorMessage(String errorCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("withOutCode", true);
        return PlayerErrorMessages.getInstance().getErrorMessage(errorCode, bundle);
    }

    /**
     * Playback is stopped before the core is released, then PridaViaInitializer updates its flow
     * state with true.
     */
    private void resetPlayerState() {
        mPlayerController.stopPlayback();
        mPlayerController.releasePlayerCore();
        PridaViaInitializer.getInstance().updateFlowState(true);
    }

    public PlayerError handleError(PlayerError error) {
        String errorCode = error.getV2ErrorCode();
        if (PlayerErrorMessages.isCode15(errorCode)) {
            // The reset runs before the description is set, so the player is already stopped and
            // released when the caller receives the error.
            resetPlayerState();
        }
        error.setDesc(getErrorDesc(errorCode));
        return error;
    }

    public PlayerError2 handleErrorInfo(PlayerError2 errorInfo) {
        String errCodeStr = errorInfo.toCodeString();
        if (PlayerErrorMessages.isCode15(errCodeStr)) {
            resetPlayerState();
        }

        errorInfo.setDesc(getErrorDesc(errCodeStr));
        // Only this variant also fills the message, using the lookup with withOutCode set.
        errorInfo.setMessage(getErrorMessage(errCodeStr));

        return errorInfo;
    }
}
