/*
 * Tracks the device's network type and passes each change to registered listeners on the main
 * thread. A single instance from getInstance registers itself for connectivity, wifi state and a
 * foreground action. onReceive reads the type and posts it to a main-looper handler, which
 * notifies every listener in the map only when the type differs from currentType. Adapters added
 * through putAdapter are told the current type at once. Adapters added with force true keep a
 * 60-second re-check of the type running for as long as any of them remain registered.
 */
package com.velreren.baselib.net;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.lookup.AppProcessInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.CompatUtil;
import org.velreren.basecore.utils.ExceptionUtils;

import network2.NetworkChangeAdapter;
import network2.NetworkChangeListener;
import network2.NetworkTypeUtils;
import network2.NetworkType;
import privacy2.PrivacyApi;

/**
 * 网络状态变化接收器
 * 注册网络变化和进入前台的广播。
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "base_NetworkChangeReceiver";

    /**
     * Written once inside the synchronized block in getInstance; volatile lets the unsynchronized
     * null check there see that write.
     */
    private static volatile NetworkChangeReceiver instance;
    /**
     * Last type delivered to listeners; handleNetStatusChange notifies only when a new type
     * differs from it, and putAdapter replays it to each new adapter.
     */
    private NetworkType currentType;
    /**
     * Application context, refreshed on each broadcast; used by the periodic re-check and by
     * destroy to unregister.
     */
    private Context context;

    /**
     * Keyed by the caller's key or, for addListener and empty keys, by the decimal hash code of
     * the listener; a second listener under an existing key replaces the first.
     */
    private Map<String, NetworkChangeListener> listeners = new ConcurrentHashMap<String, NetworkChangeListener>();
    /**
     * Keys of adapters added with force true; the periodic re-check stays scheduled only while
     * this set is non-empty.
     */
    private CopyOnWriteArraySet<String> enabledAdapterKeys = new CopyOnWriteArraySet<>();

    // 用来判断是否是重复走的广播事件
    private long lastWifiEventTime = -1;

    /**
     * Set on the first CONNECTIVITY_ACTION seen by updateNetworkTypeIfNeeded, so that first
     * broadcast never reaches PrivacyApi.init.
     */
    private boolean firstEventSkipped = false;

    private boolean hasAdapters() {
        return enabledAdapterKeys.size() > 0;
    }

    /**
     * Queues what 1, the CHECK_NET code, to run after 60000 ms; the handler reschedules it after
     * each run, making it a repeating poll.
     */
    private void scheduleCheck(Handler checkHandler) {
        Message message = Message.obtain();
        message.what = 1;
        checkHandler.sendMessageDelayed(message, 60000);
    }

    /**
     * Drops any pending re-check; callers cancel before scheduling so at most one is queued.
     */
    private void cancelCheck(Handler checkHandler) {
        checkHandler.removeMessages(1);
    }

    /**
     * 按当前网络类型回调Adapter的各个方法，非主线程时转到主线程处理
     */
    private void notifyAdapter(NetworkType status, final NetworkChangeAdapter adapter) {
        // Returns early for a null adapter or after reposting to the main thread; the repost goes
        // through notifyListener, which routes an adapter back here.
        if (dispatchOnMainThread(status, adapter)) {
            return;
        }

        // These two fire for every status, and the checks below add type-specific callbacks.
        // Example: MOBILE_4G gives onNetworkChange(true), onNetworkResumed, onMobileConnected,
        // onNetworkSwitched, onNetworkAvailable and onNetworkUnavailable; OFF gives
        // onNetworkChange(false), onNetworkResumed and onNetworkReconnected only.
        adapter.onNetworkChange(NetworkType.OFF != status);
        adapter.onNetworkResumed(status);

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "handleMessageChangeCallback#status:", status);
        }

        boolean isOff = (NetworkType.OFF == status);
        if (NetworkType.WIFI == status) {
            adapter.onNetworkSuspended(status);
        }

        if (isOff) {
            adapter.onNetworkReconnected(status);
        }

        // 移动网络状态下
        if (NetworkType.MOBILE_2G == status || NetworkType.MOBILE_3G == status
                || NetworkType.MOBILE_4G == status || NetworkType.MOBILE_5G == status) {
            adapter.onMobileConnected(status);
        }

        if (NetworkType.MOBILE_2G == status) {
            adapter.onNetworkLost(status);
        }

        if (NetworkType.MOBILE_3G == status) {
            adapter.onMobile3GConnected(status);
        }

        if (NetworkType.MOBILE_4G == status) {
            adapter.onNetworkSwitched(status);
        }

        if (NetworkType.MOBILE_5G == status) {
            adapter.onNetworkTypeChanged(status);
        }

        // 网络可用
        if (!isOff && NetworkType.OTHER != status) {
            adapter.onNetworkAvailable(status);
        }

        // 非WiFi的网络连接
        if (!isOff && NetworkType.WIFI != status) {
            adapter.onNetworkUnavailable(status);
        }

    }

    private void notifyListener(NetworkType status, NetworkChangeListener listener) {
        if (dispatchOnMainThread(status, listener)) {
            return;
        }
        // Plain listeners only learn whether a network is up; adapters get the type-specific
        // callbacks.
        if (listener instanceof NetworkChangeAdapter) {
            notifyAdapter(status, (NetworkChangeAdapter) listener);
        } else {
            listener.onNetworkChange(NetworkType.OFF != status);
        }
    }

    private boolean dispatchOnMainThread(final NetworkType status, final NetworkChangeListener listener) {
        // A null listener counts as handled, so callers skip it.
        if (null == listener) {
            return true;
        }

        // Off the main thread, the same notifyListener call is posted to the main looper and true
        // tells the caller to stop, so callbacks run on the main thread; on the main thread it
        // returns false and the caller delivers directly.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListener(status, listener);
                }
            });

            return true;
        }

        return false;
    }

    /**
     * Lazily creates the single receiver: stores the application context, registers for the three
     * broadcasts, then reads the starting type. Later calls return the same instance whatever
     * context they pass.
     */
    public static NetworkChangeReceiver getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkChangeReceiver.class) {
                if (instance == null) {
                    instance = new NetworkChangeReceiver();
                    instance.context = context.getApplicationContext();
                    instance.registerReceiver(instance.context);
                    instance.currentType = NetworkTypeUtils.getNetworkType(instance.context);
                }
            }
        }
        return instance;
    }

    public void addAdapter(String key, NetworkChangeAdapter adapter) {
        // Adds without force, so this adapter does not keep the periodic re-check alive.
        putAdapter(key, adapter, false);
    }

    public void addAdapter(String key, NetworkChangeAdapter adapter, boolean force) {
        putAdapter(key, adapter, force);
    }

    /**
     * from is only logged: 1 connectivity broadcast, 2 foreground action, 3 wifi state broadcast,
     * 4 periodic re-check.
     */
    private void handleNetStatusChange(NetworkType status, int from) {
        // The first known type is recorded without notifying anyone.
        if (null == currentType) {
            currentType = status;
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "handleNetStatusChange, mCurrentNetworkStatus is Null");
            }
        } else if (currentType.compareTo(status) == 0) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "handleNetStatusChange, mCurrentNetworkStatus=", currentType, " status=", status);
            }
        } else {

            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "handleNetStatusChange from:", from, " status:", status);
            }

            currentType = status;

            // ConcurrentHashMap iteration tolerates listeners being added or removed during the
            // callbacks.
            for (Map.Entry<String, NetworkChangeListener> entry : listeners.entrySet()) {
                if (null != entry.getValue()) {
                    notifyListener(status, entry.getValue());
                }
            }
        }
    }

    private static final int NETWORK_TYPE = 0;
    private static final int CHECK_NET = 1;

    /**
     * Bound to the main looper, so status handling and listener callbacks run on the main thread
     * whichever thread sent the message.
     */
    Handler handler =
            new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case NETWORK_TYPE:
                            // msg.obj carries the type computed in onReceive; arg1 carries the
                            // source code.
                            handleNetStatusChange(
                                    (NetworkType) msg.obj,
                                    msg.arg1);
                            // A broadcast-driven update also pushes the next poll 60 s out, so the
                            // poll fires only after a minute without broadcasts while forced
                            // adapters exist.
                            if (hasAdapters()) {
                                cancelCheck(this);
                                scheduleCheck(this);
                            }
                            break;
                        case CHECK_NET:
                            // Asks NetworkTypeUtils for the type directly instead of from a
                            // broadcast; a null result skips the update, but the poll is still
                            // rescheduled.
                            NetworkType type = NetworkTypeUtils.resolveNetworkType(context);
                            if (type != null) {
                                handleNetStatusChange(type, 4);
                            }
                            if (hasAdapters()) {
                                cancelCheck(this);
                                scheduleCheck(this);
                            }
                            break;
                    }
                }
            };

    /** The same receiver as getInstance. */
    public static NetworkChangeReceiver getNetworkChangeReceiver(Context context) {
        return getInstance(context);
    }

    /**
     * Registers callback under key; it is told the network kind on each change (and the last
     * known one at once). force as in putAdapter.
     */
    public void registReceiver(String key, final AbsNetworkChangeCallback callback, boolean force) {
        if (callback == null) {
            return;
        }
        // Only onNetworkResumed is overridden; notifyAdapter calls it for every status, so the
        // callback hears each change once.
        putAdapter(key, new NetworkChangeAdapter() {
            @Override
            public void onNetworkResumed(NetworkType networkType) {
                // A null type, such as a currentType not yet known when putAdapter replays it,
                // would make the switch in toNetworkStatus throw NullPointerException, so it is
                // skipped.
                if (networkType != null) {
                    callback.onNetworkChange(toNetworkStatus(networkType));
                }
            }
        }, force);
    }

    public void registReceiver(String key, AbsNetworkChangeCallback callback) {
        registReceiver(key, callback, false);
    }

    public void unRegistReceiver(String key) {
        // Removes by the same key given to registReceiver.
        unregister(key);
    }

    /** NetworkStatus has no 5G kind: a 5G network is reported as the fastest mobile kind, 4G. */
    private static NetworkStatus toNetworkStatus(NetworkType networkType) {
        switch (networkType) {
            case OFF:
                return NetworkStatus.OFF;
            case WIFI:
                return NetworkStatus.WIFI;
            case MOBILE_2G:
                return NetworkStatus.MOBILE_2G;
            case MOBILE_3G:
                return NetworkStatus.MOBILE_3G;
            case MOBILE_4G:
            case MOBILE_5G:
                return NetworkStatus.MOBILE_4G;
            default:
                return NetworkStatus.OTHER;
        }
    }

    public void addListener(final NetworkChangeListener listener) {
        if (null == listener) {
            return;
        }
        // Keyed by hash code, so removeListener finds it again from the same object; a different
        // listener with an equal hash code replaces this one.
        final String key = String.valueOf(listener.hashCode());
        if (listeners.get(key) == listener) {
            return;
        }

        listeners.put(key, listener);
        // Can start the poll only if forced adapters already exist; a plain listener never adds to
        // enabledAdapterKeys.
        if (hasAdapters() && !handler.hasMessages(1)) {
            scheduleCheck(handler);
        }
    }

    public void putAdapter(String key, NetworkChangeAdapter adapter, boolean force) {
        if (null == adapter) {
            return;
        }

        // A null or empty key falls back to the decimal hash code, the same key removeListener
        // computes.
        if (TextUtils.isEmpty(key)) {
            key = "" + adapter.hashCode();
        }
        // Re-adding the same instance under the same key does nothing, not even the replay below.
        if (listeners.get(key) == adapter) {
            return;
        }

        listeners.put(key, adapter);
        // force true marks the adapter enabled and adds its key to enabledAdapterKeys, which
        // starts the 60 s poll if none is queued.
        adapter.enabled = force;
        if (force) {
            enabledAdapterKeys.add(key);
            if (hasAdapters() && !handler.hasMessages(1)) {
                scheduleCheck(handler);
            }
        }

        // New adapters are told the last known type at once, on the caller's thread or posted to
        // the main thread.
        notifyAdapter(currentType, adapter);
    }

    public void removeListener(NetworkChangeListener listener) {
        if (null == listener) {
            return;
        }
        // Looks up by hash code key, so it finds only entries stored under that key, as
        // addListener and putAdapter with an empty key create.
        final String key = String.valueOf(listener.hashCode());

        if (listeners.containsKey(key)) {
            listeners.remove(key);
            if (listener instanceof NetworkChangeAdapter) {
                NetworkChangeAdapter adapter = (NetworkChangeAdapter) listener;
                // Only an enabled adapter's key is in enabledAdapterKeys; removing the last one
                // stops the poll.
                if (adapter.enabled) {
                    enabledAdapterKeys.remove(key);
                    if (!hasAdapters()) {
                        cancelCheck(handler);
                    }
                }
            }
        }
    }

    public void unregister(String key) {
        // An empty or unknown key is ignored.
        if (TextUtils.isEmpty(key) || !listeners.containsKey(key)) {
            return;
        }
        NetworkChangeListener listener = listeners.remove(key);
        if (listener instanceof NetworkChangeAdapter) {
            NetworkChangeAdapter adapter = (NetworkChangeAdapter) listener;
            if (adapter.enabled) {
                enabledAdapterKeys.remove(key);
                if (!hasAdapters()) {
                    cancelCheck(handler);
                }
            }
        }
    }

    public void destroy() {
        if (context == null || instance == null) {
            return;
        }
        // Stops the poll and unregisters the broadcasts; the IllegalArgumentException Android
        // throws for a receiver that is not registered is caught. Listeners and the singleton are
        // left as they are.
        cancelCheck(handler);
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // A null action becomes empty, so the equals checks below simply fail.
        String action = TextUtils.isEmpty(intent.getAction()) ? "" : intent.getAction();
        this.context = ctx.getApplicationContext();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || ACTION_ENTER_FOREGROUND.equals(action)
                || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // Drops any not-yet-handled type message, so a burst of broadcasts ends with only the
            // latest type; this runs before the wifi throttle, so a throttled wifi event still
            // clears a pending message.
            handler.removeMessages(NETWORK_TYPE);

            // Wifi state broadcasts within 1000 ms of the last accepted one are dropped. Example:
            // accepted at 10000 ms, one at 10600 is dropped (600), one at 11200 passes (1200 >
            // 1000), because the time only moves on acceptance.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                long current = System.currentTimeMillis();
                if (lastWifiEventTime <= 0) {
                    lastWifiEventTime = current;
                } else {
                    if (current - lastWifiEventTime > 1000) {
                        lastWifiEventTime = current;
                    } else {
                        if (DebugLog.isDebug()) {
                            DebugLog.e(TAG, "onReceive drop NETWORK_STATE_CHANGED_ACTION less 1s");
                        }
                        return;
                    }
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "onReceive use NETWORK_STATE_CHANGED_ACTION");
                }
            }

            // Refreshes the cached info first, so getCachedNetworkType reflects this broadcast.
            NetworkInfo info = NetworkTypeUtils.getNetworkInfo(ctx, true);
            NetworkTypeUtils.setCachedNetworkInfo(info);
            NetworkType networkType = NetworkTypeUtils.getCachedNetworkType(ctx);

            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "onReceive: ", action, " ", networkType, " networkInfo:", info,
                        " currentNetworkStatus:", currentType);
            }

            // Source codes logged by handleNetStatusChange; 4 is left for the periodic re-check.
            int eventFrom = -1;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                eventFrom = 1;
            } else if (ACTION_ENTER_FOREGROUND.equals(action)) {
                eventFrom = 2;
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                eventFrom = 3;
            }

            Message message = Message.obtain();
            message.what = NETWORK_TYPE;
            message.obj = networkType;
            message.arg1 = eventFrom;
            // Handled later by the main-looper handler, not inline in onReceive.
            handler.sendMessage(message);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                //update networktype realtime if condition satisfied
                try {
                    // Failures here are printed and swallowed so they do not propagate out of
                    // onReceive.
                    updateNetworkTypeIfNeeded(ctx, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 注册网络变化和进入前台的广播。
     */
    private void registerReceiver(Context context) {
        // A null context means no registration, and a SecurityException from registration is
        // printed and swallowed, leaving the receiver unregistered.
        if (context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ACTION_ENTER_FOREGROUND);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        try {
            CompatUtil.registerReceiver(context, this, intentFilter);
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private static final String ACTION_ENTER_FOREGROUND = "org.velreren.video.action.ENTER_FOREGROUND";

    public static boolean isNotInitialized() {
        // 不要在此方法中初始化instance
        return instance == null;
    }

    /**
     * 根据wifi、移动网络状态变化实时更新网络类型
     */
    @SuppressLint("MissingPermission")
    private void updateNetworkTypeIfNeeded(Context context, Intent intent) {

        // first trig connectivity broadcast,skip update network type
        if (!firstEventSkipped) {
            // The first connectivity broadcast after creation is skipped; only later ones can
            // reach the update.
            firstEventSkipped = true;
            DebugLog.e(TAG, "first time trig connectivity broadcast,skip update network type");
            return;
        }
        //only main process update network type
        if (!AppProcessInfo.isMainProcess()) {
            // PrivacyApi.init is reached only in the main process.
            DebugLog.e(TAG, "not main process,skip update network type:" + android.os.Process.myPid());
            return;
        }
        //加入空检测。
        NetworkInfo netInfo = intent.getExtras() != null ? (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO) : null;
        if (netInfo == null) {
            DebugLog.e(TAG, "net info is null,skip update network type");
            return;
        }
        NetworkInfo.State state = netInfo.getState();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        boolean connected = state == NetworkInfo.State.CONNECTED;
        boolean isTypeInfoMismatch = activeNetInfo != null && activeNetInfo.getType() != netInfo.getType();
        DebugLog.log(TAG, "isConnected:" + connected);
        DebugLog.log(TAG, "isTypeMismatch:" + isTypeInfoMismatch);
        DebugLog.log(TAG, "activeNetInfo.getType:", activeNetInfo != null ? activeNetInfo.getType() : "unknown");
        DebugLog.log(TAG, "netInfo.getType:", netInfo.getType());
        // Skips when the broadcast reports a connected network whose type differs from the active
        // one, such as a mobile network connecting while wifi stays active; in every other case,
        // including a disconnect or no active network, PrivacyApi.init is called.
        if (connected && isTypeInfoMismatch) {
            DebugLog.e(TAG, "condition not satisfied,skip update network type");
            return;
        }
        DebugLog.log(TAG, "update network type realtime");
        PrivacyApi.init(context);
    }
}
