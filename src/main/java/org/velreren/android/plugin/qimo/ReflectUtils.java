package org.velreren.android.plugin.qimo;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Android反射工具类
 */
public class ReflectUtils {
    private static final String TAG = "Qimo.Host.ReflectUtils";

    private HashMap<String, Method> mMethodsTable;
    private Object mTarget = null;

    /**
     * Methods are indexed by simple name only, so when the class declares several overloads with
     * one name, just one of them is kept; inherited methods are not indexed at all.
     */
    public ReflectUtils(Object target) {
        mTarget = target;
        Class<?> cls = target.getClass();
        mMethodsTable = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods()) {
            mMethodsTable.put(m.getName(), m);
        }
    }

    /**
     * The argument count becomes a name suffix, so target methods must be named that way: (2,
     * "play") gives "playv2", while (0, "play") stays "play".
     */
    private String methodFullName(int argc, String methodName) {
        if (argc > 0) {
            methodName += "v" + argc;
        }
        return methodName;
    }

    /**
     * 判断是否有某个方法
     * 
     * @param argc
     *            参数个数
     * @param methodName
     *            方法名称
     * @return
     */
    public boolean has(int argc, String methodName) {
        return mMethodsTable.get(methodFullName(argc, methodName)) != null;
    }

    /**
     * 反射调用方法
     * 
     * @param argc
     *            参数个数
     * @param methodName
     *            方法名称
     * @param thizz
     *            调用失败时返回的默认值
     * @param args
     * @return
     */
    public Object invoke(int argc, String methodName, Object thizz, Object... args) {
        String fullname = methodFullName(argc, methodName);
        DebugLog.i(TAG, "invoke # ", fullname);
        Method m = mMethodsTable.get(fullname);
        if (m != null) {
            try {
                return m.invoke(mTarget, args);
            } catch (Exception e) {
                DebugLog.w(TAG, "invoke # catch EXCEPTION # ", fullname, " : ", e.toString());
                return thizz;
            }
        }
        DebugLog.w(TAG, "invoke # No such method: ", fullname);
        return thizz;
    }

    /**
     * ArgsIA : invoke(argc, method, new Object[0])
     * 
     * @param argc
     * @param methodName
     * @return
     */
    public Object invokeIA(int argc, String methodName, Object thizz) {
        return invoke(argc, methodName, thizz, new Object[0]);
    }

    /**
     * ReturnIR : C foo(A...)
     * 
     * @param argc
     * @param methodName
     * @param args
     */
    public void invokeIR(int argc, String methodName, Object... args) {
        // The result is dropped; null is passed only as the default.
        invoke(argc, methodName, null, args);
    }

    /**
     * ReturnIRA : C foo()
     * 
     * @param argc
     * @param methodName
     */
    public void invokeIRA(int argc, String methodName) {
        invoke(argc, methodName, null);
    }
}
