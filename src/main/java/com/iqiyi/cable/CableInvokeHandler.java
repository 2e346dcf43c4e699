/*
 * Forwards calls on a dynamic proxy to the process named by mProcessName over Binder, using
 * synchronous calls, or asynchronous ones when the last argument is an ICallback (after an
 * optional swap). Both paths take the target IBinder from a static per-process cache. On a miss
 * they may query a content provider for it, and the result is cached with a death link that evicts
 * it. Async calls register the callback in a static table under its hashCode and send only that
 * id; deliverCallback later takes it out and runs it. Failures return the initializer's default
 * for the return type, and async callbacks receive a default result.
 */
package com.iqiyi.cable;

import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import app.util2.CableLog;
import app.util2.ProcessUtils;
import app.util2.ThreadUtils2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"ConstantConditions"})
class CableInvokeHandler implements InvocationHandler {
    private static final String TAG = "Handler";

    // Key for the binder cache and for the provider URI; the binder is looked up per process, not
    // per interface.
    private final String mProcessName;
    // Sent with every invocation as the class name the remote side should call.
    private final String mImplClassName;

    // Shared by every handler instance and guarded by its own monitor; entries leave when found
    // dead on read or when their death notification fires.
    private static final Map<String,IBinder> BINDER_CACHE = new HashMap<>();

    // A list per id because two pending callbacks can share a hashCode, or the same callback can
    // be passed twice; removal takes the oldest first.
    private static final SparseArray<List<ICallback>> CALLBACK_REFERENCES = new SparseArray<>();

    CableInvokeHandler(String processName, String implClassName) {
        mProcessName = processName;
        mImplClassName = implClassName;
    }

