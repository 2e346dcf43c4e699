package org.velreren.basecore.ipc;

import androidx.annotation.Keep;

/**
 * SharedPreferencesFactory reads that a Cable proxy can run in another process.
 */
@Keep
public interface ISharedPreferencesFactoryCable {

    int get(String key, int defValue);

    String get(String key, String defValue);

    boolean get(String key, boolean defValue);
}
