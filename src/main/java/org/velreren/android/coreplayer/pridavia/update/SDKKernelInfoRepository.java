/*
 * Reads and writes kernel info strings in a private SharedPreferences file named sp_kernel_info,
 * which is opened anew on each call.
 */
package org.velreren.android.coreplayer.pridavia.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the kernel info in SharedPreferences
 */
class SDKKernelInfoRepository implements IKernelInfoRepository {

    /**
     * filename of SharedPreferences
     */
    private static final String SP_NAME = "sp_kernel_info";

    @Override
    public String get(Context context, String key, String defVal) {
        // Returns defVal when the key has never been written.
        return context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE).getString(key, defVal);
    }

    @Override
    public void put(Context context, String key, String val, boolean async) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // put returns without waiting for the disk.
        SharedPreferences.Editor _editor = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE).edit();
        _editor.putString(key, val);
        _editor.apply();
    }
}
