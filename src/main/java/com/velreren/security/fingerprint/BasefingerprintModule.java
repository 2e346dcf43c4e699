/*
 * Base fingerprint module that accepts beans through the generic module interface and forwards
 * them to the abstract IFingerPrintApi lookups, which subclasses implement. Both entry points
 * first check the bean's module id through checkActionModule. getDataFromModule serves the
 * synchronous actions through getData. sendDataToModule serves the callback-based action through
 * doAction. Both entry points pass the bean to ModuleBean.release in a finally block, whatever the
 * outcome.
 */
package com.velreren.security.fingerprint;

import android.content.Context;

import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

public abstract class BasefingerprintModule extends BaseCommunication<ModuleBean> implements IFingerPrintApi {
    protected static final String TAG = "fingerprintModule";
    protected Context mContext;

    /**
     * Only action 104 is handled here; any other action is ignored without logging. The typed
     * callback is cast to the raw Callback so that it can be passed to getCachedDfpOrDoRequest.
     */
    private <V> void doAction(ModuleBean bean, Callback<V> callback) {
        int action = bean.getAction();
        if (action == 104) {
            LogUtils.d(TAG, "doAction# action=", action);
            this.getCachedDfpOrDoRequest((Callback)callback);
        }

    }

    /**
     * Maps action 101 to getCachedDfp, 102 to getSpCachedDfp, 103 to getCachedEnvInfo and 105 to
     * getCachedAllInfo. Action 104 and any unknown action fall through to null, because 104 is
     * served by doAction.
     */
    private Object getData(ModuleBean bean) {
        int action = bean.getAction();
        switch(action) {
            case 101:
                LogUtils.d(TAG, "getData# action=", action);
                return this.getCachedDfp();
            case 102:
                LogUtils.d(TAG, "getData# action=", action);
                return this.getSpCachedDfp();
            case 103:
                LogUtils.d(TAG, "getData# action=", action);
                return this.getCachedEnvInfo();
            case 105:
                LogUtils.d(TAG, "getData# action=", action);
                return this.getCachedAllInfo();
        }

        return null;
    }

    /**
     * A null bean, or a bean whose module id differs from 46137344, is rejected. The method is
     * protected so that subclasses can reuse the same check.
     */
    protected boolean checkActionModule(ModuleBean bean) {
        return bean != null && bean.getModule() == 46137344;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        Object data;
        try {
            if (!this.checkActionModule(bean)) {
                data = null;
            } else {
                data = this.getData(bean);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            // In debug builds the exception is rethrown so the failure surfaces; otherwise the
            // caller gets null.
            if (LogUtils.isDebug()) {
                throw e;
            }

            data = null;
        } finally {
            // Release runs on every path: a rejected module, a normal result or an exception.
            ModuleBean.release(bean);
        }

        // The cast is unchecked because of erasure, so a caller expecting the wrong type fails at
        // its own assignment. For example, action 101 yields the String from getCachedDfp.
        return (V)data;
    }

    @Override
    public String getModuleName() {
        return "fingerprint";
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        try {
            if (!this.checkActionModule(bean)) {
                return;
            }

            this.doAction(bean, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(bean);
        }

    }
}
