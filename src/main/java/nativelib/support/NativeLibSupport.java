package nativelib.support;

import android.content.Context;
import android.os.Build;

/**
 * Whether this device can load the downloadable native libraries, which are built for ARM.
 */
public class NativeLibSupport {

    public static boolean isSupported(Context context) {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            return false;
        }
        return abis[0].startsWith("arm");
    }
}
