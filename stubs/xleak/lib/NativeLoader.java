// Stand-in for a native leak monitor's library loader: there is no native library here, so loading always fails.
package xleak.lib;

import android.content.Context;

public final class NativeLoader {
    private NativeLoader() {
    }

    /** Loads the monitor's native library; false, as there is none. */
    public static boolean load(Context context) {
        return false;
    }
}
