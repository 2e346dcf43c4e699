/*
 * Binder-side receiver of cross-process calls. Each IPCInvocation names an implementation class, a
 * method and its parameters; the bridge resolves an instance, finds the public method by its exact
 * parameter types and invokes it by reflection. Instances come from the registered module fetcher
 * when it returns one, and otherwise from a per-class-name cache filled on first use. For async
 * calls the last parameter carries an integer callback id, which is replaced by a local ICallback
 * that reports back through the caller's IPCCallback binder.
 */
package com.iqiyi.cable;

import android.os.RemoteException;
import android.text.TextUtils;

import app.util2.CableLog;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class CableBridge extends IPCable.Stub {

    private static final String TAG = "Bridge";

    /**
     * Holds one shared instance per class name; objects returned by the module fetcher are not
     * stored here.
     */
    private static final Map<String, Object> INSTANCE_CACHE = new ConcurrentHashMap<>();

    //单例
    private static class SingletonHolder {
        private static CableBridge sInstance = new CableBridge();
    }

    private CableBridge() {
    }

    static CableBridge getInstance() {
        return SingletonHolder.sInstance;
    }

    private boolean checkIPCInvocation(IPCInvocation invocation) {
        boolean isValid = true;
        String errMsg = null;

        if (invocation == null) {
            errMsg = "invocation null";
            isValid = false;
        } else if (invocation.getImplClassName() == null) {
            errMsg = "mImplClass null";
            isValid = false;
        } else if (TextUtils.isEmpty(invocation.getMethodName())) {
            errMsg = "mMethodName null";
            isValid = false;
        }

        if (!isValid) {
            CableLog.warn(TAG, errMsg);
        }

        return isValid;
    }

    private Object getImplInstance(String clazz)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        Object result;

        // When set and non-null for this name, the fetcher wins over the cache and reflection on
        // every call.
        CableInitializer.IModuleFetcher moduleFetcher = CableInitializer.getModuleFetcher();

        if (moduleFetcher != null) {
            result = moduleFetcher.getModule(clazz);
            if (result != null) {
                return result;
            }
        }

        if (INSTANCE_CACHE.containsKey(clazz)) {
            return INSTANCE_CACHE.get(clazz);
        }

        Class<?> implClass = Class.forName(clazz);
        // Class loading or construction errors propagate to the caller's catch block.
        result = implClass.newInstance();

        INSTANCE_CACHE.put(clazz, result);

        return result;
    }

    private void swapBackCallback(Object[] params) {
        CableInitializer.ICallbackSwap callbackSwap = CableInitializer.getCallbackSwap();

        if (callbackSwap != null) {
            // The callback always sits in the last slot, so [arg, ICallback] becomes [arg,
            // swapped]. Without a registered swap the ICallback stays as it is.
            int callbackIndex = params.length - 1;
            ICallback callback = (ICallback) params[callbackIndex];
            params[callbackIndex] = callbackSwap.swapBack(callback);
        }
    }

    @Override
    public IPCInvokeResult invoke(IPCInvocation invocation) {
        if (!checkIPCInvocation(invocation)) {
            // Invalid invocations, and any exception during lookup or invocation, both return
            // null.
            return null;
        }

        final String methodName = invocation.getMethodName();
        final String className = invocation.getImplClassName();
        final Object[] params = invocation.getParameters();
        final Class<?>[] paramTypes = invocation.getParameterTypes();

        try {
            Object implInstance = getImplInstance(className);
            Method method = implInstance.getClass().getMethod(methodName, paramTypes);

            Object result = method.invoke(implInstance, params);

            return IPCInvokeResult.create(result);
        } catch (Exception e) {
            CableLog.error(TAG, "invoke err %s", e);
        }

        return null;
    }

    @Override
    public IPCInvokeResult invokeAsync(final IPCInvocation invocation) throws RemoteException {
        if (invocation.getCallbackBinder() == null) {
            CableLog.error(TAG, "isNotAsyncInvocation %s", invocation);
            return null;
        }

        final IPCCallback callback = IPCCallback.Stub.asInterface(invocation.getCallbackBinder());

        if (!checkIPCInvocation(invocation)) {
            //检查不通过 回调结果 cable内部callback约定 callback三方业务接口
            Object[] checkParams = invocation.getParameters();
            // Even a rejected call answers its callback id, with a null result and key.
            callback.callback(new IPCCallbackResult((int) checkParams[checkParams.length - 1], null, null));
            return null;
        }

        final String className = invocation.getImplClassName();
        final String methodName = invocation.getMethodName();
        // The key, for example com.a.Impl.load, travels back with each callback result.
        final String key = className + "." + methodName;
        final Object[] params = invocation.getParameters();
        final Class<?>[] paramTypes = invocation.getParameterTypes();
        final int callbackId = (int) params[params.length-1];

        Method method;

        try {
            Object implInstance = getImplInstance(className);
            method = implInstance.getClass().getMethod(methodName, paramTypes);

            //接口类回调使用自定义ICallback接口,不使用第三方传的接口,否则不能跨进程
            params[params.length-1] = new ICallback() {
                @Override
                public void callback(Object arg) {
                    try {//三方业务接口约定  callback cable内部callback
                        IPCCallbackResult callbackResult = new IPCCallbackResult(callbackId, arg, key);
                        callback.callback(callbackResult);
                    } catch (Exception e) {
                        CableLog.error(TAG, "callback err %s", e);
                    }
                }
            };

            // Methods that declare a business callback type instead of ICallback receive it
            // through the registered ICallbackSwap.
            if (paramTypes[params.length - 1] != ICallback.class) {
                //不替换自定义ICallback接口,回调给第三方的是跨进程传过来的ICallback,此处进行交换替换
                swapBackCallback(params);
            }

            Object result = method.invoke(implInstance, params);

            return IPCInvokeResult.create(result);
        } catch (Exception e) {
            CableLog.error(TAG, "invokeAsync err %s", e);
        }

        // Reached only after an exception: the caller still gets one callback for its id, with a
        // null result.
        callback.callback(new IPCCallbackResult(callbackId, null, key));

        return null;
    }

    /**
     * Does the same work as invokeAsync but drops the returned result; callbacks still go through
     * the binder.
     */
    @Override
    public void invokeAsyncOneWay(IPCInvocation invocation) throws RemoteException {
        //直接执行异步方法 返回结果丢弃
        invokeAsync(invocation);
    }

}
