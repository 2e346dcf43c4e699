/*
 * Answers whether the device is on 4G, keeping the last network status in memory for 30 seconds.
 * isLTENetwork refreshes the cached status by querying NetWorkTypeUtils once the cache is older
 * than that. onNetworkChange, registered through NetworkChangeReceiver, replaces the status and
 * restarts the 30-second window. Both write paths update networkStatus and lastUpdateTimeStamp
 * together under the instance lock.
 */
package org.velreren.speaker.net.ipv6;

import android.content.Context;
import android.os.SystemClock;

import com.velreren.baselib.net.AbsNetworkChangeCallback;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.baselib.net.NetworkStatus;

import org.velreren.android.corejar.debug.DebugLog;

public class IPv6NetworkMonitor extends AbsNetworkChangeCallback {

    private static final String TAG = "IPv6NetworkMonitor";
    private static final long CACHE_EXPIRE_VALUE = 30 * 1000; // 30s
    //缓存上次获取网络状态的时间
    private long lastUpdateTimeStamp = 0;
    private NetworkStatus networkStatus;
    private Context context;


    private static IPv6NetworkMonitor instance;

    /**
     * Registering here means the single instance starts getting change callbacks as soon as it
     * exists. Only the context from the first getInstance call is kept; contexts passed later are
     * ignored.
     */
    private IPv6NetworkMonitor(Context context) {
        this.context = context;
        NetworkChangeReceiver.getNetworkChangeReceiver(context).registReceiver(TAG, this);
    }

    public static IPv6NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (IPv6NetworkMonitor.class) {
                if (instance == null) {
                    instance = new IPv6NetworkMonitor(context);
                }
            }
        }
        return instance;
    }


    /**
     * 判断当前网络是否为LTE
     */
    public boolean isLTENetwork() {

        // The stamp starts at 0 and is compared against time since boot. So the first call
        // refreshes only after 30 s of uptime, and until a refresh or change callback
        // networkStatus is null and the method returns false.
        long tick = SystemClock.elapsedRealtime();
        //网络状态辅以缓存机制，缓存过期后才主动获取
        if (tick - lastUpdateTimeStamp > CACHE_EXPIRE_VALUE) {
            //主动获取网络状态
            NetworkStatus status = NetWorkTypeUtils.getNetworkStatusFor4G(context);
            DebugLog.d(TAG, "actively getNetworkStatus = " + status);
            // The status is fetched outside the lock. Re-checking inside keeps a value that
            // onNetworkChange or another thread stored in the meantime from being overwritten.
            synchronized (this) {
                // double lock 避免多线程切换导致lastUpdateTimeStamp覆盖问题
                if (tick - lastUpdateTimeStamp > CACHE_EXPIRE_VALUE) {
                    networkStatus = status;
                    lastUpdateTimeStamp = tick;
                }
            }
        }
        if (DebugLog.isDebug()) {
            long tock = SystemClock.elapsedRealtime();
            DebugLog.d(TAG, "networkStatus = " + networkStatus + ", isLTENetwork cost " + (tock - tick) + " ms.");
        }
        // Read outside the lock, so a concurrent update may or may not be visible to this call.
        return networkStatus == NetworkStatus.MOBILE_4G;
    }


    /**
     * 网络变化时更新缓存的网络状态
     *
     * @param networkStatus 网络状态
     */
    @Override
    public void onNetworkChange(NetworkStatus networkStatus) {
        // Resetting the stamp makes a pushed status count as fresh for the next 30 s, which stops
        // isLTENetwork from querying again right away.
        synchronized (this) {
            this.networkStatus = networkStatus;
            this.lastUpdateTimeStamp = SystemClock.elapsedRealtime();
        }

        DebugLog.d(TAG, "network change, networkStatus = " + this.networkStatus);
    }
}
