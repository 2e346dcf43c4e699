/*
 * Loads the native library once per process, caching success in a flag guarded by the class lock
 * so concurrent callers don't load twice.
 */
package com.velreren.qyapm.agent.android.jni;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;

public class NativeLoader {


    private static boolean loaded;

    public static synchronized boolean isLoaded(){
        return loaded;
    }

    public synchronized static boolean load() {
        if (loaded) {
            return true;
        }
        if (!xleak.lib.NativeLoader.load(QyApm.getContext())) {
            Logger.e("load libxleakjni.so failed!");
            // The flag stays false, so a later load() call tries again.
            return false;
        }else{
            loaded = true;
        }
        return true;
    }
}
