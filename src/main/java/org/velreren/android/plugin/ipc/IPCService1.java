/*
 * Android service that gives its process name as the package plus ":plugin1" and hands an
 * AidlPlugService binder to the host. Binder calls go straight to PluginIpcManager, PluginLauncher
 * or AdListenerBridge. Start intents and dispatched IPCBeans instead go through the service's
 * handler, which maps each bean action to a PluginIpcManager handler. Two flags link the pieces:
 * callbackRegistered, set by the binder's register and unregister calls, decides whether start
 * intents are delayed, and quitRequested, set by the quit action, makes onDestroy kill the
 * process. Subclasses may override getProcessName and getLogTag.
 */
package org.velreren.android.plugin.ipc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

import pluginprocess.AdListenerBridge;
import launcher.PluginLauncher;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import plugin.invoke.PluginInfoManager;
import plugin.model.PluginLog;

public class IPCService1 extends Service {
    /**
     * Created during construction, so getLogTag runs before any subclass fields are set. An
     * override must return a constant and not read its own fields.
     */
    private final Handler messageHandler = new IPCServiceHandler(this, getLogTag());
    /**
     * True while the host has a callback registered. It chooses between immediate and 300 ms
     * delayed handling of start intents.
     */
    private boolean callbackRegistered = false;
    private boolean quitRequested = false;

    static Handler getHandler(IPCService1 service) {
        return service.messageHandler;
    }

    static void setCallbackRegistered(IPCService1 service, boolean registered) {
        service.callbackRegistered = registered;
    }

    /**
     * Passes on to reportPackage, which ignores empty package names.
     */
    static void notifyPluginProcess(Context context, String packageName) {
        reportPackage(context, packageName);
    }

    /**
     * A new stub is built on each onBind. Its methods run on binder threads, so work that must run
     * on the handler's thread is sent as a message.
     */
    private AidlPlugService.Stub createBinder() {
        return new AidlPlugService.Stub() {
            @Override
            public List<String> getPluginNames() {
                return PluginLauncher.getInstance().getPluginNames();
            }

            @Override
            public void registerCallback(AidlPlugCallback aidlPlugCallback) {
                if (aidlPlugCallback != null) {
                    // The callback is registered with PluginIpcManager before the pending beans
                    // are flushed.
                    setCallbackRegistered(IPCService1.this, true);
                    PluginIpcManager.getInstance().registerCallback(aidlPlugCallback);
                    PluginIpcManager.getInstance().flushPendingBeans();
                }
            }

            @Override
            public void updatePluginNames(List<String> list) {
                AdListenerBridge.getInstance().updatePluginNames(list);
            }

            @Override
            public void clearAll() {
                // Runs the same exit handling as the quit action, but leaves the service running.
                PluginIpcManager.getInstance().handlePluginExit(IPCService1.this, getProcessName());
            }

            @Override
            public void dispatchIpcBean(IPCBean bean) {
                // A null bean is ignored. Other beans are posted with what 0, and handleMessage
                // routes them by the object's type.
                if (bean == null) {
                    return;
                }
                Message msg = new Message();
                msg.obj = bean;
                getHandler(IPCService1.this).sendMessage(msg);
            }

            @Override
            public String getPluginVersion() {
                return PluginLauncher.getInstance().getPluginVersion();
            }

            @Override
            public PluginExBean getDataFromPlugin(PluginExBean bean) {
                long start = System.currentTimeMillis();
                if (bean != null) {
                    // The package is recorded asynchronously before the data is fetched. A null
                    // bean is still passed to getPluginData.
                    notifyPluginProcess(IPCService1.this, bean.getPackageName());
                }
                PluginExBean result = PluginIpcManager.getInstance().getPluginData(bean);
                long end = System.currentTimeMillis();
                return result;
            }

            @Override
            public void sendDataWithCallback(PluginExBean bean, AidlPlugCallback callback) {
                if (bean != null) {
                    notifyPluginProcess(IPCService1.this, bean.getPackageName());
                }
                PluginIpcManager.getInstance().sendDataToPlugin(bean, callback);
            }

            @Override
            public boolean isPluginRunning(String s) {
                return PluginLauncher.getInstance().isPluginRunning(s);
            }

            @Override
            public boolean isPluginInstalled(String s) {
                return PluginLauncher.getInstance().isPluginInstalled(s);
            }

            @Override
            public int getServiceVersion() {
                // Returns the process id of this process, not a version constant.
                return Process.myPid();
            }

            @Override
            public void receiveData(PluginExBean bean) {
                PluginIpcManager.getInstance().onReceiveData(bean);
            }

            @Override
            public void unregisterCallback(AidlPlugCallback callback) {
                if (callback != null) {
                    // Clearing the flag brings back the 300 ms delay for later start intents.
                    setCallbackRegistered(IPCService1.this, false);
                    PluginIpcManager.getInstance().unregisterCallback(callback);
                }
            }

            @Override
            public void sendDataToPlugin(PluginExBean bean) {
                long start = System.currentTimeMillis();
                if (bean != null) {
                    notifyPluginProcess(IPCService1.this, bean.getPackageName());
                }
                // One-way send: there is no callback, so no reply is routed back.
                PluginIpcManager.getInstance().sendDataToPlugin(bean, null);
                long end = System.currentTimeMillis();
            }
        };
    }

