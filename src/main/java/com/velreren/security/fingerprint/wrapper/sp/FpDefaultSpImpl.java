/*
 * Default IFingerPrintSp that stores strings in private SharedPreferences. Reads and the
 * three-argument set use the file "default_sharePreference". The four-argument set writes to the
 * file named by nodeId, which get cannot read back.
 */
package com.velreren.security.fingerprint.wrapper.sp;

import android.content.Context;
import android.content.SharedPreferences;

class FpDefaultSpImpl implements IFingerPrintSp {

    private SharedPreferences getSharedPreference(Context context){
        return getSharedPreference(context,"default_sharePreference");
    }

    private SharedPreferences getSharedPreference(Context context, String fileName){
        return context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
    }

    @Override
    public String get(Context context, String key, String defaultValue) {
        return getSharedPreference(context).getString(key,defaultValue);
    }

    @Override
    public void set(Context context, String key,String value) {
        // apply() updates memory at once and writes to disk in the background, so no success
        // result is returned.
        getSharedPreference(context).edit().putString(key, value).apply();
    }

    @Override
    public void set(Context context, String key, String value, String nodeId) {
        getSharedPreference(context,nodeId).edit().putString(key, value).apply();
    }
}
