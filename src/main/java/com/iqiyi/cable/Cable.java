/*
 * Static entry point that hands out implementations of module interfaces, either as local objects
 * or as dynamic proxies whose calls go to a CableInvokeHandler bound to a process name and an
 * implementation class name. init must run first: it stores the app context that every process
 * check reads through getAppContext, and it installs the CableInitializer configuration. Proxies
 * are cached per class name and process, so repeated requests share one proxy.
 */
package com.iqiyi.cable;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.cable.util.Assertions;
import app.util2.CableLog;
import app.util2.ProcessUtils;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cable {

    private static final String TAG = "Cable";

    /**
     * Set only by init; getAppContext asserts that it is not null.
     */
    private static Context sAppContext;

    /**
     * Keyed by the class name followed directly by the process name, so com.a.Impl and main give
     * com.a.Implmain.
     */
    private static final Map<String, Object> PROXY_CACHE = new ConcurrentHashMap<>();

    public static Context getAppContext() {
        Assertions.assertNotNull(sAppContext, "Cable not init");
        return sAppContext;
    }

    /**
     * 模块获取 具体工作在初始化设置
     *
     * @param interfaceClass  接口类
     * @param className       模块实现类名
     * @param processName     实现类所在进程名
     */
    public static <Interface> Interface getModule(Class<Interface> interfaceClass,
                                                  String className,
                                                  String processName) {
        // Unlike of, this never builds a local instance. When the target is the current process it
        // only logs a warning and still returns a proxy.
        if (ProcessUtils.isCurrentProcess(getAppContext(), processName)) {
            String msg = "getModule isCurrentProcess";
            CableLog.warn(TAG, msg);
        }

        return getProxyInstance(interfaceClass, className, processName);
    }

    private static <Interface> Interface getProxyInstance(Class<Interface> interfaceClass,
                                                          String className,
                                                          String processName) {
        final String key = className + processName;

        if (PROXY_CACHE.containsKey(key)) {
            Object obj = PROXY_CACHE.get(key);

            if (obj != null) {
                //noinspection unchecked
                return (Interface) obj;
            }
        }

        // The proxy implements only interfaceClass and is defined in that interface's class
        // loader.
        Object newProxyInstance = Proxy.newProxyInstance(
                interfaceClass.getClassLoader(),
                new Class<?>[]{interfaceClass},
                new CableInvokeHandler(processName, className)
        );

        PROXY_CACHE.put(key, newProxyInstance);

        //noinspection unchecked
        return (Interface) newProxyInstance;
    }

    /**
     * 初始化 调用 {@link #getModule(Class, String, String)} 或 {@link #of(Class, Class, String)}
     * 前必须先初始化
     *
     * @param context     上下文
     * @param initializer 初始化配置
     */
    public static void init(Context context, CableInitializer initializer) {
        // A null initializer falls back to the default configuration inside CableInitializer.init.
        sAppContext = context;

        CableInitializer.init(initializer);
    }

    public static boolean isDebug() {
        return CableInitializer.getInitializer().isDebug();
    }

    private static <Interface> Interface newInstance(Class<? extends Interface> clazz) {
        try {
            // Needs an accessible no-arg constructor; any failure is logged and yields null.
            return clazz.newInstance();
        } catch (Exception e) {
            CableLog.error(TAG, "newInstance err %s", e);
        }
        return null;
    }

    private static <Interface> Interface newInstance(String clazz) {
        try {
            Class<?> aClass = Class.forName(clazz);
            //noinspection unchecked
            return (Interface) aClass.newInstance();
        } catch (Exception e) {
            CableLog.error(TAG, "newInstance err %s", e);
        }
        return null;
    }

    /**
     * 将模块参数转换成代理
     * 具体工作在初始化设置
     *
     * @return 最好不要返回null 或者转换失败
     */
    @NonNull
    public static <Interface> Interface of(Class<Interface> interfaceClass,
                                           Class<? extends Interface> clazz,
                                           String processName) {
        Assertions.assertCableClass(interfaceClass, clazz);

        // In the target process the implementation is created directly, as a new object on each
        // call. If that fails, the code falls through to the cached proxy.
        if (ProcessUtils.isCurrentProcess(getAppContext(), processName)) {
            Interface instance = newInstance(clazz);
            if (instance != null) {
                return instance;
            }
        }

        return getProxyInstance(interfaceClass, clazz.getName(), processName);
    }

    /**
     * 使用默认配置初始化
     * @param appContext  app上下文
     */
    static void initWithDefaults(Context appContext) {
        init(appContext, null);
    }



}
