/*
 * Receives async results sent back across the binder and hands each result's callback id, value
 * and key to CableInvokeHandler.deliverCallback.
 */
package com.iqiyi.cable;

/**
* 桥接异步回调
*/
class CableCallback extends IPCCallback.Stub {

    //单例
    private static class SingletonHolder {
        private static CableCallback sInstance = new CableCallback();
    }

    private CableCallback() {
    }

    static CableCallback getInstance() {
        return SingletonHolder.sInstance;
    }

    @Override
    public void callback(IPCCallbackResult result) {
        CableInvokeHandler.deliverCallback(result.getCallbackId(), result.getResult(), result.getKey());
    }
}
