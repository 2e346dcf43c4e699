/*
 * Wraps the shared NetworkChangeReceiver so that one callback can be registered under the key TAG
 * plus a caller-supplied hash code, and later removed with the same hash code.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import com.velreren.baselib.net.AbsNetworkChangeCallback;
import com.velreren.baselib.net.NetworkChangeReceiver;

public class SimpleNetWorkListener {

    private static final String TAG = "SimpleNetWorkListener";

    private NetworkChangeReceiver mNetworkChangeReceiver;

    public void register(Context context, int hashcode, AbsNetworkChangeCallback mAbsNetworkChangeCallback) {
        // Registers only once per instance; later calls are ignored until unRegister clears the
        // receiver.
        if (mNetworkChangeReceiver == null) {
            mNetworkChangeReceiver = NetworkChangeReceiver.getNetworkChangeReceiver(context);
            mNetworkChangeReceiver.registReceiver(TAG + hashcode, mAbsNetworkChangeCallback, true);
        }
    }

    public void unRegister(int hashcode) {
        if (mNetworkChangeReceiver != null) {
            // The key is rebuilt from hashcode, so it must equal the value passed to register or
            // the callback stays registered.
            mNetworkChangeReceiver.unRegistReceiver(TAG + hashcode);
        }
        mNetworkChangeReceiver = null;
    }
}
