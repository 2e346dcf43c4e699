/*
 * Routes host requests to plugins that run behind services in other processes. Many public calls
 * that are made outside the main process are forwarded through IPCMethodProxy. In the main
 * process, the class keeps each connected AidlPlugService stub in the static services map, keyed
 * by service name. It sends IPCBean messages and PluginExBean data to those stubs, and starts or
 * binds a service when it is not connected. Anything it cannot deliver is queued in pendingBeans
 * or pendingExBeans. PendingDataRunnable drains those queues on a background job after
 * PluginServiceConnection connects or onPluginReady is called. Account changes go to every
 * connected service and then to AccountStateNotifier.
 */
package org.velreren.android.plugin.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;

import account.UserInfoKit;
import compat.ErrorReporter;
import compat.ServiceStarter;
import listener.delegate.EventSinkProxy;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import plugin.model.PluginInfo;
import plugin.model.PluginLog;
import pluginhost.AccountStateNotifier;
import launcher.PluginLauncher;
import pluginlist.PluginListManager;

/**
 * 插件通过service方式运行的总入口
 *
 */
public class IPCPlugNative {
    /**
     * Holds the context last used to start or bind each service, keyed by service name. Later
     * service intents use it as their base context.
     */
    private final ConcurrentMap<String, Context> contexts = new ConcurrentHashMap<>(8);
    private final IPCMethodProxy ipcSender = new IPCMethodProxy();
    private final IPCConnectionLimiter pluginInfoCenter = IPCConnectionLimiter.getInstance();

    public static IPCPlugNative getInstance() {
        return InstanceHolder.getInstance();
    }

    private IPCPlugNative() {
    }

    /**
     * Plugin data waiting for a service. sendDataToPlugin and sendDataToPluginAsync queue under
     * the package name, while sendBroadCastToPlugin queues under the service name.
     * PendingDataRunnable reads each queue with the matching key.
     */
    private final ConcurrentMap<String, LinkedBlockingQueue<PluginExBean>> pendingExBeans = new ConcurrentHashMap<>();
    /**
     * Start beans whose startService call returned null, keyed by service name, waiting for the
     * binding to connect.
     */
    private final ConcurrentMap<String, LinkedBlockingQueue<IPCBean>> pendingBeans = new ConcurrentHashMap<>();

    /**
     * Holds only connected stubs. An entry is added in onServiceConnected and removed on
     * disconnect or binder death, so a present entry is taken to mean the service is connected.
     */
    private final static ConcurrentMap<String, AidlPlugService> services = new ConcurrentHashMap<>(8);
    /**
     * One callback handler per service name. getOrCreateHandler creates a handler on first use,
     * and nothing here removes it.
     */
    private final static ConcurrentMap<String, AidlPluginCallbackImpl> pluginHandlers = new ConcurrentHashMap<>(8);
    private final static ConcurrentMap<String, ServiceConnection> connections = new ConcurrentHashMap<>(8);

    /**
     * Synchronized so that two threads cannot both create a queue for the same service. A bean
     * whose pakName is already queued is dropped, so only the first pending start per plugin per
     * service is kept.
     */
    private synchronized void cacheBean(String process, IPCBean bean) {
        LinkedBlockingQueue<IPCBean> beans = pendingBeans.get(process);
        if (beans == null) {
            beans = new LinkedBlockingQueue<>();
            pendingBeans.put(process, beans);
        }
        for (IPCBean cache : beans) {
            if (TextUtils.equals(bean.pakName, cache.pakName)) {
                return;
            }
        }
        beans.offer(bean);
    }

    /**
     * Double-checked creation: the lock is taken only when the key is missing, and the key is
     * checked again inside the lock, so each key gets a single handler.
     */
    private AidlPluginCallbackImpl getOrCreateHandler(String pack) {
        if (!pluginHandlers.containsKey(pack)) {
            synchronized (pluginHandlers) {
                if (!pluginHandlers.containsKey(pack)) {
                    pluginHandlers.put(pack, new AidlPluginCallbackImpl());
                }
            }
        }
        return pluginHandlers.get(pack);
    }

