/*
 * Resets the class loader of a saved-state Bundle, and of each nested Bundle under the androidx
 * saved-state registry key, to the loader of the context's class, so that later reads of
 * Parcelable values can resolve app classes. It acts only when both arguments are non-null, the
 * stored crash_fms_open preference is non-zero, and the device runs API 28 or 29. Otherwise it
 * logs the reason and returns.
 */
package org.velreren.basecore.widget.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class BundleClassLoaderFixer {

    public static void fixClassLoaders(Context context, Bundle bundle) {
        if (bundle == null || context == null) {
            DebugLog.log("OnCreate-intercept", "bundle is null or context is null");
            return;
        }
        // The preference defaults to 0 when unset, so the fix stays off until the flag is stored.
        int crashFmsOpen = SharedPreferencesFactory.get(QyContext.getAppContext(), "crash_fms_open", 0);
        if (crashFmsOpen == 0) {
            DebugLog.log("OnCreate-intercept", "crashFmsOpen = 0");
            return;
        }
        // The range is inclusive: API 28 and 29 pass, while 27 and 30 return here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            DebugLog.log("OnCreate-intercept", "android os: ", Build.VERSION.SDK_INT);
            return;
        }

        DebugLog.log("OnCreate-intercept", "do with classloader in the bundle");
        bundle.setClassLoader(context.getClass().getClassLoader());


        Bundle savedStateRegistryBundle = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        if (savedStateRegistryBundle != null) {
            Set<String> keys = savedStateRegistryBundle.keySet();
            for (String key : keys) {
                // Only Bundle values get the loader; entries of any other type are skipped.
                if (savedStateRegistryBundle.get(key) instanceof Bundle) {
                    Bundle value = (Bundle) savedStateRegistryBundle.get(key);
                    value.setClassLoader(context.getClass().getClassLoader());
                }
            }
        }
    }

}
