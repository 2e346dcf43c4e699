package app.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * What the device's codecs can play.
 */
public final class VCodecAbility {
    private static Integer dolbyState;

    private VCodecAbility() {
    }

    /** 1 when the device decodes Dolby audio (E-AC-3), else 0. Looked up once. */
    public static synchronized int getDolbyState() {
        if (dolbyState == null) {
            dolbyState = hasDecoder("audio/eac3") ? 1 : 0;
        }
        return dolbyState;
    }

    private static boolean hasDecoder(String mime) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        return false;
    }
}