    private Context getContext(String service) {
        return contexts.get(service);
    }

    // 每个service复用同一个连接
    private ServiceConnection getConnection(String service) {
        // The same connection object is kept per service name and used for every later bind of
        // that service.
        ServiceConnection serviceConnection = connections.get(service);
        if (serviceConnection == null) {
            synchronized (connections) {
                PluginLog.logError("IPCPlugNative", "getConnection new service connection!");
                serviceConnection = new PluginServiceConnection(service, getOrCreateHandler(service));
                connections.put(service, serviceConnection);
            }
        }
        return serviceConnection;
    }

    private static final class InstanceHolder {
        private final static IPCPlugNative instance = new IPCPlugNative();

        static IPCPlugNative getInstance() {
            return instance;
        }
    }

    /**
     * Ties one service name to its callback handler. On connection it records the stub and
     * triggers delivery of the queued data.
     */
    private static class PluginServiceConnection implements ServiceConnection {
        private final String serviceName;
        private final AidlPlugCallback callback;

        PluginServiceConnection(String name, AidlPlugCallback plugCallback) {
            serviceName = name;
            callback = plugCallback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PluginLog.logError("IPCPlugNative", "%s onServiceConnected", serviceName);
            if (service != null) {
                AidlPlugService stub = AidlPlugService.Stub.asInterface(service);
                try {
                    // Before the stub is stored, the service receives the host's current plugin
                    // names, and a death recipient is linked so that a dead process is removed
                    // from services.
                    stub.updatePluginNames(PluginListManager.getInstance().getPluginNames());
                    service.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    ExceptionUtils.handle("plugin", e);
                }
                // The stub is stored even if the calls above failed, so later sends can still try
                // it.
                services.put(serviceName, stub);
                try {
                    // Registering the callback, posting the queued data and recording the service
                    // version share one try block, so a failure at an earlier step skips the later
                    // ones.
                    stub.registerCallback(callback);
                    IPCPlugNative.getInstance().postPendingData(serviceName, stub);
                    PluginLog.logError("IPCPlugNative", "hanldePendingData from onServiceConnected");
                    PluginHistoryRecorder.getInstance().addPluginRecord(serviceName, stub.getServiceVersion());
                } catch (RemoteException | SecurityException e) {
                    ExceptionUtils.handle("plugin", e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PluginLog.logError("IPCPlugNative", "onServiceDisconnected");
            // Removing the stub makes later sends fall back to starting the service. Recycling
            // uses the component's class name.
            services.remove(serviceName);
            IpcServiceManager.recycleServiceAsync(name.getClassName());
        }

        /**
         * Runs when the service's process dies. Like onServiceDisconnected, it removes the stub
         * and recycles the service, but it identifies the service by the stored service name.
         */
        private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                PluginLog.logError("IPCPlugNative", "%s binderDied...", serviceName);
                services.remove(serviceName);
                IpcServiceManager.recycleServiceAsync(serviceName);
                AidlPlugService service = services.get(serviceName);
                if (service != null) {
                    try {
                        service.asBinder().unlinkToDeath(this, 0);
                    } catch (NoSuchElementException e) {
                        ErrorReporter.report(e, false);
                    }
                }
            }
        };
    }

    /**
     * PluginLauncher answers for the plugins it manages. Other plugins are asked through their
     * connected service, and a missing service or a remote failure counts as not running.
     */
    public static boolean isPluginRunning(String packageName) {
        if (PluginLauncher.getInstance().isManaged(packageName)) {
            return PluginLauncher.getInstance().isRunning(packageName);
        } else {
            String serviceName = IpcServiceManager.getServiceName(packageName);
            AidlPlugService service = services.get(serviceName);
            if (service != null) {
                try {
                    return service.isPluginRunning(packageName);
                } catch (RemoteException e) {
                    ExceptionUtils.handle("plugin", e);
                }
            }
        }
        return false;
    }

