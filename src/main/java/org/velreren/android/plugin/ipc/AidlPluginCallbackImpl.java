/*
 * Receives calls from plugin processes over AIDL and routes each one into the host. When a plugin
 * reports it is ready, the code records the load time, stops that plugin's action controller and
 * tells IPCPlugNative and IpcServiceManager. Events go to the plugin module, and host
 * notifications are passed to HostNotifyHandler. Data replies are matched to callbacks that
 * registerCallback stored under the package name and action id. onPluginData removes each stored
 * callback before running it, so one registration fires at most once.
 */
package org.velreren.android.plugin.ipc;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;

import app.plugin.PluginAction;
import app.plugin.PluginActionFactory;
import pluginutil.BuildUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import plugin.model.PluginLog;
import org.velreren.basecore.utils.ExceptionUtils;

class AidlPluginCallbackImpl extends AidlPlugCallback.Stub {
    /**
     * Maps each package name to its pending callbacks, keyed by action id. A package's entry is
     * removed once its last callback is taken, so the map only holds packages with pending
     * requests. Every access synchronizes on this map.
     */
    private final HashMap<String, SparseArray<PluginResultCallback>> callbackMap = new HashMap<>();

    /**
     * Stamps the current time for the package through BuildUtils, then stops the package's action
     * controller if the factory returns one. A null controller is skipped.
     */
    private void finishPluginLoad(String packageName) {
        long currentTime = System.currentTimeMillis();
        BuildUtils.recordPluginTime(QyContext.getAppContext(), packageName, currentTime);
        PluginAction controller = PluginActionFactory.getAction(packageName);

        if (controller != null) {
            controller.stop();
        }
    }

    @Override
    public void notifyEvent(int eventId) {
        ModuleManager.getInstance().getPluginModule().registerEvent(eventId, "plugins", PluginExBean.class);
    }

    @Override
    public void notifyMessage(String packageName) {
        DebugLog.d("AidlPluginCallBackImpl", "onPluginReady:", packageName, " - ", Thread.currentThread());
        // Load bookkeeping runs first, then the native ready hook, and last the package name is
        // added asynchronously.
        finishPluginLoad(packageName);
        IPCPlugNative.getInstance().onPluginReady(packageName);
        IpcServiceManager.addPackageNameAsync(packageName);
    }

    @Override
    public void onPluginData(PluginExBean intent) {
        DebugLog.d("AidlPluginCallBackImpl", "callbackFromPlugin:", 
            intent == null ? "" : intent.getPackageName(), " - ", Thread.currentThread());
        if (intent != null) {
            PluginResultCallback contractCallback = null;
            synchronized (callbackMap) {
                // An empty map skips the lookup. In debug builds, a missing action or package is
                // only reported, and processing continues.
                if (!callbackMap.isEmpty()) {
                    if (PluginLog.isDebug()) {
                        if (intent.getAction() == 0 || TextUtils.isEmpty(intent.getPackageName())) {
                            ExceptionUtils.handle("plugin", new IllegalArgumentException(
                              "please set action id and plugin package!"));
                        }
                    }

                    // Only a positive action with a package can match. For example, a callback
                    // registered for action 5 of "a.b" is taken by a reply with action 5; if it
                    // was the last one for "a.b", the package key is removed too.
                    if (intent.getAction() > 0 && !TextUtils.isEmpty(intent.getPackageName())) {
                        SparseArray<PluginResultCallback> callbackArray =
                                callbackMap.get(intent.getPackageName());
                        if (callbackArray != null) {
                            contractCallback = callbackArray.get(intent.getAction());
                            callbackArray.delete(intent.getAction());
                            if (callbackArray.size() == 0) {
                                callbackMap.remove(intent.getPackageName());
                            }
                        }
                    }
                }
            }

            // The callback runs after the lock is released, so a slow callback does not block
            // registration or other replies.
            if (contractCallback != null) {
                contractCallback.onResult(intent);
            }
        }
    }

    @Override
    public void notifyHostProcess(IPCBean intent) {
        DebugLog.d("AidlPluginCallBackImpl", "notifyHostProcess: ", 
            intent == null ? "" : intent.pakName, " - ", Thread.currentThread());
        HostNotifyHandler.getInstance().postNotify(intent);
    }

    /**
     * A null bean, a null callback or an empty package name returns without storing anything.
     * Registering again for the same package and action replaces the earlier callback.
     */
    public void registerCallback(PluginResultCallback contractCallback, PluginExBean bean) {
        if (bean == null || contractCallback == null || TextUtils.isEmpty(bean.getPackageName())) {
            return;
        }

        synchronized (callbackMap) {
            SparseArray<PluginResultCallback> callbackArray = 
              callbackMap.get(bean.getPackageName());
            if (callbackArray == null) {
                callbackArray = new SparseArray<>();
                callbackMap.put(bean.getPackageName(), callbackArray);
            }

            callbackArray.put(bean.getAction(), contractCallback);
        }
    }
}