    // The async check must run first because it may replace the last argument through the
    // configured swap.
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if(isAsyncInvocation(args)){
            return invokeAsync(method,args);
        }else{
            return invokeSync(method,args);
        }
    }

    private Object invokeAsync(Method method, Object[] args) {
        final String methodName = method.getName();
        String callerInfo = mImplClassName + "." + methodName;

        CableLog.debug(TAG, "invokeAsync "+callerInfo);

        ICallback callback = (ICallback) args[args.length - 1];
        int callbackId = callback.hashCode();
        // Registered before any binder lookup, so every failure path below can still complete the
        // callback through deliverCallback.
        addCallbackReference(callbackId,callback);

        IBinder binder = getBinderFromCache();
        if (binder == null) {
            // With no cached binder, asking the provider is allowed only if the strategy permits
            // creating the process or it is already running; for example, strategy 3 with the
            // process stopped gives the callback a default result and returns the default.
            boolean ifCreate = ifCreateProcess(mProcessName);
            if (!(ifCreate || ProcessUtils.isProcessRunning(Cable.getAppContext(), mProcessName))) {
                CableLog.debug(TAG, "invokeAsync process not alive, %s", mProcessName);
                deliverCallback(callbackId, null, callerInfo);
                return getDefaultValue(method.getReturnType());
            }
            binder = getBinderFromProvider();
        }
        if (binder != null) {
            IPCable proxy = IPCable.Stub.asInterface(binder);
            // the callback travels as its id; the result comes back through CableCallback
            args[args.length - 1] = callbackId;
            IPCInvocation invocation = IPCInvocation.obtain(mImplClassName,methodName,args,
                    method.getParameterTypes(), CableCallback.getInstance());
            // In one-way mode the call does not wait for a result, so null is returned instead of
            // any remote value.
            boolean oneWay = CableInitializer.getInitializer().onewayFlag();
            try {
                if (oneWay) {
                    proxy.invokeAsyncOneWay(invocation);
                    return null;
                } else {
                    IPCInvokeResult invocationResult = proxy.invokeAsync(invocation);
                    if(invocationResult == null){
                        CableLog.warn(TAG, "Async invocationResult null, %s",callerInfo);
                        return getDefaultValue(method.getReturnType());
                    }else{
                        return invocationResult.getResult();
                    }
                }
            } catch (Exception e) {
                CableLog.error(TAG,"invokeAsync err %s\n%s",e,invocation);
                deliverCallback(callbackId, null, callerInfo);
            } finally {
                invocation.release();
            }
            // Reached only after an exception; a one-way call falls through to return null
            // instead.
            if(!oneWay) {
                return getDefaultValue(method.getReturnType());
            }
        } else {
            CableLog.debug(TAG, "invokeAsync binder null, %s",mProcessName);
            deliverCallback(callbackId, null, callerInfo);
            return getDefaultValue(method.getReturnType());
        }
        return null;
    }

    // Mirrors the binder lookup in invokeAsync without a callback; every failure, including a null
    // result, yields the default for the return type.
    private Object invokeSync(Method method, Object[] args) {
        IBinder binder = getBinderFromCache();
        if (binder == null) {
            boolean ifCreate = ifCreateProcess(mProcessName);
            if (!(ifCreate || ProcessUtils.isProcessRunning(Cable.getAppContext(), mProcessName))) {
                CableLog.debug(TAG, "invokeSync process not alive, %s",mProcessName);
                return getDefaultValue(method.getReturnType());
            }
            binder = getBinderFromProvider();
        }
        if (binder != null) {
            final String methodName = method.getName();
            String callerInfo = mImplClassName + "." + methodName;

            CableLog.debug(TAG, "invokeSync "+callerInfo);

            IPCable proxy = IPCable.Stub.asInterface(binder);
            IPCInvocation invocation = IPCInvocation.obtain(mImplClassName,methodName,args,
                    method.getParameterTypes());
            try {
                 IPCInvokeResult invocationResult = proxy.invoke(invocation);
                if(invocationResult == null){
                    CableLog.warn(TAG, "invocationResult null, %s",callerInfo);
                    return getDefaultValue(method.getReturnType());
                }else{
                    return invocationResult.getResult();
                }
            } catch (Exception e) {
                CableLog.error(TAG,"invokeSync err %s\n%s",e,invocation);
                return getDefaultValue(method.getReturnType());
            } finally {
                // Runs on every exit, including the returns inside try.
                invocation.release();
            }
        }else{
            CableLog.debug(TAG, "invokeSync binder null, %s",mProcessName);
        }
        return getDefaultValue(method.getReturnType());
    }

    // Null or empty args always mean a synchronous call.
    private boolean isAsyncInvocation(Object[] args){
        if(args != null && args.length > 0){
            swapCallback(args);
            if(args[args.length - 1] instanceof  ICallback){
                return true;
            }
        }
        return false;
    }

    // A null from the swap leaves the argument unchanged, so only arguments the swap recognises
    // are converted.
    private void swapCallback(Object[] args){
        CableInitializer.ICallbackSwap swap = CableInitializer.getCallbackSwap();
        if(swap != null) {
            ICallback temp = swap.swap(args[args.length - 1]);
            if(temp != null){
                args[args.length - 1] = temp;
            }
        }
    }

    // Reads the binder out of the cursor the provider returns for this process; the cursor is
    // closed on every path, and a null cursor or an exception yields null.
    private IBinder getBinderFromProvider() {
        CableLog.debug(TAG, "getBinderFromProvider");

        IBinder binder = null;
        Cursor cursor = null;
        try{
            Uri uri = CableProvider.getUri(mProcessName);
            cursor = Cable.getAppContext().getContentResolver().query(uri, null, null, null, null);
            if(cursor == null) {
                CableLog.warn(TAG, "bfp null,"+uri);
            }else{
                binder = CableBridgeCursor.getBridgeBinder(cursor);
            }
        } catch(Exception e) {
            CableLog.error(TAG,"call CableProvider %s",e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        if(binder != null){
            putBinderToCache(binder);
        }
        return binder;
    }

    // Stores and links only the first live binder per process; if another thread cached one first,
    // this binder is still returned to its caller but is neither cached nor linked. A linkToDeath
    // failure leaves the entry cached.
    private void putBinderToCache(IBinder binder){
        synchronized (BINDER_CACHE){
            if(!BINDER_CACHE.containsKey(mProcessName) && isBinderAlive(binder)){
                BINDER_CACHE.put(mProcessName,binder);
                try {
                    binder.linkToDeath(new BridgeDeathRecipient(mProcessName,binder),0);
                } catch (RemoteException e) {
                    CableLog.error(TAG, "linkToDeath err %s",e);
                }
            }
        }
    }

    // A dead entry is evicted on read, so the caller falls back to the provider.
    private IBinder getBinderFromCache(){
        synchronized (BINDER_CACHE){
            if(BINDER_CACHE.containsKey(mProcessName)){
                IBinder binder = BINDER_CACHE.get(mProcessName);
                if(isBinderAlive(binder)){
                    CableLog.debug(TAG, "getBinderFromCache");
                    return binder;
                }else {
                    BINDER_CACHE.remove(mProcessName);
                }
            }
        }
        return null;
    }

    private boolean isBinderAlive(IBinder binder){
        return binder != null && binder.isBinderAlive();
    }

    private static class BridgeDeathRecipient implements IBinder.DeathRecipient{
        private String processName;
        private IBinder binder;
        private BridgeDeathRecipient(String processName,IBinder binder){
            this.processName = processName;
            this.binder = binder;
        }
        @Override
        public void binderDied() {
            CableLog.debug(TAG, "binderDied %s",processName);
            synchronized (BINDER_CACHE) {
                BINDER_CACHE.remove(processName);
            }
            binder.unlinkToDeath(this,0);
        }
    }

    private boolean ifCreateProcess(String processName) {
        boolean rtnValue;
        switch (CableInitializer.getInitializer().createProcessStrategy()) {
            case 0: // always
                rtnValue = true;
                break;
            case 1: // only when the target is the main process
                rtnValue = ProcessUtils.equalsPackageName(Cable.getAppContext(), processName);
                break;
            case 2: // only when the target is not the main process
                rtnValue = !ProcessUtils.equalsPackageName(Cable.getAppContext(), processName);
                break;
            case 3: // never
                rtnValue = false;
                break;
            // Any strategy value outside 0–3 behaves like 0 and allows creation.
            default:
                rtnValue = true;
                break;
        }
        return rtnValue;
    }

    private static void addCallbackReference(int callbackId,ICallback callback){
        synchronized (CALLBACK_REFERENCES) {
            List<ICallback> callbackList = CALLBACK_REFERENCES.get(callbackId);
            if (callbackList == null) {
                callbackList = new ArrayList<>();
                CALLBACK_REFERENCES.put(callbackId, callbackList);
            }
            callbackList.add(callback);
        }
    }

    // Drops the id's key once its list empties, so the table holds only pending callbacks; returns
    // null when nothing is registered under the id.
    private static ICallback removeCallbackReference(int callbackId){
        synchronized (CALLBACK_REFERENCES) {
            List<ICallback> callbackList = CALLBACK_REFERENCES.get(callbackId);
            if (callbackList != null && !callbackList.isEmpty()) {
                ICallback callback = callbackList.remove(0);
                if(callbackList.isEmpty()){
                    CALLBACK_REFERENCES.remove(callbackId);
                }
                return callback;
            }
            return null;
        }
    }

    // Static so it works without a handler instance. Each registration allows one delivery; a
    // later delivery for the same id finds nothing and only logs. A null value is replaced by the
    // default for the callback's result type.
    static void deliverCallback(final int callbackId, Object value, String callerInfo) {
        final ICallback callback = removeCallbackReference(callbackId);
        if (callback != null) {
            if (value == null) {
                value = getDefaultValue(getCallbackResultType(callback));
            }
            final Object finalResult = value;
            // Posts to the main thread only when configured and not already on it; otherwise the
            // callback runs on the calling thread.
            if (CableInitializer.getInitializer().callbackRunOnUIThread() && !ThreadUtils2.isMainThread()) {
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(finalResult);
                    }
                });
            } else {
                callback.callback(finalResult);
            }
        } else {
            CableLog.error(TAG, "mCallback null %s", callerInfo);
        }
    }

    // Inspects only the first interface the callback's own class declares. For an anonymous
    // ICallback<List<String>> the argument is parameterized, so its raw type List is returned. A
    // raw or inherited implementation, or a type-variable argument, gives Object.class.
    private static Class<?> getCallbackResultType(ICallback callback) {
        Type[] types = callback.getClass().getGenericInterfaces();
        if (types != null && types.length > 0 && types[0] instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) types[0];
            types = p.getActualTypeArguments();
            if (types != null && types.length > 0) {
                if (types[0] instanceof ParameterizedType) {
                    p = (ParameterizedType) types[0];
                    return (Class<?>) p.getRawType();
                } else if (types[0] instanceof Class) {
                    return (Class<?>)  (types[0]);
                }
            }
        }
        return Object.class;
    }

    private static Object getDefaultValue(Class<?> clazz) {
        return CableInitializer.getInitializer().getDefaultValue(clazz);
    }
}
