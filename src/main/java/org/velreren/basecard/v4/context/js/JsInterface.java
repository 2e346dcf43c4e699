/*
 * Exposes Java reflection to JavaScript. Scripts name a class by a type descriptor or an object by
 * a numeric id, then call methods, read or write public fields, construct objects or find views. A
 * number, boolean or character sequence comes back as text. Any other non-null result is stored in
 * an id map under a soft or weak reference, and its id is returned so later calls can pass it
 * back. Work runs on the calling thread, on the main thread while the caller blocks, or on a
 * worker thread that answers through a JS callback.
 */
package org.velreren.basecard.v4.context.js;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardToastUtils;
import org.velreren.basecard.common.video.player.impl.WorkHandler;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v4.R;
import org.velreren.basecard.v4.exception.CardSecurityException;
import org.velreren.basecard.v4.exception.JsInterfaceException;
import org.velreren.basecard.v4.exception.JsInterfaceRuntimeException;
import org.velreren.basecard.v4.utils.SafeRunnable;

public class JsInterface implements JsCallback {

    /**
     * Name of the JS object whose invokeCallback function JSCallback calls with the callback id,
     * the success flag and the payload.
     */
    public static final String bridge = "bridge";
    public static final String TAG = "JsInterface";
    /**
     * Returned for every failure, missing object and null result, so scripts see one value for
     * "nothing".
     */
    private static final String INVALID = "";
    /**
     * Above this many stored ids a trim is scheduled, and from this size on new entries get weak
     * rather than soft references.
     */
    private static final int MAX_REGIST_COUNT = 1024;
    /**
     * Posts work to the main thread. Its monitor is also the lock that pairs a blocked caller with
     * its MainTheadExecRunnable, and that guards the trim flag.
     */
    private final Handler H = new Handler(Looper.getMainLooper());
    /**
     * Worker thread for asyncExec calls and for trimObj.
     */
    private final IHandler WH = new WorkHandler(TAG);
    /**
     * Maps ids to references of stored objects, in insertion order, which trimObj relies on. Every
     * access is made under synchronized(mObjectMap).
     */
    private final LinkedHashMap<String, Reference<Object>> mObjectMap = new LinkedHashMap<>();
    private Activity mActivity;
    private Runnable mTrimRunnable;
    private SecurityIntercepter mSecurityIntercepter;

    public JsInterface(Activity activity) {
        init(activity);
    }

    /**
     * Receives the map size measured before the newest insert. At most one trim is pending at a
     * time because mTrimRunnable stays set until the trim has run.
     */
    private void checkTrim(int size) {
        synchronized (H) {
            if (size > MAX_REGIST_COUNT && mTrimRunnable == null) {
                mTrimRunnable = SafeRunnable.obtain(new Runnable() {
                    @Override
                    public void run() {
                        trimObj();
                        // Cleared only after the trim, so inserts made meanwhile do not queue a
                        // second one.
                        mTrimRunnable = null;
                    }
                });
                WH.post(mTrimRunnable);
            }
        }
    }

