/*
 * Keeps process-wide state for MMKV-backed storage: the application context, the write and
 * low-space flags, and the provider that creates named PreferenceStore instances. init records the
 * context and hooks the activity lifecycle. initMmkv then assumes storage is writable, checks free
 * space against StorageThresholds, and initializes MMKV under filesDir/mmkv, loading the native
 * library by name or, failing that, by absolute path. While space is low, each activity resume
 * re-checks it, and KvStore is told when the tracked activity count drops to zero.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class MmkvStorage {

    private static Context appContext;
    /**
     * Volatile so the unlocked first check in initMmkv sees a value that another thread set inside
     * the lock.
     */
    private static volatile boolean initialized = false;

    // 加载 mmkv 库是否失败过
    private static boolean mmkvFailed = false;
    /**
     * 写权限
     */
    private static boolean storageWritable = false;

    /**
     * 低空间标记
     */
    private static boolean lowSpace = false;

    // 是否确认可以写 mmkv
    private static boolean mmkvEnabled;

    // 是否注册过生命周期
    private static boolean lifecycleHooked;

    /**
     * 存储实例的提供者
     */
    private static AdListenerBridge listener;

    /**
     * 加载SO文件
     */
    static void loadNativeLibrary(String libname) {
        loadLibraryFromPath(libname);
    }

    /**
     * 查看低空间检测开关的状态
     */
    static boolean isLowSpace() {
        return lowSpace;
    }


    /**
     * 检查空间是否满足
     */
    public static void checkStorageSpace() {
        // 只有可写时才检测
        if (storageWritable) {
            File root = appContext.getFilesDir();
            if (root == null) {
                storageWritable = false;
            } else {
                // With the default limits, 200,000,000 free bytes keeps storage writable but sets
                // lowSpace. 30,000,000 bytes clears storageWritable and returns before lowSpace is
                // considered. Nothing in this class resets lowSpace to false.
                long freeSize = root.getUsableSpace();
                if (freeSize < StorageThresholds.lowSpaceBytes) {
                    ColorResources.log("DataStorageHelper", "not enough space!");
                    storageWritable = false;
                    return;
                }
                if (freeSize < StorageThresholds.dangerSpaceBytes) {
                    ColorResources.log("DataStorageHelper", "dangerous space!");
                    lowSpace = true;
                }
            }
        }
    }

    public static PreferenceStore getPreferences(String name) {
        // Lazily falls back to a DownloadTaskInfo when init supplied no bridge.
        if (listener == null) {
            // 不能为空
            listener = new DownloadTaskInfo();
        }

        return listener.create(name);
    }

    /**
     * 返回全局context
     */
    public static Context getContext() {
        return appContext;
    }


    /**
     * 初始化上下文
     */
    public static void init(Context context, AdListenerBridge adListenerBridge) {
        // Only the first call that produces a context takes effect. A null context leaves
        // appContext null.
        if (MmkvStorage.appContext != null) {
            return;
        }

        // An Application is kept as is. Any other context is replaced by its application context,
        // falling back to the context itself if that is null.
        if (context instanceof Application) {
            MmkvStorage.appContext = context;
        } else if (context != null) {
            MmkvStorage.appContext = context.getApplicationContext();
        }

        if (MmkvStorage.appContext == null) {
            MmkvStorage.appContext = context;
        }

        if (adListenerBridge != null) {
            listener = adListenerBridge;
        }

        registerLifecycleCallbacks();
    }

    /**
     * 初始化 MMKV
     */
    @SuppressLint("UsableSpace")
    protected static void initMmkv() {
        // Unlocked fast path. The checks repeat inside the lock because another thread may finish
        // initialization in between.
        if (initialized || appContext == null) {
            return;
        }

        synchronized (KvStore.class) {
            if (initialized) {
                return;
            }
            if (appContext == null) {
                return;
            }

            // Marked before MMKV is touched, so a failed initialization is not retried by later
            // calls.
            initialized = true;
            // 假定所有情况下都是可以写的
            mmkvFailed = false;
            storageWritable = true;

            checkStorageSpace();

            ColorResources.log("MMKV", "mmkv need check = ", lowSpace, "; writeable = " + storageWritable);

            // The MMKV root is filesDir plus "/mmkv". A null files directory throws
            // NullPointerException here, which the catch below turns into mmkvFailed.
            try {
                // 使用私有目录
                MMKV.initialize(appContext.getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        // 加载失败则用自定义目录加载
                        try {
                            // Tries the system search path first. Any Throwable switches to
                            // loading the file from the app's native library directory.
                            System.loadLibrary(libName);
                        } catch (Throwable e) {
                            // If this fallback fails it sets mmkvFailed during the try, so MMKV
                            // ends up disabled even when initialize itself returns.
                            loadNativeLibrary(libName);
                        }
                    }
                });

                // 重定向日志
                MMKV.registerHandler(new MMKVHandler() {

                    @Override
                    public void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message) {
                        ColorResources.log("MMKV", message);
                    }

                    @Override
                    public boolean wantLogRedirecting() {
                        return true;
                    }

                    @Override
                    public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
                        // 出错时丢弃数据
                        return MMKVRecoverStrategic.OnErrorDiscard;
                    }

                    @Override
                    public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
                        // 出错时丢弃数据
                        return MMKVRecoverStrategic.OnErrorDiscard;
                    }
                });
            } catch (UnsatisfiedLinkError | NullPointerException e) {
                ExceptionUtils.printStackTrace(e);
                mmkvFailed = true;
            }

            // 如果mmmv未加载失败，那就一定可用
            mmkvEnabled = !mmkvFailed;
            ColorResources.log("MMKV", "mmkv enable = ", mmkvEnabled);
        }
    }

    /**
     * mmkv 是否可用
     */
    public static boolean isMmkvReady() {
        // Both the enabled flag and MMKV.getRootDir() must hold.
        return mmkvEnabled && MMKV.getRootDir() != null;
    }

    /**
     * 是否可写
     */
    public static boolean isStorageWritable() {

        return storageWritable && isMmkvReady();
    }

    /**
     * 是否低空间且可写
     */
    public static boolean isLowSpaceAndWritable() {
        return lowSpace && isStorageWritable();
    }


    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadLibraryFromPath(String libname) {
        try {
            // For "mmkv" this builds nativeLibraryDir + "/libmmkv.so".
            String libpath = appContext.getApplicationInfo().nativeLibraryDir + "/lib" + libname + ".so";
            DebugLog.v("MMKV", "loadFromFilePath:" + libpath);
            System.load(libpath);
        } catch (UnsatisfiedLinkError e) {
            ExceptionUtils.printStackTrace(e);
            mmkvFailed = true;
        }

    }

    /**
     * 注册生命周期
     */
    private static void registerLifecycleCallbacks() {
        if (lifecycleHooked) {
            return;
        }
        // Set before the instanceof check, so a non-Application context means callbacks are never
        // registered.
        lifecycleHooked = true;

        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(
                    new Application.ActivityLifecycleCallbacks() {
                        // Counts activities created minus those destroyed since registration.
                        private int activityCount = 0;

                        @Override
                        public void onActivityCreated(Activity activity, Bundle bundle) {
                            activityCount++;
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {

                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                            // 判断是否需要检查低空间且可写权限
                            if (isLowSpaceAndWritable()) {
                                // Runs only while lowSpace and writability both hold, so free
                                // space falling below the low threshold during the session
                                // disables writes.
                                checkStorageSpace();
                                ColorResources.log("MMKV", "mmkv need check = ", isLowSpace(), "; writeable = " + storageWritable);
                            }
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {

                        }

                        @Override
                        public void onActivityStopped(Activity activity) {

                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            activityCount--;
                            // Uses <= 0 because activities created before registration can be
                            // destroyed afterwards and push the count below zero.
                            if (activityCount <= 0) {
                                KvStore.onAllActivitiesDestroyed();
                            }
                        }
                    });
        }
    }
}