    /**
     * Fills accountUserInfo from the current user and sets what to LOGIN or LOGOUT depending on
     * login status. Callers that need a different action overwrite what afterwards.
     */
    private void fillUserInfo(IPCBean intent) {
        UserInfo userInfo = UserInfoKit.getUserInfo();
        boolean isLogin = userInfo != null && userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
        IPCDataCenter.AccountUserInfo info = new IPCDataCenter.AccountUserInfo();
        info.userInfo = userInfo;
        info.isVip = UserInfoKit.isVip();
        intent.accountUserInfo = info;

        if (isLogin ) {
            intent.what = BeanAction.LOGIN.ordinal();
        } else {
            intent.what = BeanAction.LOGOUT.ordinal();
        }
    }

    /**
     * 只绑定插件service，不调用startService
     */
    public void startPluginService(Context context, String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return;
        }
        // Stores the application context, not the caller's, in contexts and uses it for the bind.
        // If there is no application context, nothing is bound.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return;
        }
        contexts.put(serviceName, appContext);
        try {
            // The intent targets the class whose name is serviceName, so serviceName must be a
            // fully qualified class name. If that class is missing, the error is logged and
            // nothing is bound.
            ServiceStarter.bindService(appContext, new Intent(getContext(serviceName), Class.forName(serviceName)), getConnection(serviceName), Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
        } catch (ClassNotFoundException e) {
            ErrorReporter.log(e);
        }
    }

    /**
     * get online instance
     */
    public PluginInfo getOnlineInstance(String pluginPak) {
        if (TextUtils.isEmpty(pluginPak)) {
            return null;
        }
        // Outside the main process, the lookup is delegated to IPCMethodProxy. In the main
        // process, PluginListManager answers directly.
        if (!QyContext.isMainProcess(QyContext.getAppContext())) {
            return ipcSender.getOnLineInstance(pluginPak);
        } else {
            return PluginListManager.getInstance().getOnlineInstance(pluginPak);
        }
    }

    public PluginInfo getInstanceWithProcess(String pluginPak, String serviceName, String process) {
        if (TextUtils.isEmpty(pluginPak)) {
            return null;
        }
        if (!QyContext.isMainProcess(QyContext.getAppContext())) {
            return ipcSender.getOnLineInstance(pluginPak, serviceName, process);
        } else {
            // With no service name, the process argument is ignored and the plain online instance
            // is returned.
            if (TextUtils.isEmpty(serviceName)) {
                return PluginListManager.getInstance().getOnlineInstance(pluginPak);
            } else {
                return PluginListManager.getInstance().getInstanceWithProcess(pluginPak, serviceName, process);
            }
        }
    }

    /**
     * Retries the queued data for pakName's service, but only when that service is connected.
     * Otherwise the queues are left as they are.
     */
    void onPluginReady(String pakName) {
        String serviceName = IpcServiceManager.getServiceName(pakName);
        if (!TextUtils.isEmpty(serviceName)) {
            AidlPlugService service = services.get(serviceName);
            if (service != null) {
                PluginLog.logError("IPCPlugNative", "do pendingData onPluginIsReady :%s", pakName);
                postPendingData(serviceName, service);
            }
        }
    }

    /**
     * 处理waitingQueue任务
     */
    void postPendingData(String serviceName, AidlPlugService service) {
        // Delivery runs as a job named PendingDataThread instead of on the calling thread; for
        // onServiceConnected, the calling thread is the main thread.
        JobManagerUtils.postRunnable(new PendingDataRunnable(serviceName, service), 1, "PendingDataThread");
    }


    public void notifyLogin(Context context) {
        if (!QyContext.isMainProcess(context)) {
            ipcSender.notifyPlugLogin();
        } else {
            // One bean is built and sent to every connected service. Services that are not
            // connected receive nothing here. The local AccountStateNotifier is told afterwards.
            IPCBean intent = new IPCBean();
            fillUserInfo(intent);
            Set<String> services = IPCPlugNative.services.keySet();
            for (String serviceName : services) {
                if (!TextUtils.isEmpty(serviceName)) {
                    sendToService(context, intent, serviceName);
                }
            }
            AccountStateNotifier.getInstance().onLogin();
        }
    }

