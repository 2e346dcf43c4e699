/*
 * Tracks whether the device is on a 4G mobile network, for DnsController's IPv6-first decision. A
 * single process-wide instance registers for connectivity broadcasts on the application context,
 * and each broadcast replaces the cached status. isLTENetwork also queries NetworkTypeUtils again
 * when the cached value is older than 30 seconds.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import org.velreren.android.network.share.ipv6.common.utils.NetworkTypeUtils;

/**
 * 网络状态监控类
 * 1.负责监听/获取网络状态
 * 2.负责判断是否是4G LTE网络
 */
public class IPv6NetworkMonitor extends BroadcastReceiver {
    private static final String TAG = "IPv6NetworkMonitor";

    // 本地缓存过期时间，单位：ms
    private static final long CACHE_EXPIRE_VALUE = 30 * 1000L;

    private static IPv6NetworkMonitor instance = null;

    private Context context = null;
    private NetworkStatus mCurrentNetworkStatus;
    private long lastUpdateTimeStamp = 0;

    private IPv6NetworkMonitor(final Context context) {
        this.context = context.getApplicationContext();
        mCurrentNetworkStatus = NetworkTypeUtils.getNetworkStatusFor4G(context);
        lastUpdateTimeStamp = SystemClock.elapsedRealtime();
    }

    /**
     * Double-checked creation under the class lock builds and registers only one instance. The
     * context passed in later calls is ignored.
     */
    public static IPv6NetworkMonitor getInstance(final Context context) {
        if (instance == null) {
            synchronized (IPv6NetworkMonitor.class) {
                if (instance == null) {
                    instance = new IPv6NetworkMonitor(context);
                    instance.register(instance.context);
                }
            }
        }
        return instance;
    }

    private void register(Context context) {
        // A registration failure is swallowed, and the status then changes only through the
        // 30-second re-query in isLTENetwork.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, intentFilter);
        } catch (Exception e) {
        }

    }

    /**
     * 当前是否为4G网络，缓存过期时主动获取网络状态
     */
    public boolean isLTENetwork() {
        long now = SystemClock.elapsedRealtime();
        // Example: with the last update at 10 000 ms, a call at 41 000 ms sees 31 000 > 30 000 and
        // queries again. A call at exactly 40 000 ms still uses the cached value.
        if (now - lastUpdateTimeStamp > CACHE_EXPIRE_VALUE) {
            // 本地缓存过期，主动获取
            NetworkStatus status = NetworkTypeUtils.getNetworkStatusFor4G(context);
            DebugLog.d(TAG, "actively getNetworkStatus = " + status);
            // The query runs outside the lock. The re-check inside the lock stops two racing
            // threads from both writing, and the first thread to enter wins.
            synchronized (this) {
                if (now - lastUpdateTimeStamp > CACHE_EXPIRE_VALUE) {   // double check，避免重复更新
                    mCurrentNetworkStatus = status;
                    lastUpdateTimeStamp = now;
                }
            }
        }
        if (DebugLog.debug) {
            long end = SystemClock.elapsedRealtime();
            DebugLog.d(TAG, "networkStatus = " + mCurrentNetworkStatus + ", isLTENetwork cost " + (end - now) + " ms.");
        }
        return mCurrentNetworkStatus == NetworkStatus.MOBILE_4G;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkStatus status = NetworkTypeUtils.getNetworkStatusFor4G(context);
            // The broadcast path leaves lastUpdateTimeStamp unchanged, so the timed re-query still
            // runs on its own 30-second schedule.
            mCurrentNetworkStatus = status;
            DebugLog.d(TAG, "receive CONNECTIVITY_ACTION intent, network status = " + mCurrentNetworkStatus);
        }
    }

    public void unRegister() {
        // The static instance stays set after unregistering, so getInstance keeps returning this
        // object and never registers it again.
        if (context != null && instance != null) {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
            }
        }
    }
}