    private static void reportPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // Records the package asynchronously through PluginInfoManager, but only when the name is
        // non-empty.
        PluginInfoManager.getInstance().recordAsync(packageName);
    }

    @Override
    public IBinder onBind(Intent intent) {
        PluginLog.logError(getLogTag(), "%s onBind: %s ", getClass().getName(), getProcessName());
        // Marks this as a bound plugin process; onUnbind clears the mark.
        PluginIpcManager.getInstance().setPluginProcess(true);
        AdListenerBridge.getInstance().onBind(intent);
        return createBinder();
    }

    @Override
    public void onCreate() {
        PluginLog.logError(getLogTag(), "%s onCreate: %s", getClass().getName(), getProcessName());
        // PluginIpcManager is set up with its data center and process name before AdListenerBridge
        // sees the service, and super.onCreate runs last.
        PluginIpcManager.getInstance().registerDataCenter();
        PluginIpcManager.getInstance().setProcessName(getProcessName());
        AdListenerBridge.getInstance().onCreate(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        PluginLog.logError(getLogTag(), getProcessName() + " onDestroy");
        AdListenerBridge.getInstance().onDestroy();
        PluginIpcManager.getInstance().killCallbackList();
        super.onDestroy();
        // The process is killed after super.onDestroy, and only when the quit action was handled.
        if (quitRequested) {
            int myPid = Process.myPid();
            Process.killProcess(myPid);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PluginLog.logError(getLogTag(), "%s onStartCommand: %s", getClass().getName(), getProcessName());
        Message msg = new Message();
        msg.obj = intent;
        // A null intent is logged and dropped without reaching the handler.
        if (intent == null) {
            super.onStartCommand(intent, flags, startId);
            PluginLog.logError(getLogTag(), "startPlugin but intent is null!");
            return Service.START_NOT_STICKY;
        }

        // Runs exit handling, asks the service to stop and sets quitRequested. onDestroy is
        // delivered later on the main looper, so the flag is already set when it checks it.
        if ("com.velreren.video.plugin.ipc.action.QUIT".equals(intent.getAction())) {
            PluginLog.logError(getLogTag(), "Recycle and kill plugin process: %s", getProcessName());
            PluginIpcManager.getInstance().handlePluginExit(this, getProcessName());
            stopSelf();
            quitRequested = true;
            return Service.START_NOT_STICKY;
        }
        // A start that arrives before the host registers its callback is handled 300 ms later.
        // Once registered, it is handled at once.
        messageHandler.sendMessageDelayed(msg, callbackRegistered ? 0L : 300L);
        super.onStartCommand(intent, flags, startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PluginLog.logError(getLogTag(), getProcessName() + " onUnbind");
        PluginIpcManager.getInstance().setPluginProcess(false);
        return super.onUnbind(intent);
    }


    protected String getProcessName() {
        // For example, the package "com.example.app" gives "com.example.app:plugin1".
        return getPackageName() + ":plugin1";
    }

    protected String getLogTag() {
        return "IPCService1";
    }

    /**
     * Static nested handler that holds the service through an explicit field. Its no-argument
     * Handler constructor binds to the looper of the thread that builds the service.
     */
    private static class IPCServiceHandler extends Handler {
        private final IPCService1 service;
        private final String logTag;

        public IPCServiceHandler(IPCService1 service, String logTag) {
            this.service = service;
            this.logTag = logTag;
        }

        /**
         * Every non-null bean first records its package. For START, any tags update the plugin
         * names before the start is handled. Unknown actions do nothing more after recording the
         * package.
         */
        private void dispatchBean(IPCBean bean) {
            if (bean == null) {
                return;
            }
            notifyPluginProcess(this.service, bean.pakName);
            IPCPlugNative.BeanAction action = bean.getAction();
            switch (action) {
                case START:
                    PluginLog.logWarn(logTag, "startPlugin %s execute start!", bean.pakName);
                    if (bean.tags != null) {
                        AdListenerBridge.getInstance().updatePluginNames(bean.tags);
                    }
                    PluginIpcManager.getInstance().handleStartPlugin(service, bean);
                    break;
                case LOGIN:
                    PluginLog.logError(logTag, "%s execute login!", bean.pakName);
                    PluginIpcManager.getInstance().handlePluginLogin(bean);
                    break;
                case LOGOUT:
                    PluginLog.logError(logTag, "%s execute logout!", bean.pakName);
                    PluginIpcManager.getInstance().handlePluginLogout(bean);
                    break;
                case USER_INFO_CHANGE:
                    PluginLog.logError(logTag, "%s execute user_info_change!", bean.pakName);
                    PluginIpcManager.getInstance().handleUserInfoChange(bean);
                    break;
                case STOPSERVICE:
                    PluginLog.logError(logTag, "%s execute stop service!", bean.pakName);
                    PluginIpcManager.getInstance().handleStopPluginService(bean);
                    break;
                default:
                    break;
            }
        }

        private void dispatchIntent(Intent intent) {
            if (intent == null) {
                return;
            }

            // Reads the bean from the "ipc_bean" extra. If the extra is missing, the result is
            // null and dispatchBean ignores it.
            dispatchBean((IPCBean) intent.getParcelableExtra("ipc_bean"));
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other object type is ignored.
            Object obj = msg.obj;
            if (obj instanceof Intent) {
                dispatchIntent((Intent) obj);
            } else if (obj instanceof IPCBean) {
                dispatchBean((IPCBean) obj);
            }
        }
    }
}
