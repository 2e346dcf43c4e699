package org.velreren.speaker.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * What the player core can decode on this device, for the device level: whether an HEVC (H.265)
 * decoder runs in hardware (the software decoders of the platform don't count).
 */
public class PlayerCoreCallbacks {

    private static final String HEVC = "video/hevc";

    private static volatile Boolean sHevcHardware;

    private PlayerCoreCallbacks() {
    }

    public static boolean isEnabled() {
        if (sHevcHardware == null) {
            sHevcHardware = hasHardwareHevcDecoder();
        }
        return sHevcHardware;
    }

    private static boolean hasHardwareHevcDecoder() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                String name = info.getName().toLowerCase();
                if (name.startsWith("omx.google.") || name.startsWith("c2.android.")) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (HEVC.equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }
}
