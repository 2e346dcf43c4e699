/*
 * Embeds a native JavaScript engine and lets scripts call methods on registered Java objects. init
 * starts a dedicated handler thread and posts native setup to it; evaluateJavascript, interface
 * registration and destroy also post to that thread, so their work runs in call order after init.
 * addJavascriptInterface stores the object and, on the JS thread, indexes its exported methods by
 * interface name and method name. execute then looks them up, converts the string-encoded
 * arguments, invokes the first overload that fits and returns a type/text pair built by
 * makeResult. init must be called before the other posting methods, because it creates mJsHandler.
 */
package org.velreren.card.jsc;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSCore implements JSValueType {

    static {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("icu_common");
        System.loadLibrary("jsc");
        System.loadLibrary("cardjsc");
    }

    /**
     * Interface name to registered object; filled on the caller's thread, so a name is taken as
     * soon as addJavascriptInterface returns.
     */
    private Map<String, Object> mInterfaces = new HashMap<String, Object>();
    /**
     * Interface name, then method name, then every overload with that name; filled on the JS
     * thread.
     */
    private Map<String, Map<String, List<Method>>> mInterfaceMethods = new HashMap<String, Map<String, List<Method>>>();
    private Handler mJsHandler;
    private HandlerThread mJsThread;
    private static WeakReference<String[]> sExecuteResultRef;

    /**
     * Wraps native_init so a Java exception becomes a false result instead of stopping the JS
     * thread's runnable.
     */
    private boolean initWithoutException(boolean enableDebug) {
        try {
            return native_init(enableDebug);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each call creates and starts a new handler thread; the callback is invoked on that thread,
     * not the caller's.
     */
    public void init(final boolean enableDebug, final IJSCoreInitTask initTask,
                     final IJSCoreInitCallback initCb) {
        mJsThread = new HandlerThread("JS_THREAD");
        mJsThread.start();
        mJsHandler = new Handler(mJsThread.getLooper());
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean bSuccess = initWithoutException(enableDebug);
                // initTask runs only after native init succeeds, and its return value replaces the
                // success flag; for example, native success followed by a task returning false
                // reports false.
                if (bSuccess && initTask != null) {
                    bSuccess = initTask.run(JSCore.this);
                }

                if (initCb != null) {
                    initCb.onInit(bSuccess);
                }
            }
        });

    }

    /**
     * Queued behind any earlier posts on the JS thread, so a script sent right after init runs
     * after the engine is ready.
     */
    public void evaluateJavascript(final String js) {
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                native_evalueateJavascript(js);
            }
        });
    }

    /**
     * A name that is already registered is ignored and the first object is kept; the method table
     * is built later on the JS thread.
     */
    public void addJavascriptInterface(final Object BC, final String name) {
        if (mInterfaces.containsKey(name)) {
            return;
        }

        mInterfaces.put(name, BC);

        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                Class<?> cls = BC.getClass();

                Method[] methods = cls.getDeclaredMethods();
                List<String> exportMethods = new ArrayList<String>();
                for (Method method : methods) {
                    // From API 17 on, only methods annotated with @JavascriptInterface are
                    // exported; on older releases every declared method is exported.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        JavascriptInterface annotation = method.getAnnotation(JavascriptInterface.class);
                        if (annotation == null) {
                            continue;
                        }
                    }
                    // Overloads add the same name more than once to the exported list, while
                    // addJsMethod groups them under one key.
                    exportMethods.add(method.getName());
                    addJsMethod(name, method);
                }

                native_addJavascriptInterface(name, BC, exportMethods.toArray(new String[exportMethods.size()]));
            }
        });

    }

    /**
     * Clears the Java tables at once, then drops every pending post so queued scripts never run,
     * and posts native teardown to the JS thread.
     */
    public void destroy() {
        mInterfaces.clear();
        mInterfaceMethods.clear();
        mInterfaces.clear();
        if (mJsHandler != null) {
            mJsThread = null;
            mJsHandler.removeCallbacksAndMessages(null);
            mJsHandler.post(new Runnable() {
                @Override
                public void run() {
                    native_destroy();
                    // This runs on the JS thread, so myLooper is that thread's looper, and
                    // quitting it ends the thread after native_destroy.
                    Looper.myLooper().quit();
                }
            });
        }
    }

    /**
     * Creates the per-interface map and per-name list on first use, so execute can treat every
     * overload of a name as one list.
     */
    private void addJsMethod(String interfaceName, Method method) {
        Map<String, List<Method>> methodMap = mInterfaceMethods.get(interfaceName);
        if (methodMap == null) {
            methodMap = new HashMap<String, List<Method>>();
            mInterfaceMethods.put(interfaceName, methodMap);
        }

        List<Method> methodList = methodMap.get(method.getName());
        if (methodList == null) {
            methodList = new ArrayList<Method>();
            methodMap.put(method.getName(), methodList);
        }

        methodList.add(method);
    }

    /**
     * Overloads are tried in list order. One is skipped when its parameter count differs, when any
     * argument fails to convert, or when invoke throws. Example: types ["number","number"] and
     * values ["2","3"] against add(int, int) give 2 and 3, and an Integer 5 result returns
     * ["number","5"]. The result is null for an unknown interface, when no overload fits, or when
     * the return type is not supported.
     */
    public String[] execute(String interfaceName, String methodName,
                            String[] paramterTypes, String[] paramterValues) {
        Object obj = mInterfaces.get(interfaceName);
        if (obj == null) {
            return null;
        }

        Map<String, List<Method>> methodMap = mInterfaceMethods.get(interfaceName);
        List<Method> methodList = methodMap.get(methodName);
        String[] result = null;
        Object tmpParams[] = new Object[paramterTypes.length];
        for (Method method : methodList) {
            Class<?>[] methodParmType = method.getParameterTypes();
            if (methodParmType.length != paramterValues.length) {
                continue;
            }

            boolean bNeedNextMethod = false;
            for (int i = 0; i < paramterValues.length; i++) {
                Object jsValueObj = null;
                // Primitive parameters are matched by their class name, so "int" matches int but
                // not Integer, and Integer falls into the unsupported branch.
                if ("int".equals(methodParmType[i].getName())) {
                    jsValueObj = jsValueToInt(paramterTypes[i], paramterValues[i]);
                    if (jsValueObj == null) {
                        bNeedNextMethod = true;
                        break;
                    }
                } else if ("double".equals(methodParmType[i].getName())) {
                    jsValueObj = jsValueToDouble(paramterTypes[i], paramterValues[i]);
                    if (jsValueObj == null) {
                        bNeedNextMethod = true;
                        break;
                    }
                } else if ("float".equals(methodParmType[i].getName())) {
                    jsValueObj = jsValueToFloat(paramterTypes[i], paramterValues[i]);
                    if (jsValueObj == null) {
                        bNeedNextMethod = true;
                        break;
                    }
                } else if ("boolean".equals(methodParmType[i].getName())) {
                    jsValueObj = jsValueToBool(paramterTypes[i], paramterValues[i]);
                    if (jsValueObj == null) {
                        bNeedNextMethod = true;
                        break;
                    }
                } else if (String.class.getName().equals(methodParmType[i].getName())) {
                    // A String parameter accepts JS null or undefined as Java null, and accepts
                    // number or string values as their raw text.
                    if (JSValueType.JS_TYPE_NULL.equals(paramterTypes[i])
                            || JSValueType.JS_TYPE_UNDEFINED.equals(paramterTypes[i])) {
                        jsValueObj = null;
                    } else {
                        jsValueObj = jsValueToString(paramterTypes[i], paramterValues[i]);
                        if (jsValueObj == null) {
                            bNeedNextMethod = true;
                            break;
                        }
                    }
                } else {
                    // unsupported parameter type, try the next overload
                    bNeedNextMethod = true;
                    break;
                }

                tmpParams[i] = jsValueObj;
            }

            if (!bNeedNextMethod) {
                try {
                    // A void method yields null from invoke, which makeResult turns into
                    // ["null",""]; an unsupported return type makes makeResult return null, and
                    // that null is returned here at once.
                    result = makeResult(method.invoke(obj, tmpParams));
                    if (result != null) {
                        sExecuteResultRef = new WeakReference<String[]>(result);
                    }
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Index 0 holds the JS type name and index 1 the value as text; Integer, Float and Double all
     * map to "number", for example 2.5 gives ["number","2.5"].
     */
    public String[] makeResult(Object result) {
        String[] retResult = new String[2];
        retResult[1] = result == null ? "" : result.toString();
        if (result == null) {
            retResult[0] = JSValueType.JS_TYPE_NULL;
        } else if (result instanceof Integer || result instanceof Float
                || result instanceof Double) {
            retResult[0] = JSValueType.JS_TYPE_NUMBER;
        } else if (result instanceof Boolean) {
            retResult[0] = JSValueType.JS_TYPE_BOOL;
            // Booleans are sent as "1" or "0" instead of toString's "true"/"false".
            retResult[1] = ((Boolean) result).booleanValue() ? "1" : "0";
        } else if (result instanceof String) {
            retResult[0] = JSValueType.JS_TYPE_STRING;
        } else {
            return null;
        }

        return retResult;
    }

    /**
     * Returns null for a non-number type tag or text that Integer.parseInt rejects, such as "2.5";
     * null makes execute try the next overload.
     */
    private Integer jsValueToInt(String paramterType, String value) {
        if (!JSValueType.JS_TYPE_NUMBER.equals(paramterType)) {
            return null;
        }

        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private Double jsValueToDouble(String paramterType, String value) {
        if (!JSValueType.JS_TYPE_NUMBER.equals(paramterType)) {
            return null;
        }

        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private Float jsValueToFloat(String paramterType, String value) {
        if (!JSValueType.JS_TYPE_NUMBER.equals(paramterType)) {
            return null;
        }

        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Needs the "bool" tag; parseBoolean gives true only for "true" in any letter case, and false
     * for any other text.
     */
    private Boolean jsValueToBool(String paramterType, String value) {
        if (!JSValueType.JS_TYPE_BOOL.equals(paramterType)) {
            return null;
        }

        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Number text is passed through unchanged, so the number 3 reaches a String parameter as "3".
     */
    private String jsValueToString(String paramterType, String value) {
        if (!JSValueType.JS_TYPE_NUMBER.equals(paramterType)
                && !JSValueType.JS_TYPE_STRING.equals(paramterType)) {
            return null;
        }

        return value;
    }

    private native boolean native_init(boolean enableDebug);

    private native void native_evalueateJavascript(String js);

    private native void native_addJavascriptInterface(String name, Object BC, String[] methodNames);

    private native boolean native_destroy();
}