    /**
     * Shared core of every call. With exec true it invokes method; with exec false it treats
     * method as a field name, reading the field when argsJson is null and otherwise assigning it.
     * Reflection errors, JSON errors and bad arguments are wrapped in JsInterfaceException.
     */
    private String exec(boolean exec, String objectId, String method, String argsJson) throws JsInterfaceException {
        CardLog.d(TAG, exec, objectId, method, argsJson);
        Object result = null;
        Class clazz;
        Object object = null;
        // A digits-only id refers to a stored object. A reference that is absent or already
        // cleared gives INVALID rather than an exception.
        if (TextUtils.isDigitsOnly(objectId)) {
            Reference reference;
            synchronized (mObjectMap) {
                reference = mObjectMap.get(objectId);
            }
            if (reference != null) {
                object = reference.get();
            }
            if (object == null) {
                return INVALID;
            }
            clazz = object.getClass();
        } else {
            // Any other id is a type descriptor. object stays null, so the method invoked or the
            // field accessed must be static.
            try {
                clazz = getClassFromType(objectId);
            } catch (ClassNotFoundException e) {
                return INVALID;
            }
        }
        try {
            if (exec) {
                if (argsJson != null) {
                    JSONArray argsArray = new JSONArray(argsJson);
                    int argLength = argsArray.length();
                    Class[] argType = new Class[argLength];
                    Object[] argValue = new Object[argLength];
                    // Fills the parameter types used to pick an overload and the matching values
                    // to pass in, index by index.
                    extraExecParams(argsArray, argType, argValue);
                    Method mObject = getMethod(clazz, method, argType);
                    if (mObject != null) {
                        result = mObject.invoke(object, argValue);
                    }
                } else {
                    Method mObject = getMethod(clazz, method);
                    if (mObject != null) {
                        result = mObject.invoke(object);
                    }
                }
            } else {
                // Only argValue[0] is assigned to the field; any further arguments are converted
                // but unused.
                if (argsJson != null) {
                    JSONArray argsArray = new JSONArray(argsJson);
                    int argLength = argsArray.length();
                    Class[] argType = new Class[argLength];
                    Object[] argValue = new Object[argLength];
                    extraExecParams(argsArray, argType, argValue);
                    Field fObject = findField(clazz, method);
                    if (fObject != null) {
                        fObject.set(object, argValue[0]);
                        // The Field object itself becomes the result, so a successful write
                        // returns its stored id.
                        result = fObject;
                    }
                } else {
                    Field fObject = findField(clazz, method);
                    if (fObject != null) {
                        result = fObject.get(object);
                    }
                }
            }
            if (result != null) {
                // Boxed primitives and text go back by value. Anything else is stored and returned
                // by id. For example, an Integer 7 returns "7", while a View returns a new id.
                if (isNumblerType(result) || isBooleanType(result) || isStringType(result)) {
                    return result.toString();
                } else {
                    return registObj(result);
                }
            }
        } catch (Exception e) {
            // Keeps the method, the arguments and any partial result in the message for logging.
            throw new JsInterfaceException(method + " " + argsJson + " " + result + " \n " + e.getMessage(), e);
        }
        return INVALID;
    }

