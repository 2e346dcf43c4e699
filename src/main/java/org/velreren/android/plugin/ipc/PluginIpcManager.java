/*
 * Coordinates plugin-side IPC through one lazily created instance. Incoming requests are routed by
 * package name to registered AbstractPluginEnterProxy objects, to PluginActionFactory actions for
 * starts, or to PluginLauncher for stops and exits. Account data from IPCBean messages lands in
 * the shared IPCDataCenter. Outgoing traffic takes two paths: registerEvent2 broadcasts event ids
 * to AidlPlugCallback listeners held in a RemoteCallbackList, and notifyHostProcess2 forwards
 * beans through a Cable-backed IPluginInfoFetcher. Methods that touch the callback list or the
 * fetcher are synchronized on the instance, so broadcasts, registrations and host notifications do
 * not overlap.
 */
package org.velreren.android.plugin.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.cable.Cable;
import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.baselib.utils.StringUtils2;

import fetcher.PluginInfoFetcherImpl;
import launcher.PluginLauncher;
import plugin.model.PluginLog;
import org.velreren.android.plugin.common.VariableCollection;
import app.plugin.PluginAction;
import app.plugin.PluginActionFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.plugin.ipc.cable.IPluginInfoFetcher;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.icommunication.ipc.HostServiceManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class PluginIpcManager {
    /**
     * Passed to enterPlugin in handleStartPlugin; it stays null until setProcessName is called.
     */
    private String processName;
    private boolean isPluginProcess;
    private IPluginInfoFetcher pluginInfoFetcher;
    private final RemoteCallbackList<AidlPlugCallback> callbackList = new RemoteCallbackList<>();
    /**
     * Published process-wide by registerDataCenter; the handle methods write account info into it.
     */
    private final IPCDataCenter dataCenter = new IPCDataCenter();
    /**
     * Beans waiting to go to the host, keyed by an integer; flushPendingBeans drains it.
     */
    private final Map<Integer, IPCBean> pendingBeans = new ConcurrentHashMap<>();
    /**
     * Maps a package name to the proxy that exchanges data with that plugin; registerEnterProxy
     * fills it, and getPluginData, sendDataToPlugin and onReceiveData read it.
     */
    private final ConcurrentHashMap<String, AbstractPluginEnterProxy> enterProxies = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Binds to the host process only when HostServiceManager reports no connection; the listener
     * only logs success.
     */
    private static void connectHostService() {
        if(!HostServiceManager.getInstance().checkHostServiceContected()){
            HostServiceManager.getInstance().connectToHostProcess(new HostServiceManager.IBindHostServiceListener() {
                @Override
                public void onSuccess() {
                    PluginLog.logError("IpcPlugin", "host service connection success!");
                }
            });
        }
    }

    public static PluginIpcManager getInstance() {
        return PluginIpcManager.SingletonHolder.get();
    }

    private static class SingletonHolder {
        private static final PluginIpcManager INSTANCE = new PluginIpcManager();

        static PluginIpcManager get() {
            return INSTANCE;
        }
    }

    /**
     * Not synchronized itself; its only caller, notifyHostProcess2, holds the instance monitor,
     * which keeps two fetchers from being created concurrently.
     */
    private IPluginInfoFetcher getPluginInfoFetcher() {
        if (pluginInfoFetcher == null) {
            pluginInfoFetcher = Cable.of(IPluginInfoFetcher.class, PluginInfoFetcherImpl.class, Cable.getAppContext().getPackageName());
        }
        return pluginInfoFetcher;
    }

    /**
     * Sends every pending bean through notifyHostProcess2 and then empties the map, holding both
     * the instance monitor and the map's monitor. notifyHostProcess2 re-enters the instance
     * monitor on the same thread, which Java allows. Send order follows the map's iteration order,
     * not insertion order, and null values are skipped.
     */
    synchronized void flushPendingBeans() {
        Map<Integer, IPCBean> pendingBeans = this.pendingBeans;
        if (pendingBeans != null) {
            synchronized (pendingBeans) {
                if (this.pendingBeans.size() > 0) {
                    for (Map.Entry<Integer, IPCBean> entry : this.pendingBeans.entrySet()) {
                        IPCBean ipcBean = entry.getValue();
                        if (ipcBean != null) {
                            notifyHostProcess2(ipcBean);
                        }
                    }
                    this.pendingBeans.clear();
                }
            }
        }
    }

    /**
     * Returns null for a null bean, an empty package name or a package without a registered proxy;
     * otherwise it returns the proxy's answer. The bundle's class loader is set first so values
     * unmarshalled from it resolve against this class's loader.
     */
    public PluginExBean getPluginData(PluginExBean bean) {
        PluginExBean pluginExBean = null;
        if (bean != null) {
            bean.getBundle().setClassLoader(getClass().getClassLoader());
            if (TextUtils.isEmpty(bean.getPackageName())) {
                return null;
            } else {
                AbstractPluginEnterProxy proxy = this.enterProxies.get(bean.getPackageName());
                if (proxy != null) {
                    pluginExBean = proxy.getDataFromPlugin(bean);
                }
            }
        }
        return pluginExBean;
    }

    /**
     * Login, logout and user-info changes all do the same thing: they overwrite the data center's
     * account info with the bean's.
     */
    void handlePluginLogin(IPCBean bean) {
        PluginLog.logError("IpcPlugin", "handlePluginLogin");
        this.dataCenter.setAccountUserInfo(bean.accountUserInfo);
    }

    void handlePluginLogout(IPCBean bean) {
        PluginLog.logError("IpcPlugin", "handlePluginLogout");
        this.dataCenter.setAccountUserInfo(bean.accountUserInfo);
    }

    void handleUserInfoChange(IPCBean bean) {
        PluginLog.logError("IpcPlugin", "handlePluginUserInfoChange");
        this.dataCenter.setAccountUserInfo(bean.accountUserInfo);
    }

    /**
     * Only logs when the bean has no package name. Otherwise account info is stored before the
     * start, and a package with no action from PluginActionFactory is not started.
     */
    void handleStartPlugin(Context context, IPCBean bean) {
        String packageName = bean.pakName;
        if (StringUtils2.isEmpty(packageName)) {
            PluginLog.logError("IpcPlugin", "startPlugin handleStartPlugin,but packageName is null!");
        } else {
            this.dataCenter.setAccountUserInfo(bean.accountUserInfo);
            PluginAction pluginAction = PluginActionFactory.getAction(packageName);
            if (pluginAction != null) {
                PluginLog.logError("IpcPlugin", "handleStartPlugin: %s`s pluginAction is %s and execute method enterPluginProxy", packageName, pluginAction.getClass().getSimpleName());
                if (bean.intent != null) {
                    // Makes the intent's extras unmarshal with this class's loader.
                    bean.intent.setExtrasClassLoader(PluginIpcManager.class.getClassLoader());
                }

                // The second argument is passed as null; processName is whatever setProcessName
                // last stored.
                pluginAction.enterPlugin(context, null, bean.intent, this.processName);
            }
        }
    }

    void handleStopPluginService(IPCBean bean) {
        PluginLog.logError("IpcPlugin", "handleStopPluginService....");
        // The stop request is forwarded only when the bean names a package.
        if (!StringUtils2.isEmpty(bean.pakName)) {
            Intent intent = bean.intent;
            PluginLauncher.getInstance().stopPluginService(intent);
        }
    }

    /**
     * Publishes this manager's data center. Code that reads VariableCollection sees nothing until
     * this runs.
     */
    public void registerDataCenter() {
        VariableCollection.setIPCDataCenter(this.dataCenter);
    }

    /**
     * After RemoteCallbackList.kill, every callback is unregistered and later register calls are
     * refused, so this is a one-way shutdown.
     */
    synchronized void killCallbackList() {
        this.callbackList.kill();
    }

    public synchronized void notifyHostProcess2(IPCBean bean) {
        PluginLog.logError("IpcPlugin", "IpcPlugin notifyHostProcess by cable");
        this.getPluginInfoFetcher().notifyHostProcess(bean);
    }

    /**
     * Fans the bean out to every registered proxy whose isAttentionEvent accepts its action,
     * without a reply callback; a bean can reach several plugins or none.
     */
    public void onReceiveData(PluginExBean bean) {
        if (bean != null) {
            bean.getBundle().setClassLoader(getClass().getClassLoader());
            Set<Map.Entry<String, AbstractPluginEnterProxy>> set = enterProxies.entrySet();
            if (set != null) {
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, AbstractPluginEnterProxy> entry = (Map.Entry<String, AbstractPluginEnterProxy>) it.next();
                    AbstractPluginEnterProxy value = entry.getValue();
                    if (value != null && value.isAttentionEvent(bean.getAction())) {
                        PluginLog.logError("IpcPlugin", "onReceiveData:%s,mBundle:%s",
                                value.getClass().getName(), bean.toString());
                        value.sendDataToPlugin(bean, null);
                    }
                }
            }
        }
    }

    void handlePluginExit(Context context, String packageName) {
        PluginLauncher.getInstance().exitPlugin(context, packageName);
        // Touches NetworkChangeReceiver only when it reports being initialized, so getInstance is
        // not called for a receiver that was never set up.
        if (!NetworkChangeReceiver.isNotInitialized()) {
            NetworkChangeReceiver.getInstance(context).destroy();
        }
    }

    /**
     * Synchronized with the broadcast in registerEvent2, so this object never changes the list
     * mid-broadcast; the two log lines show the count before and after.
     */
    synchronized void registerCallback(AidlPlugCallback callback) {
        PluginLog.logError("IpcPlugin", "register begin,mCallbackList size=%d", callbackList.getRegisteredCallbackCount());
        callbackList.register(callback);
        PluginLog.logError("IpcPlugin", "register end,mCallbackList size=%d", callbackList.getRegisteredCallbackCount());
    }

    /**
     * In a plugin process, each registered callback is told the event id and then the host
     * connection is checked. In every process the event is then registered with the plugin module
     * for PluginExBean payloads under "plugins".
     */
    public synchronized void registerEvent2(int eventId) {
        int index;
        if (QyContext.isPluginProcess(QyContext.getAppContext())) {
            // beginBroadcast and finishBroadcast must be paired and cannot nest on one
            // RemoteCallbackList; the synchronized method keeps this object from starting a second
            // broadcast in between.
            int count = this.callbackList.beginBroadcast();
            PluginLog.logError("IpcPlugin", "registerEvent %d to host process", eventId);
                    index = 0;
            while(index < count) {
                try {
                    this.callbackList.getBroadcastItem(index).notifyEvent(eventId);
                } catch (RemoteException e) {
                    ExceptionUtils.handle("plugin", e);
                }

                ++index;
            }
            this.callbackList.finishBroadcast();
                connectHostService();
        }

        ModuleManager.getInstance().getPluginModule().registerEvent(eventId, "plugins", PluginExBean.class);
    }

    /**
     * Empty names and null proxies are ignored; a second proxy for the same package replaces the
     * first.
     */
    void registerEnterProxy(String packageName, AbstractPluginEnterProxy proxy) {
        if (!TextUtils.isEmpty(packageName) && proxy != null) {
            PluginLog.logError("IpcPlugin", "registerPluginEnterProxy mPackageName:%s,mEnterProxy:%s", packageName, proxy.getClass().getName());
            enterProxies.put(packageName, proxy);
        }
    }

    /**
     * Removing a package that has no proxy is a no-op.
     */
    void unregisterEnterProxy(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            enterProxies.remove(packageName);
        }
    }

    /**
     * A null bean or an empty package name gets no reply at all. When a proxy exists, delivery and
     * any reply are left to it.
     */
    public void sendDataToPlugin(PluginExBean pluginExBean, AidlPlugCallback callback) {
        if (pluginExBean != null) {
            pluginExBean.getBundle().setClassLoader(getClass().getClassLoader());
            if (TextUtils.isEmpty(pluginExBean.getPackageName())) {
                return;
            }

            AbstractPluginEnterProxy mEnterProxy = this.enterProxies.get(pluginExBean.getPackageName());
            if (mEnterProxy != null) {
                mEnterProxy.sendDataToPlugin(pluginExBean, callback);
            } else {
                // Without a callback, data for a package with no proxy is dropped silently.
                if (callback != null) {
                    // No proxy for this package: reply with a bean carrying only action and package name
                    PluginExBean _pluginExBean=new PluginExBean(pluginExBean.getAction(),pluginExBean.getPackageName());
                    try {
                        callback.onPluginData(_pluginExBean);
                    } catch (RemoteException e) {
                        ExceptionUtils.handle("plugin", e);
                    }
                }
            }
        }
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    void setPluginProcess(boolean isPluginProcess) {
        this.isPluginProcess = isPluginProcess;
    }

    /**
     * Synchronized like registerCallback, so it cannot run during a broadcast from registerEvent2.
     */
    synchronized void unregisterCallback(AidlPlugCallback callback) {
        PluginLog.logError("IpcPlugin", "unregister begin,mCallbackList size=%d", callbackList.getRegisteredCallbackCount());
        callbackList.unregister(callback);
        PluginLog.logError("IpcPlugin", "unregister begin,mCallbackList size=%d", callbackList.getRegisteredCallbackCount());
    }

    /**
     * Private, so the instance in SingletonHolder is the only one.
     */
    private PluginIpcManager() {}
}
