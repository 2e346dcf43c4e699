/*
 * Singleton bridge between the plugin process and the host process. It broadcasts IPCBean messages
 * to the AidlPlugCallback list supplied through setRemoteCallbackList, queues beans when that list
 * has no registered callbacks, and starts a restoration service to bring the host up. PluginExBean
 * requests go first to ActionProcessor and then to the enter proxy registered for the bean's
 * package. It also owns the shared IPCDataCenter and installs a plugin status listener, so that
 * plugin-ready events reach the callbacks. Broadcasting methods share this object's monitor,
 * because a RemoteCallbackList allows only one broadcast at a time.
 */
package org.velreren.android.plugin.ipc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.common.VariableCollection;
import org.velreren.android.plugin.pingback.PluginPingbackUtils;
import org.velreren.android.plugin.plugins.appstore.AppStoreCenter;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.listenter.IPluginStatusListener;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.icommunication.ipc.HostServiceManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class IpcPlugin {
    private static final boolean QUIT_KILL_PROCESS = false;
    private static final String TAG = "IpcPlugin";
    public static final String IPC_BEAN = "ipc_bean";
    /**
     * 获取数据中心 数据中心提供宿主和插件共享数据的内存存储。
     */
    private IPCDataCenter mIpcDataCenter = new IPCDataCenter();
    /**
     * Null until setRemoteCallbackList runs. notifyIPC and notifyPluginReady both broadcast over
     * it, and both hold this object's lock while doing so.
     */
    private RemoteCallbackList<AidlPlugCallback> mCallbackList;
    /**
     * Beans waiting for a callback, keyed by bean.what, so only the first bean per key is kept
     * until it is delivered. Access is guarded by this object's lock and, in
     * deliverPendingPluginDataToHost, also by the map's own monitor.
     */
    private Map<Integer, IPCBean> mPendingIPCBeanList = new HashMap<Integer, IPCBean>();
    /**
     * Passed to each entry action's enterPluginProxy call in handleStartPlugin.
     */
    private String mCurrentPluginProcessName;
    /**
     * Written only through the package-private setter and read by isServiceConnected.
     */
    private boolean mServiceConnected;
    /**
     * Maps a package name to its enter proxy. It serves as the fallback route in sendDataToPlugin
     * and getDataFromPlugin, and as the fan-out set in onReceiveData.
     */
    private ConcurrentHashMap<String, AbstractPluginEnterProxy> mPluginEnterProxyMap = new ConcurrentHashMap<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * A bean whose what key is already pending is ignored, for example a second bean with what 5
     * while one with what 5 is queued. A host launch is still requested every time, even for a
     * null or duplicate bean.
     */
    private void addDataToPendingList(IPCBean bean) {
        if(null != bean && !mPendingIPCBeanList.containsKey(bean.what)) {
            mPendingIPCBeanList.put(bean.what, bean);
        }

        tryLaunchHost();
    }

    /**
     * Starts an asynchronous bind only when the host service reports it is not connected. Success
     * is only logged, and any exception is printed and swallowed.
     */
    private static void checkHostConnection() {
        try {
            if (!HostServiceManager.getInstance().checkHostServiceContected()) {
                HostServiceManager.getInstance().connectToHostProcess(new HostServiceManager.IBindHostServiceListener() {
                    @Override
                    public void onSuccess() {
                        PluginDebugLog.runtimeFormatLog(
                                TAG, "host service connection success!");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: INSTANCE is built on first use of getInstances, and JVM class initialization
     * makes that construction happen once.
     */
    private static class InnerHolder {
        private static final IpcPlugin INSTANCE = new IpcPlugin();
    }

    public static IpcPlugin getInstances() {
        return InnerHolder.INSTANCE;
    }

    private IpcPlugin() {

    }

    private void killProcess(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (TextUtils.equals(processName, procInfo.processName)) {
                android.os.Process.killProcess(procInfo.pid);
            }
        }
    }

    /**
     * Locks the same monitor as the synchronized notifyIPC, so the two broadcasts cannot overlap
     * on mCallbackList. A RemoteException from one callback is printed and the loop moves on to
     * the next one.
     */
    private void notifyPluginReady(String packageName) {
        synchronized (this) {
            try {
                int n = mCallbackList.beginBroadcast();

                PluginDebugLog.runtimeFormatLog(TAG, "send plugin ready on %s, with callback size %d ", packageName, n);
                for (int i = 0; i < n; i++) {
                    try {
                        mCallbackList.getBroadcastItem(i).notifyMessage(packageName);
                        PluginDebugLog.runtimeLog(TAG, " docallback :" + packageName);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Must pair with beginBroadcast before any later broadcast can start on the same
                // list.
                mCallbackList.finishBroadcast();
                // After plugin-ready is announced, makes sure the host service binding exists.
                checkHostConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing while the application context is unset. Otherwise it asks
     * PluginIPCConnectionRestorationService, via the launch-host action, to start the host
     * process.
     */
    private void tryLaunchHost() {
        Context context = QyContext.sAppContext;
        if (null != context) {
            //检测到host未启动，立即拉起
            Intent intent = new Intent(context, PluginIPCConnectionRestorationService.class);
            intent.setAction("action_launch_host_process");
            context.startService(intent);
        }
    }

    void setServiceConnected(boolean connected) {
        mServiceConnected = connected;
    }

    /**
     * Runs under this object's lock and then the map's lock, the same locks notifyIPC needs, so no
     * other bean can be queued between the copy and the clear.
     */
    public synchronized void deliverPendingPluginDataToHost() {
        if (null != mPendingIPCBeanList) {
            synchronized (mPendingIPCBeanList) {
                if (mPendingIPCBeanList.size() > 0) {
                    // Delivery follows HashMap iteration order over the copied entries, not the
                    // order in which the beans were queued.
                    Set<?> set = new HashMap<Integer, IPCBean>(mPendingIPCBeanList).entrySet();
                    mPendingIPCBeanList.clear();
                    // notifyIPC is reentered under the same lock. If it finds no callbacks, it
                    // re-queues the bean into the emptied map, while this loop walks a copy.
                    for(Iterator<?> iterator = set.iterator(); iterator.hasNext();) {
                        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
                        IPCBean bean = (IPCBean)entry.getValue();
                        if(bean != null) {
                            notifyIPC(bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取当前插件所在的进程名
     */
    public String getCurrentPluginProcessName() {
        return mCurrentPluginProcessName;
    }

    /**
     * The bundle's class loader is set first so that parcelled extras are rebuilt with this
     * module's classes. ActionProcessor is tried first; if it returns null and the package name is
     * non-empty, the registered proxy is asked. The result is null when neither gives an answer or
     * when the bean is null.
     */
    public PluginExBean getDataFromPlugin(PluginExBean mBundle) {
        PluginExBean receiveBundle = null;
        if (mBundle != null) {
            mBundle.getBundle().setClassLoader(getClass().getClassLoader());
            receiveBundle = ActionProcessor.getDataFromPlugin(mBundle);
            if (receiveBundle == null && !TextUtils.isEmpty(mBundle.getPackageName())) {
                AbstractPluginEnterProxy mEnterProxy = mPluginEnterProxyMap.get(mBundle.getPackageName());
                if(mEnterProxy != null){
                    PluginDebugLog.runtimeFormatLog(TAG, "getDataFromPlugin:%s,mEnterProxy:%s",mBundle.getPackageName(),mEnterProxy.getClass().getName());
                    receiveBundle = mEnterProxy.getDataFromPlugin(mBundle);
                }else{
                    PluginDebugLog.runtimeFormatLog(TAG, "getDataFromPlugin:%s mEntryProxy is null!",mBundle.getPackageName());
                }
            }
        }
        return receiveBundle;
    }

    /**
     * 获取IP进程间数据中心
     *
     * @return 返回IPC数据中心
     */
    public IPCDataCenter getIpcDataCenter() {
        return mIpcDataCenter;
    }

    public void handleNotifyPlugin(Context context, IPCBean ipcBean) {
        if (context != null && ipcBean != null) {
            // Only one package name gets a reaction here; beans for any other package are ignored.
            if (ipcBean.pakName.equals("tv.pps.appstore")) {
                AppStoreCenter.notifyDownloadStatus(context, ipcBean);
            }
        }
    }

    /**
     * Both login and logout simply overwrite the shared account info with whatever the bean
     * carries.
     */
    public void handlePluginLogin(IPCBean ipcBean){
        PluginDebugLog.runtimeLog(TAG,"handlePluginLogin");
        mIpcDataCenter.setAccountUserInfo(ipcBean.accountUserInfo);
    }

    public void handlePluginLogout(IPCBean ipcBean){
        PluginDebugLog.runtimeLog(TAG,"handlePluginLogout");
        mIpcDataCenter.setAccountUserInfo(ipcBean.accountUserInfo);
    }

    /**
     * 主进程启动插件 1、设置插件和主程序之间共享的信息到插件程序中去。 2、启动插件
     */
    public void handleStartPlugin(Context context, IPCBean intent) {
        String packageName = intent.pakName;
        if (StringUtils.isEmpty(packageName)) {
            PluginDebugLog.runtimeLog(TAG, "startPlugin handleStartPlugin,but packageName is null!");
            return;
        }
        
        PluginDebugLog.runtimeFormatLog(TAG, "startPlugin handleStartPlugin: %s", packageName);
        // The shared account info is written before the entry action is created, so it is already
        // in the data center when the plugin entry runs.
        mIpcDataCenter.setAccountUserInfo(intent.accountUserInfo);
        PluginBaseAction enterAction = PluginActionFactory.getInstance().createPluginAction(packageName);
        if (enterAction != null) {
            PluginDebugLog.runtimeFormatLog(TAG, "startPlugin pluginAction is %s and execute method enterPluginProxy", enterAction.getClass().getSimpleName());
            if(intent.intent != null){
                // Lets the intent's extras unparcel with this module's class loader.
                intent.intent.setExtrasClassLoader(IpcPlugin.class.getClassLoader());
            }
            // Reached only when the factory returns an action for the package; otherwise the start
            // request silently does nothing.
            enterAction.enterPluginProxy(context, null, intent, mCurrentPluginProcessName);
        }
    }

    public void handleStopPluginService(IPCBean intent){
        PluginDebugLog.runtimeLog(TAG, "handleStopPluginService....");
        // The package name serves only as a guard; the service is stopped using the bean's intent.
        if(StringUtils.isEmpty(intent.pakName)) return;
        PluginManager.stopService(intent.intent);
    }

    /*初始化相关信息*/
    public void initIPCDelegate() {
        // 设置IPC数据
        VariableCollection.setIPCDataCenter(mIpcDataCenter);
    }

    public void initPluginStatsListener() {
        PluginManager.setPluginStatusListener(new IPluginStatusListener() {
            @Override
            public void onInitFinished(String packageName) {

            }

            @Override
            public void onLaunchSuccess(String packageName, Intent intent) {
                // 从接收到拉起到拉起完成的耗时统计
                long startTick = intent.getLongExtra("plugin_start_tick", -1L);
                // The extra defaults to -1, so intents without a start tick report nothing. For
                // example, a tick of 1000 and a current time of 1450 report 450.
                if (startTick > 0) {
                    PluginPingbackUtils.deliverLaunchSpeed(packageName, System.currentTimeMillis() - startTick);
                }
            }

            @Override
            public void onPluginReady(final String packageName) {
                // An empty package name is ignored. Otherwise the package's own action is notified
                // first, and then every remote callback.
                if (TextUtils.isEmpty(packageName)) return;
                PluginBaseAction pluginAction = PluginActionFactory.getInstance().createPluginAction(packageName);
                if (null != pluginAction) {
                    pluginAction.onPluginReady();
                }
                notifyPluginReady(packageName);
            }
        });
    }

    /**
     * 当前ipc服务是否已经建立连接
     * @return true表示连接成功，否则为false
     */
    public boolean isServiceConnected() {
        return mServiceConnected;
    }

    void quitPlugin(Context context, String pluginPackage) {
        PluginManager.quit(context, pluginPackage);
        // The network receiver is destroyed only after it has been initialized.
        if (!NetworkChangeReceiver.isNotInitialized()) {
            NetworkChangeReceiver.getNetworkChangeReceiver(context).destroy();
        }
    }

    /**
     * 该方法保证了所有的插件和宿主进程里面均可以被调用 此方法不可以在service所在的线程进行调用
     *
     * @param mBundle
     *            向插件传递的数据
     */
    public synchronized void notifyIPC(IPCBean mBundle) {
        if(PluginDebugLog.isDebug()) PluginDebugLog.runtimeFormatLog(TAG, "IpcPlugin notifyIPC:%s", mBundle.toString());

        try {
            // With no callback list set, the bean is dropped: it is neither delivered nor queued.
            if(null == mCallbackList) {
                PluginDebugLog.runtimeLog(TAG, "IpcPlugin notifyIPC_mCallbackList=null");
                return;
            }

            int n = mCallbackList.beginBroadcast();

            PluginDebugLog.runtimeFormatLog(TAG, "IpcPlugin notifyIPC_callbackCount =%d", n);
            // One failing callback is skipped and the others still get the bean.
            for (int i = 0; i < n; i++) {
                try {
                    mCallbackList.getBroadcastItem(i).notifyHostProcess(mBundle);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mCallbackList.finishBroadcast();

            // n counts registered callbacks, so a bean is queued only when none are registered. A
            // bean whose every delivery threw RemoteException is not queued.
            if(n == 0) {
                addDataToPendingList(mBundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此方法可以在service所在的线程进行调用，是同步的接口
     *
     * @param exbean
     *            向插件传递的数据
     */
    public void onReceiveData(PluginExBean exbean) {
        if (null != exbean) {
            exbean.getBundle().setClassLoader(getClass().getClassLoader());
            Set<Map.Entry<String, AbstractPluginEnterProxy>> set = mPluginEnterProxyMap.entrySet();
            if(null != set) {
                Iterator<Map.Entry<String, AbstractPluginEnterProxy>> iterator = set.iterator();
                while(iterator.hasNext()) {
                    Map.Entry<String, AbstractPluginEnterProxy> next = iterator.next();
                    AbstractPluginEnterProxy entry = next.getValue();
                    if (entry != null && entry.isAttentionEvent(exbean.getAction())) {
                        PluginDebugLog.runtimeFormatLog(TAG, "onReceiveData:%s,mBundle:%s",
                                entry.getClass().getName(), exbean.toString());
                        entry.sendDataToPlugin(exbean, null);
                    }
                }
            }
        }
    }

    /**
     * 注册插件入口proxy
     *
     * @param pakName 插件包名
     * @param proxy 插件入口proxy
     */
    public void registerPluginEnterProxy(String pakName, AbstractPluginEnterProxy proxy) {
        // A second registration for the same package replaces the earlier proxy.
        if(!TextUtils.isEmpty(pakName) && proxy != null) {
            PluginDebugLog.runtimeFormatLog(TAG, "registerPluginEnterProxy mPackageName:%s,mEnterProxy:%s", pakName, proxy.getClass().getName());
            mPluginEnterProxyMap.put(pakName, proxy);
        }
    }

    /**
     * 删除插件proxy
     *
     * @param pakName 插件包名
     */
    public void removePluginEnterProxy(String pakName) {
        if (!TextUtils.isEmpty(pakName)) {
            mPluginEnterProxyMap.remove(pakName);
        }
    }

    /**
     * 向插件传递指定的信息
     * 该方法保证了所有的插件和宿主进程里面均可以被调用 此方法不可以在service所在的线程进行调用
     *
     * @param mBundle
     *            向插件传递的信息
     * @param callback
     *            插件回调信息
     */
    public void sendDataToPlugin(final PluginExBean mBundle, final AidlPlugCallback callback) {
        // The routing order is ActionProcessor, then the registered proxy. If neither exists, an
        // answer holding only the action and package name is returned to the callback. When the
        // package name is empty and ActionProcessor declines the bean, nothing happens and the
        // callback is never invoked.
        if (mBundle != null) {
            mBundle.getBundle().setClassLoader(getClass().getClassLoader());
            if (!ActionProcessor.sendDataToPlugin(mBundle, callback)) {
                if (!TextUtils.isEmpty(mBundle.getPackageName())) {
                    final AbstractPluginEnterProxy mEnterProxy = mPluginEnterProxyMap.get(mBundle.getPackageName());
                    if (mEnterProxy != null) {
                        PluginDebugLog.runtimeFormatLog(TAG, "sendDataToPlugin:%s,mEnterProxy:%s", mBundle.getPackageName(), mEnterProxy.getClass().getName());
                        mEnterProxy.sendDataToPlugin(mBundle, callback);
                    } else {
                        //如果找不到Proxy,则通过callback返回callback到插件，避免插件无限等待
                        if(callback!=null){
                            PluginExBean bundle = new PluginExBean(mBundle.getAction(),mBundle.getPackageName());
                            try {
                                callback.onPluginData(bundle);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        PluginDebugLog.runtimeFormatLog(TAG, "sendDataToPlugin:%s mEntryProxy is null!",mBundle.getPackageName());
                    }
                }
            } else {
                PluginDebugLog.runtimeLog(TAG, "sendDataToPlugin process by pluginCenter!");
                return;
            }
        }
    }

    /**
     * 记录当前插件的进程名
     * 
     * @param processName
     */
    public void setPluginProcessName(String processName) {
        // Read by handleStartPlugin and passed on to plugin entry actions.
        mCurrentPluginProcessName = processName;
    }

    /**
     * 设置回调实例
     *
     * @param remoteCallbackList 远程回调实例
     */
    public void setRemoteCallbackList(RemoteCallbackList<AidlPlugCallback> remoteCallbackList){
        // Must be called before notifyIPC can deliver or queue anything. Later broadcasts use
        // whichever list was set last.
        this.mCallbackList = remoteCallbackList;
    }
}
