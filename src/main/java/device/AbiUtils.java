package device;

import android.content.Context;
import android.os.Build;

/** The CPU ABIs the app's native code runs as. */
public class AbiUtils {

    /** The process runs as a 64-bit ABI. */
    public static boolean is64BitAbi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        }
        return Build.SUPPORTED_64_BIT_ABIS.length > 0
                && String.valueOf(System.getProperty("os.arch")).contains("64");
    }

    /** The server may pick libraries by ABI: the device runs 64-bit code. */
    public static boolean supportsAbiFilter(Context context) {
        return is64BitAbi();
    }
}
