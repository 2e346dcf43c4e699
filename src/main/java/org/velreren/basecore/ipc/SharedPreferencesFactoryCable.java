/*
 * Reads int, String and boolean preference values through SharedPreferencesFactory with Cable's
 * application context. The static factories ask Cable for an ISharedPreferencesFactoryCable tied
 * to a named process.
 */
package org.velreren.basecore.ipc;

import com.iqiyi.cable.Cable;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class SharedPreferencesFactoryCable implements ISharedPreferencesFactoryCable {

    /**
     * Uses the package name as the process name, since Android's default main process carries the
     * application's package name.
     */
    public static ISharedPreferencesFactoryCable mainProcess() {
        return Cable.of(ISharedPreferencesFactoryCable.class, SharedPreferencesFactoryCable.class, Cable.getAppContext().getPackageName());
    }

    public static ISharedPreferencesFactoryCable process(String processName) {
        return Cable.of(ISharedPreferencesFactoryCable.class, SharedPreferencesFactoryCable.class, processName);
    }


    @Override
    public int get(String key, int defValue) {
        // Each overload passes defValue through to the matching SharedPreferencesFactory getter.
        return SharedPreferencesFactory.get(Cable.getAppContext(), key, defValue);
    }

    @Override
    public String get(String key, String defValue) {
        return SharedPreferencesFactory.get(Cable.getAppContext(), key, defValue);
    }

    @Override
    public boolean get(String key, boolean defValue) {
        return SharedPreferencesFactory.get(Cable.getAppContext(), key, defValue);
    }
}
