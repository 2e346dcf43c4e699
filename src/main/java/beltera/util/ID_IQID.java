package beltera.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import devicedata.DeviceUtil2;

/** The device's iqid: the one the server gave (kept by DeviceUtil2) and a local one made once. */
public class ID_IQID {
    private static final String SDK_VERSION = "4.0.5";

    /** The server's iqid, or the local one before the server gave any. */
    public static String getIqid(Context context) {
        String cached = getCachedIqid(context);
        return !cached.isEmpty() ? cached : getLocalIqid(context);
    }

    /** The iqid the server gave last; "" before it gave one. */
    public static String getCachedIqid(Context context) {
        return context.getSharedPreferences("iqid_v2", Context.MODE_PRIVATE).getString("iqid", "");
    }

    /** A random id made on this device the first time it is asked for, and kept. */
    public static synchronized String getLocalIqid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("iqid_v2", Context.MODE_PRIVATE);
        String local = sp.getString("local_iqid", "");
        if (local.isEmpty()) {
            local = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("local_iqid", local).apply();
        }
        return local;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