    /**
     * Each array element must be a JSON object whose key is a type descriptor and whose value is
     * the argument as a string. For example, [{"I":"5"},{"Ljava/lang/String":"hi"}] yields types
     * int and String with values 5 and "hi". If an element has several keys, the last one iterated
     * fills its slot.
     */
    private void extraExecParams(JSONArray argsArray, Class[] argType, Object[] argValue) throws ClassNotFoundException {
        int argLength = argsArray.length();
        for (int i = 0; i < argLength; i++) {
            // A non-object element makes this cast throw, and the throw ends the whole call.
            JSONObject jsonObject = (JSONObject) argsArray.opt(i);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String type = it.next();
                Class argClass = getClassFromType(type);
                argType[i] = argClass;
                String value = jsonObject.optString(type);
                if (isStringType(argClass)) {
                    argValue[i] = value;
                } else if (argClass.isPrimitive()) {
                    // Primitives are parsed from the string according to their descriptor letter.
                    argValue[i] = getPrimitiveValue(type, value);
                } else {
                    Reference reference;
                    synchronized (mObjectMap) {
                        // Other reference types are looked up as a stored id. If there is no
                        // entry, the raw string is passed on, and a cleared reference passes null.
                        reference = mObjectMap.get(value);
                    }
                    if (reference == null) {
                        argValue[i] = value;
                    } else {
                        argValue[i] = reference.get();
                    }
                }
            }
        }
    }

    /**
     * Drops the leading letter and turns slashes into dots. For example, "Ljava/lang/String"
     * becomes "java.lang.String" for Class.forName.
     */
    private Class forClassType(String type) throws ClassNotFoundException {
        type = type.substring(1, type.length()).replace("/", ".");
        return Class.forName(type);
    }

    /**
     * Single letters map to the primitive types and void, and every other string is parsed as a
     * class descriptor.
     */
    private Class getClassFromType(String type) throws ClassNotFoundException {
        if ("I".equals(type)) {
            return int.class;
        }
        if ("V".equals(type)) {
            return void.class;
        }
        if ("C".equals(type)) {
            return char.class;
        }
        if ("Z".equals(type)) {
            return boolean.class;
        }
        if ("B".equals(type)) {
            return byte.class;
        }
        if ("S".equals(type)) {
            return short.class;
        }
        if ("F".equals(type)) {
            return float.class;
        }
        if ("J".equals(type)) {
            return long.class;
        }
        if ("D".equals(type)) {
            return double.class;
        }
        return forClassType(type);
    }

    /**
     * Returns null when the interceptor rejects the class or no public method matches. In debug
     * builds it throws instead, so such faults surface during development.
     */
    private Method getMethod(Class clazz, String methodName, Class... classType) {
        try {
            // Only a class the interceptor accepts is searched. getMethod sees public methods,
            // inherited ones included.
            if (mSecurityIntercepter.intercept(clazz)) {
                return clazz.getMethod(methodName, classType);
            } else {
                if (CardContext.isDebug()) {
                    throw new CardSecurityException(clazz);
                }
            }
        } catch (NoSuchMethodException e) {
            if (CardContext.isDebug()) {
                throw new JsInterfaceRuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Checks the same interceptor as getMethod. A missing public field throws
     * NoSuchFieldException, which exec wraps.
     */
    private Field findField(Class clazz, String fieldName) throws NoSuchFieldException {
        if (mSecurityIntercepter.intercept(clazz)) {
            return clazz.getField(fieldName);
        }
        if (CardContext.isDebug()) {
            throw new CardSecurityException(clazz);
        }
        return null;
    }

    /**
     * Integral kinds are parsed as long and then narrowed by a cast. For example, "300" with "B"
     * becomes (byte) 300, which is 44. "V" and unknown letters give null.
     */
    private Object getPrimitiveValue(String type, String value) {
        if ("I".equals(type)) {
            return (int) Long.parseLong(value);
        }
        if ("V".equals(type)) {
            return null;
        }
        if ("C".equals(type)) {
            return (char) Long.parseLong(value);
        }
        if ("Z".equals(type)) {
            return Boolean.parseBoolean(value);
        }
        if ("B".equals(type)) {
            return (byte) Long.parseLong(value);
        }
        if ("S".equals(type)) {
            return (short) Long.parseLong(value);
        }
        if ("F".equals(type)) {
            return Float.parseFloat(value);
        }
        if ("J".equals(type)) {
            return Long.parseLong(value);
        }
        if ("D".equals(type)) {
            return Double.parseDouble(value);
        }
        return null;
    }

    private void init(Activity activity) {
        mActivity = activity;
        mSecurityIntercepter = new SecurityIntercepter();
    }

    private boolean isBooleanType(Object result) {
        return result instanceof Boolean;
    }

    private boolean isNumblerType(Object result) {
        return result instanceof Number;
    }

    private boolean isStringType(Class argClass) {
        if (argClass.isPrimitive()) {
            return false;
        }
        return argClass == String.class;
    }

    private boolean isStringType(Object result) {
        return result instanceof CharSequence;
    }

    /**
     * Runs on the worker thread. It removes entries whose objects are gone, and it turns live
     * entries among the first 127 visited, which are the oldest, into weak references so memory
     * pressure can free them sooner.
     */
    private void trimObj() {
        synchronized (mObjectMap) {
            Set<Map.Entry<String, Reference<Object>>> entrySet = mObjectMap.entrySet();
            int checkCount = 0;
            for (Iterator<Map.Entry<String, Reference<Object>>> entryIterator = entrySet.iterator(); entryIterator.hasNext(); ) {
                checkCount++;
                Map.Entry<String, Reference<Object>> next = entryIterator.next();
                Reference<Object> objectReference = next.getValue();
                // checkCount counts removed entries too, so the 128 limit is measured in entries
                // visited, not in live ones.
                if (objectReference.get() == null) {
                    // 释放被回收的对象
                    entryIterator.remove();
                } else if (checkCount < 128) {
                    // 把前128个对象改为弱引用
                    next.setValue(new WeakReference<>(objectReference.get()));
                }
            }
        }
    }

    /**
     * Returns 1 at once and never a result. The worker runs exec and reports through a JSCallback
     * carrying the script's callback id.
     */
    @JavascriptInterface
    public int asyncExec(String objectId, String method, String argsJson, int jsCallback) {
        WH.post(new AsyncCallbackRunnable(objectId, method, argsJson, new JSCallback(jsCallback)));
        return 1;
    }

    /**
     * Drops every id. Later calls that use an old id get INVALID.
     */
    public void destroy() {
        synchronized (mObjectMap) {
            mObjectMap.clear();
        }
    }

    /**
     * Entry point for method calls. With mainThread 1 the call runs on the main thread while this
     * thread waits; any other value runs it here.
     */
    @JavascriptInterface
    public String exec(String objectId, String method, String argsJson, int mainThread) {
        if (mainThread == 1) {
            // The caller holds H's monitor from before the post until wait releases it. The
            // runnable must take the same monitor before it can notify, so the notify cannot be
            // lost before the wait begins.
            synchronized (H) {
                try {
                    MainTheadExecRunnable run = new MainTheadExecRunnable(true, objectId, method, argsJson);
                    H.post(run);
                    H.wait();
                    return run.getResult();
                } catch (InterruptedException e) {
                    if (CardContext.isDebug()) {
                        throw new JsInterfaceRuntimeException(e);
                    }
                }
                return INVALID;
            }
        } else {
            try {
                // Failures throw in debug builds and are reported and swallowed otherwise, leaving
                // INVALID.
                return exec(true, objectId, method, argsJson);
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw new JsInterfaceRuntimeException(e);
                } else {
                    CardV3ExceptionHandler.onException(e, "kz");
                }
            }
        }
        return INVALID;
    }

    /**
     * Takes a JSON array of objects with "objectId", "method" and "args" keys and runs each one on
     * the main thread in order, discarding the results. A missing key stops the remaining calls.
     */
    @JavascriptInterface
    public void execMainMethods(String argsJson) {
        try {
            JSONArray objectJSONArray = new JSONArray(argsJson);
            for (int i = 0; i < objectJSONArray.length(); i++) {
                JSONObject jsonObject = objectJSONArray.getJSONObject(i);
                exec(jsonObject.getString("objectId"), jsonObject.getString("method"), jsonObject.getString("args"), 1);
            }
        } catch (JSONException e) {
            if (CardContext.isDebug()) {
                throw new JsInterfaceRuntimeException(e);
            }
        }
    }

    /**
     * Same batch format as execMainMethods, but each call runs on the current thread.
     */
    @JavascriptInterface
    public void execMethods(String argsJson) {
        try {
            JSONArray objectJSONArray = new JSONArray(argsJson);
            for (int i = 0; i < objectJSONArray.length(); i++) {
                JSONObject jsonObject = objectJSONArray.getJSONObject(i);
                exec(jsonObject.getString("objectId"), jsonObject.getString("method"), jsonObject.getString("args"), 0);
            }
        } catch (JSONException e) {
            if (CardContext.isDebug()) {
                throw new JsInterfaceRuntimeException(e);
            }
        }
    }

    /**
     * Needs the stored id of a ViewGroup. The view name is resolved to an id through a static
     * field of R.id, and the view that is found is stored and its id returned.
     */
    @JavascriptInterface
    public String findViewById(String objectId, String viewName) {
        Reference reference;
        synchronized (mObjectMap) {
            reference = mObjectMap.get(objectId);
        }
        Object object;
        if (reference != null) {
            object = reference.get();
        } else {
            return INVALID;
        }
        if (object instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) object;
            int id;
            try {
                // An unknown name throws in debug builds and returns INVALID otherwise.
                id = (Integer) R.id.class.getField(viewName).get(null);
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw new JsInterfaceRuntimeException(e);
                }
                return INVALID;
            }
            View view = viewGroup.findViewById(id);
            if (view == null) {
                return INVALID;
            }
            return registObj(view);
        }
        return INVALID;
    }

    /**
     * Uses the exec(false) path, so a null argsJson reads the field and a non-null argsJson
     * assigns its first argument, exactly as setField does.
     */
    @JavascriptInterface
    public String getField(String objectId, String field, String argsJson, int mainThread) {
        if (mainThread == 1) {
            synchronized (H) {
                try {
                    MainTheadExecRunnable run = new MainTheadExecRunnable(false, objectId, field, argsJson);
                    H.post(run);
                    H.wait();
                    return run.getResult();
                } catch (InterruptedException e) {
                    if (CardContext.isDebug()) {
                        throw new JsInterfaceRuntimeException(field + " " + argsJson + " \n " + e.getMessage(), e);
                    }
                }
                return INVALID;
            }
        } else {
            try {
                return exec(false, objectId, field, argsJson);
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw new JsInterfaceRuntimeException(e);
                } else {
                    CardV3ExceptionHandler.onException(e, "kz");
                }
            }
        }
        return INVALID;
    }

    /**
     * Constructs an instance of the class named by a type descriptor and returns its stored id.
     * Reflection and JSON errors are printed and give INVALID.
     */
    @JavascriptInterface
    public String newJobj(String objectTypeID, String typeJson) {
        if (objectTypeID == null) {
            return INVALID;
        }
        try {
            Class mClass = getClassFromType(objectTypeID);
            if (!mSecurityIntercepter.intercept(mClass)) {
                if (CardContext.isDebug()) {
                    throw new CardSecurityException(mClass);
                }
                return INVALID;
            }
            Constructor mConstructor;
            Object[] argValue;
            // A JSON array picks the matching public constructor. A null argsJson or any other
            // text uses the public no-arg constructor.
            if (typeJson == null || !typeJson.startsWith("[")) {
                mConstructor = mClass.getConstructor();
                argValue = new Object[0];
            } else {
                JSONArray argsArray = new JSONArray(typeJson);
                int argLength = argsArray.length();
                Class[] argType = new Class[argLength];
                argValue = new Object[argLength];
                extraExecParams(argsArray, argType, argValue);
                mConstructor = mClass.getConstructor(argType);
            }
            return registObj(mConstructor.newInstance(argValue));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return INVALID;
    }

    /**
     * Stores a non-null object and returns its new id, which is the decimal string of the
     * reference's hash code.
     */
    public String registObj(Object result) {
        if (result == null) {
            return INVALID;
        } else {
            Reference valueReference;
            String id;
            int size;
            synchronized (mObjectMap) {
                size = mObjectMap.size();
                // Below the limit, objects are held softly so they survive until memory runs
                // short. At or above it, weak references let them go at the next collection.
                if (size < MAX_REGIST_COUNT) {
                    valueReference = new SoftReference(result);
                } else {
                    valueReference = new WeakReference(result);
                }
                id = String.valueOf(valueReference.hashCode());
                mObjectMap.put(id, valueReference);
            }
            // Called outside the map lock with the pre-insert size. For example, an insert into a
            // map that already holds 1025 entries schedules a trim.
            checkTrim(size);
            return id;
        }
    }

    /**
     * Runs the same field access as getField. A successful write returns the stored id of the
     * Field object, since exec makes the Field itself the result.
     */
    @JavascriptInterface
    public String setField(String objectId, String field, String argsJson, int mainThread) {
        if (mainThread == 1) {
            synchronized (H) {
                try {
                    MainTheadExecRunnable run = new MainTheadExecRunnable(false, objectId, field, argsJson);
                    H.post(run);
                    H.wait();
                    return run.getResult();
                } catch (InterruptedException e) {
                    if (CardContext.isDebug()) {
                        throw new JsInterfaceRuntimeException(field + " " + argsJson + " \n " + e.getMessage(), e);
                    }
                }
                return INVALID;
            }
        } else {
            try {
                return exec(false, objectId, field, argsJson);
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw new JsInterfaceRuntimeException(e);
                } else {
                    CardV3ExceptionHandler.onException(e, "kz");
                }
            }
            return INVALID;
        }
    }

    /**
     * Posts the toast to the main thread, so it can be called from the JS bridge thread.
     */
    @JavascriptInterface
    public void showToast(final String message) {
        H.post(SafeRunnable.obtain(new Runnable() {
            @Override
            public void run() {
                CardToastUtils.show(CardContext.getContext(), message);
            }
        }));
    }

    /**
     * Carries one call to the main thread for a caller that is blocked in H.wait and later reads
     * result.
     */
    private class MainTheadExecRunnable implements Runnable {
        boolean isExec;
        String objectId;
        String mMethod;
        String mArgsJson;
        String result;

        MainTheadExecRunnable(boolean exec, String objectId, String method, String argsJson) {
            setArgs(exec, objectId, method, argsJson);
        }

        void setArgs(boolean exec, String objectId, String method, String argsJson) {
            this.isExec = exec;
            this.objectId = objectId;
            this.mMethod = method;
            this.mArgsJson = argsJson;
        }

        public String getResult() {
            return result;
        }

        @Override
        public void run() {
            // Cannot enter until the waiting caller has released the monitor inside wait.
            synchronized (H) {
                try {
                    result = exec(isExec, objectId, mMethod, mArgsJson);
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        throw new JsInterfaceRuntimeException(e);
                    } else {
                        CardV3ExceptionHandler.onException(e, "kz");
                    }
                }
                // Wakes the caller blocked in exec, getField or setField, which then reads result.
                // On a failure that is not rethrown, result is still null.
                H.notify();
            }
        }
    }

    /**
     * Sends the outcome of one asyncExec back to script under the callback id supplied by the
     * script.
     */
    public class JSCallback {

        private int mCallbackId;

        public JSCallback(int callbackId) {
            mCallbackId = callbackId;
        }

        /**
         * Serializes the id and the flag as JSON for the engine of mActivity. A null payload is
         * sent as an empty string.
         */
        private void invokeCallbackInter(final boolean isSuccess, final String args) {
            String payload = args == null ? "" : args;
            JsEngineManager.getJsEngine(mActivity)
                    .invokeJsObjFunc(bridge, "invokeCallback", GsonParser.getInstance().toJson(mCallbackId),
                            GsonParser.getInstance().toJson(isSuccess), payload);
        }

        public void onError(final String error) {
            // Calls directly on the main thread and posts there from any other thread, so the
            // engine is always invoked on the main thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                invokeCallbackInter(false, error);
            } else {
                H.post(SafeRunnable.obtain(new Runnable() {
                    @Override
                    public void run() {
                        invokeCallbackInter(false, error);
                    }
                }));
            }
        }

        /**
         * Same thread rule as onError, with the success flag set.
         */
        public void onSuccess(final String result) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                invokeCallbackInter(true, result);
            } else {
                H.post(SafeRunnable.obtain(new Runnable() {
                    @Override
                    public void run() {
                        invokeCallbackInter(true, result);
                    }
                }));
            }
        }
    }

    /**
     * Worker-side task for asyncExec that runs one call and hands its result or error to the
     * callback.
     */
    class AsyncCallbackRunnable implements Runnable {

        private String mObjId;
        private String mMethod;
        private String mArgsJson;
        private JSCallback mJsCallback;

        public AsyncCallbackRunnable(String objId, String method, String argsJson, JSCallback jsCallback) {
            mObjId = objId;
            mMethod = method;
            mArgsJson = argsJson;
            mJsCallback = jsCallback;
        }

        /**
         * Clears the object id and the callback reference once the task has finished.
         */
        private void release() {
            mObjId = null;
            mJsCallback = null;
        }

        @Override
        public void run() {
            try {
                // Goes through the public exec with mainThread 0, so it runs on the worker. In
                // release builds failures come back as INVALID and still reach onSuccess.
                String result = exec(mObjId, mMethod, mArgsJson, 0);
                mJsCallback.onSuccess(result);
            } catch (Exception e) {
                // Reached with the debug-build rethrow, sending the exception text as the error.
                mJsCallback.onError(e.toString());
            }
            release();
        }
    }
}
