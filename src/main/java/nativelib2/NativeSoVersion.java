/*
 * Maps each provider to a version string: HCDN is read from HcdnConfig, and the other four return
 * a fixed string.
 */
package nativelib2;

import hcdn.HcdnConfig;

public class NativeSoVersion {
    public static String getVersion(NativeSoProvider pro) {
        if (NativeSoProvider.NativeSoProvider_HCDN == pro) {
            return HcdnConfig.getVersion();
        }
        if (NativeSoProvider.NativeSoProvider_FFMPEG == pro) {
            return "1.1.1.1";
        }
        if (NativeSoProvider.NativeSoProvider_DOLBYAUDIO == pro) {
            return "1.1.1.1";
        }
        if (NativeSoProvider.NativeSoProvider_DOLBYVISION == pro) {
            return "1.1.1.1";
        }
        if (NativeSoProvider.NativeSoProvider_AV1SWDAV1D == pro) {
            return "1.1.1.1";
        }
        // Reached only for a null provider, because every enum constant is matched above.
        return "";
    }
}
