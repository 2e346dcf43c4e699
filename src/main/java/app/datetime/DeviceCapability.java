package app.datetime;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * HEIF image support of the device, for the storage reports. Values are 1 for yes and 2 for no,
 * so that 0 can mean "not detected yet" in the stored copies.
 */
public class DeviceCapability {
    private static final String HEVC = "video/hevc";

    private DeviceCapability() {
    }

    /** 1 when the device has an HEVC decoder, which HEIF images need, else 2. */
    public static int getHeifSupport(Context context) {
        return getHevcDecoder() != null ? 1 : 2;
    }

    /** 1 when the system decodes HEIF images itself (Android 9 on), else 2. */
    public static int getHeifDecodeState() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getHevcDecoder() != null ? 1 : 2;
    }

    /** The widest picture the HEVC decoder takes; 0 without one. */
    public static int getHeifDecodeWidth() {
        MediaCodecInfo info = getHevcDecoder();
        if (info == null) {
            return 0;
        }
        try {
            return info.getCapabilitiesForType(HEVC).getVideoCapabilities().getSupportedWidths().getUpper();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int getCapabilityDetail() {
        return getHeifDecodeState();
    }

    public static int getCapabilityDetailWide() {
        return getHeifDecodeWidth();
    }

    private static MediaCodecInfo getHevcDecoder() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (HEVC.equalsIgnoreCase(type)) {
                        return info;
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }
}
