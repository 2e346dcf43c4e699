/*
 * Holds Cable's configuration as overridable instance methods. The defaults are debug off, a
 * CableLog.AndroidLogPrinter logger, a ThreadUtils2.DefaultExecutor pool, callbacks on the UI
 * thread and the all-process creation strategy. init installs one instance, or a fresh default
 * when null is passed, and getInitializer reads it back after asserting it was set. The module
 * fetcher and the callback swap are separate static hooks that stay null until set.
 */
package com.iqiyi.cable;

import com.iqiyi.cable.util.Assertions;
import app.util2.CableLog;
import app.util2.ThreadUtils2;

import java.lang.reflect.Array;

/**
 * 定义 处理实现类如何获取
 * 定义 处理跨进程Callback的切面
 */
public class CableInitializer {

    public static final int CREATE_PROCESS_STRATEGY_ALL = 0;

    public static final int CREATE_PROCESS_STRATEGY_MAIN = 1;

    public static final int CREATE_PROCESS_STRATEGY_SUB = 2;

    public static final int CREATE_PROCESS_STRATEGY_NONE = 3;

    //参数大小阈值
    public static final int LARGE_THRESHOLD_DEFAULT = 800 * 1024;

    private static CableInitializer sInitializer;
    private static IModuleFetcher sModuleFetcher;
    private static ICallbackSwap sCallbackSwap;

    private static CableInitializer getDefault() {
        return new CableInitializer();
    }

    public static CableInitializer getInitializer() {
        Assertions.assertNotNull(sInitializer, "Cable not init");
        return sInitializer;
    }

    public static void init(CableInitializer initializer) {
        // A later call replaces the earlier configuration.
        sInitializer = initializer == null ? CableInitializer.getDefault() : initializer;
    }

    public boolean isDebug() {
        return false;
    }

    /**
     * Whether the user has agreed to the app's privacy terms, which reading the list of running
     * processes needs.
     */
    public boolean isLicensed() {
        return privacy2.PrivacyApi.isLicensed();
    }

    public static IModuleFetcher getModuleFetcher() {
        return sModuleFetcher;
    }

    /**
     * 模块实现类生成流程可能较复杂 可在此处注入
     */
    public static void setModuleFetcher(IModuleFetcher moduleFetcher) {
        CableInitializer.sModuleFetcher = moduleFetcher;
    }

    public static ICallbackSwap getCallbackSwap() {
        return sCallbackSwap;
    }

    public static void setCallbackSwap(ICallbackSwap callbackSwap) {
        CableInitializer.sCallbackSwap = callbackSwap;
    }

    public ILog initLog() {
        return new CableLog.AndroidLogPrinter();
    }

    public IThreadPool initThreadPool() {
        return new ThreadUtils2.DefaultExecutor();
    }

    /**
     * @return 若为true 异步回调方法将在UI线程执行
     */
    public boolean callbackRunOnUIThread() {
        return true;
    }

    public int createProcessStrategy() {
        return CREATE_PROCESS_STRATEGY_ALL;
    }

    public int largeThreshold() {
        return LARGE_THRESHOLD_DEFAULT;
    }

    public boolean onewayFlag() {
        return false;
    }

    //按类型返回的默认值
    public Object getDefaultValue(Class<?> type) {
        // Returns a zero-like value for each type. A primitive other than boolean reads the slot
        // of a fresh one-element array, so int gives 0 and char the zero char. boolean gives
        // false, void gives null, String an empty string, int[] an empty int[], and any other
        // reference type null.
        if (type.isPrimitive()) {
            if (type == void.class) {
                return null;
            } else if (type == Boolean.TYPE) {
                return false;
            } else {
                return Array.get(Array.newInstance(type, 1), 0);
            }
        } else if (type == String.class) {
            return "";
        } else if (type.isArray()) {
            return Array.newInstance(type.getComponentType(), 0);
        } else {
            return null;
        }
    }

    public interface ILog {

        void d(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

    }

    public interface IThreadPool {

        void execute(Runnable command, String ignored);

        /** Runs the command after delay milliseconds. */
        void a(Runnable command, String ignored, long delay);

    }

    public interface IModuleFetcher {

        /**
         * Returning null lets CableBridge fall back to its own cache and reflective construction.
         */
        Object getModule(String clazz);

    }

    public interface ICallbackSwap {

        ICallback swap(Object callback);

        /**
         * CableBridge calls swapBack to turn the cross-process ICallback into the callback type
         * the target method declares.
         */
        Object swapBack(ICallback callback);

    }

}
