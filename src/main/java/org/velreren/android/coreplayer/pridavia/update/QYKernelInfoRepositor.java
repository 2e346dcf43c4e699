package org.velreren.android.coreplayer.pridavia.update;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The app's kernel info store: the app's default SharedPreferences. async false writes at once
 * (commit), true in the background (apply).
 */
class QYKernelInfoRepositor implements IKernelInfoRepository {

    @Override
    public String get(Context context, String key, String defVal) {
        return SharedPreferencesFactory.get(context, key, defVal);
    }

    @Override
    public void put(Context context, String key, String val, boolean async) {
        SharedPreferencesFactory.set(context, key, val, !async);
    }
}
