package org.teldetix.video.mode;

import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;

/**
 * What the device's decoders can play, as the play requests report it to the server.
 */
public final class PlayerCodecInfo {

    private PlayerCodecInfo() {
    }

    /**
     * The rates the device can decode as H.265, comma separated ("4,8,16"), as the codec probe
     * found them; empty when nothing has been probed.
     */
    public static String getH265SupportedRate() {
        CodecRuntimeStatus status = DLController.getInstance().getCodecRuntimeStatus();
        return status == null || status.mRateList == null ? "" : status.mRateList;
    }
}
