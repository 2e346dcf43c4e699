/*
 * Builds a key that names the current network for keying cached data. On 3G, 4G or 5G the key is
 * the SIM operator code with a fixed prefix; Wi-Fi and every other type give null. getCurrentKey
 * returns the cached key and refreshes it on the calling thread when it is older than ten minutes,
 * or queues a refresh on a private HandlerThread when it is older than one minute. Updates write
 * the key and its timestamp together under the instance lock.
 */
package dns;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import network.NetworkUtils;
import network2.NetworkType;
import org.velreren.net.NetDebugConfig;

public class KeyManager {
    private Context context;
    private HandlerThread handlerThread;
    private Handler handler;
    private String currentKey = null;
    private long keyTimestamp = 0;

    /**
     * The handler thread is started here and runs for the lifetime of this object; the handler
     * acts only on messages whose what is 1 and whose obj is a Long timestamp.
     */
    public KeyManager(Context ctx) {
        context = ctx;
        handlerThread = new HandlerThread("KeyManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) return;
                refreshKey((Long) msg.obj);
            }
        };
    }

    /**
     * Types other than Wi-Fi and 3G/4G/5G mobile, including unknown ones, produce no key.
     */
    private String keyForNetwork(Context context, NetworkType networkType) {
        if (networkType == NetworkType.WIFI) {
            return wifiKey(context);

        } else if (networkType == NetworkType.MOBILE_4G || networkType == NetworkType.MOBILE_3G || networkType == NetworkType.MOBILE_5G) {
            return mobileKey(context);

        } else {
            return null;
        }
    }

    /**
     * An operator code of "12345" gives "[MOBILE_NETWORK]_12345". With no context, no telephony
     * service or an empty code, the result is null.
     */
    private String mobileKey(Context ctx) {
        if (ctx != null) {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String code = telephonyManager.getSimOperator();
                if (!TextUtils.isEmpty(code)) {
                    return "[MOBILE_NETWORK]" + "_" + code;
                }
            }
        }
        return null;
    }

    private String wifiKey(Context ctx) {
        return null;
    }

    /**
     * Ages are measured with elapsedRealtime against the time of the last update. keyTimestamp
     * starts at 0, so the first call's age is the device uptime. In the one-to-ten-minute case the
     * previous key is returned at once and the new key arrives later.
     */
    public String getCurrentKey() {
        long currentTs = SystemClock.elapsedRealtime();
        if (currentTs - keyTimestamp > 600000) {
            //10分钟刷新一下key值
            refreshKey(currentTs);
        } else if (currentTs - keyTimestamp > 60000) {
            //1分钟发一个异步的消息更新一下key值
            requestUpdate(currentTs);
        }
        NetDebugConfig.log("getCurrentKey costs %s", SystemClock.elapsedRealtime() - currentTs);
        return currentKey;
    }

    /**
     * The timestamp is boxed into the message object, which the handler unboxes and passes to
     * refreshKey.
     */
    public void requestUpdate(long ts) {
        handler.sendMessage(Message.obtain(handler, 1, ts));
    }

    public void refreshKey(long ts) {
        NetworkType type = NetworkUtils.getNetworkStatus(context);
        updateCurrentKey(ts, type);
    }

    /**
     * The key is computed outside the lock so the telephony query does not hold it; only the
     * paired assignment is guarded.
     */
    public void updateCurrentKey(long ts, NetworkType type) {
        String key = keyForNetwork(context, type);
        synchronized (this) {
            currentKey = key;
            keyTimestamp = ts;
        }
        NetDebugConfig.log("updateCurrentKey costs %s", SystemClock.elapsedRealtime() - ts);
    }
}
