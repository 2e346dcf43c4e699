// Stand-in for a device-id SDK: no vendor id service here, so every device counts as unsupported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** The SDK's code for a device without an id service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** No certificate is accepted: there is no service to check it against. */
    public static boolean InitCert(Context context, String certificate) {
        return false;
    }

    /** Answers that the device is unsupported; the listener is not called (the caller reports it). */
    public static int InitSdk(Context context, boolean allowOfflineInit, boolean defaultEnabled, boolean forceInit,
                              boolean useSecureMode, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
