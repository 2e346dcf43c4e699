// Stand-in for the native security library: it is not part of this build, so it reads no core device properties.
package com.velreren;

import android.content.Context;

/**
 * The native security library's device readings. Without the library there is nothing to read:
 * both calls answer with an empty string.
 */
public class Protect {

    private Protect() {
    }

    public static String getCoreProps(Context context) {
        return "";
    }

    public static String degradeCoreProps(Context context) {
        return "";
    }

    /** Request signing is done by the signing library's stand-in. */
    public static String getQdsc(Context context, String source) {
        return org.velreren.context.ProtectWrapper.getQdsc(context, source);
    }
}
