package org.velreren.android.coreplayer.pridavia.update;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Update of the player-core libraries: version comparison and the parameters of a download or
 * kernel-config update (whether it may use the mobile network).
 */
public class PridaViaUpdater {
    private final Context mContext;

    private PridaViaUpdater(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static PridaViaUpdater create(Context context) {
        return new PridaViaUpdater(context);
    }

    public Context getContext() {
        return mContext;
    }

    /** Parameters of a download or an update. */
    public static class UpdateParam {
        public final Context context;
        /** Download only over Wi-Fi: true unless the user allowed the mobile network. */
        public final boolean onlyWifi;

        UpdateParam(Context context, boolean onlyWifi) {
            this.context = context;
            this.onlyWifi = onlyWifi;
        }
    }

    public static UpdateParam createDownloadParam(Context context) {
        return new UpdateParam(context, !isMobileDownloadAllowed(context));
    }

    public static UpdateParam getUpdateInfo(Context context) {
        return createDownloadParam(context);
    }

    private static boolean isMobileDownloadAllowed(Context context) {
        if (context == null) {
            return false;
        }
        return DLController.MOBILE_NETWORK_DOWNLOAD_OPEN.equals(
                SharedPreferencesFactory.get(context, DLController.KEY_MOBILE_NETWORK_DOWNLOAD, ""));
    }

    /** The kernel in use on this device: "1" full core, "5" simplified core, "4" system core. */
    public static String getLocalCoreInfo(Context context) {
        return DLController.getInstance().getPlayCoreStatus().mCurrentKernelType;
    }

    /**
     * Compares dotted versions part by part as numbers ("2.10" is newer than "2.9"); a missing or
     * non-numeric part counts as 0. Returns &lt;0, 0 or &gt;0.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = TextUtils.isEmpty(v1) ? new String[0] : v1.split("\\.");
        String[] b = TextUtils.isEmpty(v2) ? new String[0] : v2.split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? toLong(a[i]) : 0L;
            long y = i < b.length ? toLong(b[i]) : 0L;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