    public void notifyLogout(Context context) {
        if (!QyContext.isMainProcess(context)) {
            ipcSender.notifyPlugLogout();
        } else {
            IPCBean intent = new IPCBean();
            fillUserInfo(intent);
            Set<String> services = IPCPlugNative.services.keySet();
            for (String serviceName : services) {
                if (!TextUtils.isEmpty(serviceName)) {
                    sendToService(context, intent, serviceName);
                }
            }
            AccountStateNotifier.getInstance().onLogout();
        }
    }

    public void notifyUserInfoChange(Context context) {
        if (!QyContext.isMainProcess(context)) {
            ipcSender.notifyPlugUserInfoChange();
        } else {
            IPCBean intent = new IPCBean();
            fillUserInfo(intent);
            // Overwrites the LOGIN or LOGOUT code that fillUserInfo set, so plugins see
            // USER_INFO_CHANGE whatever the login state.
            intent.what = BeanAction.USER_INFO_CHANGE.ordinal();
            Set<String> services = IPCPlugNative.services.keySet();
            for (String serviceName : services) {
                if (!TextUtils.isEmpty(serviceName)) {
                    sendToService(context, intent, serviceName);
                }
            }
            AccountStateNotifier.getInstance().onUserInfoChange();
        }
    }

    /**
     * 启动并绑定service，启动失败时缓存消息，连接后再发送
     */
    public void startAndBindService(Context context, String serviceName, IPCBean intent) {
        if (context == null || TextUtils.isEmpty(serviceName) || intent == null) {
            PluginLog.logWarn("IPCPlugNative", "startPlugin startAndBindService context or serviceName or bean is null!");
            return;
        }
        // In every process, the bean's JSON summary is published to EventSinkProxy before the bean
        // is routed.
        EventSinkProxy.getInstance().publish(intent.toJson());
        if (!QyContext.isMainProcess(context)) {
            ipcSender.startAndBindService(serviceName, intent);
        } else {
            // Fast path: a connected service receives the bean directly. If that call throws a
            // RemoteException, the code falls through and starts the service again.
            AidlPlugService service = IPCPlugNative.services.get(serviceName);
            if (service != null) {
                try {
                    PluginLog.logError("IPCPlugNative", "AidlPlugService sendMessage:", serviceName);
                    service.dispatchIpcBean(intent);
                    return;
                } catch (RemoteException ignored) {
                }
            }
            Context appContext = context.getApplicationContext();
            if (appContext == null) {
                return;
            }
            contexts.put(serviceName, appContext);
            try {
                PluginLog.logWarn("IPCPlugNative", "startService:%s,plugin:%s", serviceName, intent.pakName);
                Intent startIntent = new Intent(getContext(serviceName), Class.forName(serviceName));
                // The bean travels in the start intent under "ipc_bean". If startService returns
                // null, the bean is queued instead, and it is dispatched when the bind below
                // connects.
                startIntent.putExtra("ipc_bean", intent);
                ComponentName startService = ServiceStarter.startService(appContext, startIntent);
                if (startService == null) {
                    PluginLog.logWarn("IPCPlugNative", "startService fail, cacheIPCBean:%s", intent.pakName);
                    cacheBean(serviceName, intent);
                }
                // The service is bound whether or not the start succeeded, so that
                // onServiceConnected can deliver any queued bean.
                ServiceStarter.bindService(appContext, startIntent, getConnection(serviceName), Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
            } catch (ClassNotFoundException ee) {
                ErrorReporter.log(ee);
            }
        }
    }

    /**
     * 根据插件包名找到对应的service并启动绑定
     */
    void startPluginByBean(Context context, IPCBean intent) {
        // The service is found from the plugin package through IpcServiceManager. If no service
        // name is found, the request is dropped.
        if (context == null || intent == null || TextUtils.isEmpty(intent.pakName)) {
            PluginLog.logWarn("IPCPlugNative", "startPlugin startAndBindService context/bean/bean.pakName is null just return!");
            return;
        }
        PluginLog.logWarn("IPCPlugNative", "startPlugin startAndBindService plugin:%s", intent.pakName);
        String serviceName = IpcServiceManager.getServiceName(intent.pakName);
        if (TextUtils.isEmpty(serviceName)) {
            PluginLog.logWarn("IPCPlugNative", "startPlugin startAndBindService just return!");
            return;
        }
        startAndBindService(context, serviceName, intent);
    }

    public void startPlugin(Context context, IPCBean intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.pakName)) {
            PluginLog.logWarn("IPCPlugNative", "startPlugin: context/bean/bean.pakName is null just return!");
            return;
        }
        if (!QyContext.isMainProcess(context)) {
            ipcSender.startPlugin(intent);
        } else {
            // Only registered plugins are started. Before routing, the bean gets account info,
            // what set to START, and the host's current plugin names in tags.
            if (!PluginLauncher.getInstance().isRegistered(context, intent.pakName)) {
                PluginLog.logWarn("IPCPlugNative", "startPlugin: %s has not yet registered.", intent.pakName);
                return;
            }
            fillUserInfo(intent);
            intent.what = BeanAction.START.ordinal();
            intent.tags = PluginListManager.getInstance().getPluginNames();
            startPluginByBean(context, intent);
        }
    }

    public void startService(Context context, IPCBean intent) {
        PluginLog.logError("IPCPlugNative", "startService");
        if (context == null || intent == null || TextUtils.isEmpty(intent.pakName)) {
            PluginLog.logError("IPCPlugNative", "startService context/bean/bean.pakName is null just return!");
            return;
        }
        if (!QyContext.isMainProcess(context)) {
            ipcSender.startService(intent);
        } else {
            String serviceName = IpcServiceManager.getServiceName(intent.pakName);
            if (TextUtils.isEmpty(serviceName)) {
                PluginLog.logError("IPCPlugNative", "startService just return!");
                return;
            }
            // The caller's context, not the application context, is recorded here, and this
            // happens before the registration check, so it is kept even when the call returns
            // early.
            contexts.put(serviceName, context);
            if (!PluginLauncher.getInstance().isRegistered(context, intent.pakName)) {
                PluginLog.logError("IPCPlugNative", "startService: %s has not yet registered.", intent.pakName);
                return;
            }
            // send message to PlugService
            sendToService(context, intent, serviceName);
        }
    }

    /**
     * Starts the plugin's service named by action: the bean's intent gets the action (a new intent
     * for the plugin's package when it carries none), then it goes as startService sends it.
     */
    public void startService(Context context, IPCBean intent, String action) {
        // A null bean or an empty action leaves the intent unchanged. For example, the action
        // "a.b.OPEN" on a bean with no intent produces a new Intent with that action, limited to
        // the plugin's package.
        if (intent != null && !TextUtils.isEmpty(action)) {
            if (intent.intent == null) {
                intent.intent = new Intent(action);
                intent.intent.setPackage(intent.pakName);
            } else {
                intent.intent.setAction(action);
            }
        }
        startService(context, intent);
    }

    /**
     * Tries a direct dispatch to the connected service. If there is none, or the call fails, it
     * starts the service with the bean in the "ipc_bean" extra. Unlike startAndBindService, it
     * neither binds nor queues, so the bean is not kept when the start fails.
     */
    void sendToService(Context context, IPCBean intent, String serviceName) {
        boolean success = false;
        AidlPlugService service = services.get(serviceName);
        if (service != null) {
            try {
                service.dispatchIpcBean(intent);
                success = true;
            } catch (RemoteException ignored) {
            }
        }
        if (!success) {
            try {
                Context base = getContext(serviceName);
                // Prefers the context stored for the service as the intent's base, and falls back
                // to the caller's context.
                Intent startIntent = new Intent(base != null ? base : context, Class.forName(serviceName));
                startIntent.putExtra("ipc_bean", intent);
                ServiceStarter.startService(context, startIntent);
            } catch (ClassNotFoundException e) {
                ErrorReporter.log(e);
            }
        }
    }

    public void stopService(Context context, IPCBean intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!QyContext.isMainProcess(context)) {
            ipcSender.stopPluginService(intent);

        } else {
            // Stopping is a bean with what set to STOPSERVICE, sent along the same route that
            // starts a plugin, so the service has to be found and started to receive it.
            intent.what = BeanAction.STOPSERVICE.ordinal();
            startPluginByBean(context, intent);
        }
    }

    /**
     * Queues data for a plugin whose service is not connected yet; PendingDataRunnable sends it once
     * the service connects and the plugin is installed there.
     */
    private void cacheData(String key, PluginExBean bean) {
        LinkedBlockingQueue<PluginExBean> queue = pendingExBeans.get(key);
        if (queue == null) {
            // Using putIfAbsent followed by get makes callers that race on a new key share a
            // single queue.
            pendingExBeans.putIfAbsent(key, new LinkedBlockingQueue<PluginExBean>());
            queue = pendingExBeans.get(key);
        }
        queue.offer(bean);
    }

    /**
     * Asks the plugin for data through its connected service; null when the service is not
     * connected or the plugin answers nothing.
     */
    public PluginExBean getDataFromPlugin(PluginExBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getPackageName())) {
            return null;
        }
        AidlPlugService service = services.get(IpcServiceManager.getServiceName(bean.getPackageName()));
        if (service == null) {
            PluginLog.logWarn("IPCPlugNative", "getDataFromPlugin: service of %s not connected", bean.getPackageName());
            return null;
        }
        return service.getDataFromPlugin(bean);
    }

    /**
     * Sends data to the plugin when its service is connected and has it installed; otherwise keeps
     * it until the service connects.
     */
    public void sendDataToPlugin(PluginExBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getPackageName())) {
            return;
        }
        String pakName = bean.getPackageName();
        AidlPlugService service = services.get(IpcServiceManager.getServiceName(pakName));
        if (service != null) {
            try {
                // Data is sent only when the plugin is installed in that service. If it is not
                // installed, or the call fails, the data is queued under the package name.
                if (service.isPluginInstalled(pakName)) {
                    service.sendDataToPlugin(bean);
                    return;
                }
            } catch (RemoteException e) {
                ErrorReporter.log(e);
            }
        }
        PluginLog.logWarn("IPCPlugNative", "sendDataToPlugin: cache data for %s", pakName);
        cacheData(pakName, bean);
    }

    /**
     * Like sendDataToPlugin, with the plugin's answer handed to callback; the callback goes with
     * the data when it has to wait for the service.
     */
    public void sendDataToPluginAsync(PluginExBean bean, PluginResultCallback callback) {
        if (bean == null || TextUtils.isEmpty(bean.getPackageName())) {
            return;
        }
        String pakName = bean.getPackageName();
        String serviceName = IpcServiceManager.getServiceName(pakName);
        AidlPlugService service = services.get(serviceName);
        if (service != null) {
            try {
                if (service.isPluginInstalled(pakName)) {
                    // The handler is keyed by service name, and the callback is registered with
                    // the bean before the send.
                    AidlPluginCallbackImpl handler = getOrCreateHandler(serviceName);
                    handler.registerCallback(callback, bean);
                    service.sendDataWithCallback(bean, handler);
                    return;
                }
            } catch (RemoteException e) {
                ErrorReporter.log(e);
            }
        }
        // Queued as an AsyncCacheData copy so that the callback waits together with the data.
        // PendingDataRunnable registers the callback again when it sends.
        AsyncCacheData cache = new AsyncCacheData(bean, callback);
        cacheData(pakName, cache);
    }

    /**
     * Hands a broadcast to every connected plugin service; with none connected it waits, under
     * the plugin's service name, for that service.
     */
    public void sendBroadCastToPlugin(PluginExBean bean) {
        if (bean == null) {
            return;
        }
        boolean sent = false;
        // Every connected service receives the broadcast. sent becomes true if at least one call
        // succeeds.
        for (AidlPlugService service : services.values()) {
            try {
                service.receiveData(bean);
                sent = true;
            } catch (RemoteException e) {
                ErrorReporter.log(e);
            }
        }
        if (!sent && !TextUtils.isEmpty(bean.getPackageName())) {
            String serviceName = IpcServiceManager.getServiceName(bean.getPackageName());
            if (!TextUtils.isEmpty(serviceName)) {
                // Queued under the service name, which is the key resendCachedBroadcast reads,
                // rather than the package name that plugin data uses.
                cacheData(serviceName, bean);
            }
        }
    }

    /** Passes a download status bean to the plugin's service, as other beans go. */
    public void notifyDownloadStatus(Context context, IPCBean bean) {
        if (context == null || bean == null || TextUtils.isEmpty(bean.pakName)) {
            return;
        }
        String serviceName = IpcServiceManager.getServiceName(bean.pakName);
        if (TextUtils.isEmpty(serviceName)) {
            return;
        }
        sendToService(context, bean, serviceName);
    }

    /**
     * Exits a plugin that is not running in front; false (nothing done) while it runs.
     */
    public boolean killBackgroundPlugin(String packageName) {
        // Empty names and running plugins are refused, so a true result means exitPlugin was
        // called. An unmanaged plugin whose service is not connected counts as not running.
        if (TextUtils.isEmpty(packageName) || isPluginRunning(packageName)) {
            return false;
        }
        PluginLauncher.getInstance().exitPlugin(QyContext.getAppContext(), packageName);
        return true;
    }

    /**
     * Despite the field name, pakName holds a service name, because postPendingData passes the
     * service name. run sends the queued beans first, then each hosted plugin's data, then the
     * service's broadcasts.
     */
    private class PendingDataRunnable implements Runnable {
        private final String pakName;
        private final AidlPlugService service;

        public PendingDataRunnable(String packageName, AidlPlugService service) {
            this.pakName = packageName;
            this.service = service;
        }

        /**
         * The queue is drained only when the plugin is installed in the service. Otherwise
         * everything stays queued for a later pass, such as one started by onPluginReady. A
         * RemoteException ends the drain, and what is still queued stays there.
         */
        private void resendCachedData(String pluginName, LinkedBlockingQueue<PluginExBean> dataQueue) {
            if (dataQueue != null && !dataQueue.isEmpty()) {
                try {
                    if (service.isPluginInstalled(pluginName)) {
                        PluginLog.logError("IPCPlugNative", "reSendCacheDataToPlugin plugin is ready with %s", pluginName);
                        while (true) {
                            PluginExBean bean = dataQueue.poll();
                            if (bean == null) {
                                break;
                            }
                            if (bean instanceof AsyncCacheData) {
                                PluginLog.logError("IPCPlugNative", "reSendCacheDataToPlugin Async data with: %s", pluginName);
                                // Each async entry gets this service's handler, and its saved
                                // callback is registered again before the send.
                                AidlPluginCallbackImpl handler = getOrCreateHandler(pakName);
                                handler.registerCallback(((AsyncCacheData) bean).getCallback(), bean);
                                service.sendDataWithCallback(bean, handler);
                            } else {
                                service.sendDataToPlugin(bean);
                            }
                        }
                    }
                } catch (RemoteException e) {
                    ErrorReporter.log(e);
                }
            } else {
                PluginLog.logError("IPCPlugNative", "reSendCacheDataToPlugin dataQueue is empty!");
            }
        }

        /**
         * Broadcasts are sent whether or not a plugin is installed. A failed call is logged, and
         * the loop goes on to the next bean.
         */
        private void resendCachedBroadcast(LinkedBlockingQueue<PluginExBean> bcQueue) {
            if (bcQueue != null && !bcQueue.isEmpty()) {
                while (true) {
                    PluginExBean bean = bcQueue.poll();
                    if (bean == null) {
                        break;
                    } else {
                        PluginLog.logError("IPCPlugNative", "reSendCachedBroadcast: %s", bean.toString());
                        try {
                            service.receiveData(bean);
                        } catch (RemoteException e) {
                            ErrorReporter.log(e);
                        }
                    }
                }
            }
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(pakName) || service == null) return;
            // ipcbean first
            LinkedBlockingQueue<IPCBean> ipcBeans = pendingBeans.get(pakName);
            // Each queued start bean is polled and dispatched. A failure is logged and that bean
            // is not queued again.
            if (ipcBeans != null) {
                while (true) {
                    IPCBean bean = ipcBeans.poll();
                    if (bean == null) {
                        break;
                    }

                    try {
                        PluginLog.logWarn("IPCPlugNative", "PendingDataRunnable, send cache ipcbean:%s", bean.pakName);
                        service.dispatchIpcBean(bean);
                    } catch (RemoteException e) {
                        ErrorReporter.log(e);
                    }
                }
            }

            // Maps the service name to the packages it hosts, because per-plugin data is queued
            // under package names.
            List<String> pluginNames = IpcServiceManager.getPackageNames(pakName);
            if (!pluginNames.isEmpty()) {
                for (String name : pluginNames) {
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    PluginLog.logError("IPCPlugNative", "sendCachedData %s", name);
                    resendCachedData(name, pendingExBeans.get(name));
                }
            }
            // Broadcasts were queued under the service name, so they are read with the runnable's
            // own key.
            resendCachedBroadcast(pendingExBeans.get(pakName));
        }
    }

    /**
     * The full list of IPCBean.what codes: the BeanAction codes first, in the same order so their
     * ordinals agree, then the plugin-specific requests.
     */
    public enum IPCDataEnum {
        /**
         * The ordinals are the codes carried in IPCBean.what, so inserting or reordering constants
         * changes the codes that both processes must agree on.
         */
        DEFAULT,
        LOGIN,
        LOGOUT,
        USER_INFO_CHANGE,
        REGISTER,
        START,
        STOPSERVICE,
        NOTIFY_HOST,
        PLAY,
        SEARCH,
        DELETE,
        DOWNLOADPAUSE,
        STARTORSTOP,
        UPDATEDOWNLOAD,
        ADDGAMEDOWNLOAD,
        NOTIFYLANPUSHDOWNLOAD,
        ALERTINSTALLDAILOG,
        APPSTORE_ALERT_MESSAGE,
        OPENHTML5,
        SHARE_QQ_OR_QZONE,
        VIDEO_TRANSFER_ADD,
        VIDEO_TRANSFER_UPDATE,
        VIDEO_TRANSFER_DELETE,
        VIDEO_TRANSFER_PLAY,
        VIDEO_TRANSFER_DOWNLOAD_UI,
        VIDEO_TRANSFER_FEEDBACK,
        VIDEO_TRANSFER_LOCAL_VIDEO_UI,
        VIDEO_TRANSFER_SETTINGS
    }

    /**
     * Its constants must keep the same order as the first eight constants of IPCDataEnum, because
     * both enums are decoded by ordinal from the same what field.
     */
    public enum BeanAction {
        DEFAULT,
        LOGIN,
        LOGOUT,
        USER_INFO_CHANGE,
        REGISTER,
        START,
        STOPSERVICE,
        NOTIFY_HOST
    }

    /**
     * A PluginExBean that also carries the result callback while it waits in a queue.
     * resendCachedData recognises it with instanceof and sends it with a callback handler.
     */
    private static class AsyncCacheData extends PluginExBean {
        private PluginResultCallback callback;

        PluginResultCallback getCallback() {
            return callback;
        }

        /**
         * Leaves callback null, so an entry built this way has no callback to register.
         */
        protected AsyncCacheData() {
            super(0);
        }

        /** A copy of bean's action, package and data, waiting with its callback. */
        AsyncCacheData(PluginExBean bean, PluginResultCallback callback) {
            super(bean.getAction());
            setPackageName(bean.getPackageName());
            setBundle(bean.getBundle());
            this.callback = callback;
        }
    }
}
