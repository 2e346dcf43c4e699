/*
 * Turns system headset broadcasts into one callback, onHeadsetPlugged. It fires when a Bluetooth
 * headset reports connected, or when a wired plug event reports state 1. The first wired plug
 * event this instance receives is skipped, and later ones are handled. Other Bluetooth states and
 * unplug events are logged or ignored. The listener comes from the constructor, and when it is
 * null events are only logged.
 */
package com.iqiyi.video.qyplayersdk.receiver;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.qyplayersdk.log.PlayerSdkLog;
import com.iqiyi.video.qyplayersdk.player.listener.IHeadsetStatusListener;

/**
 * 检测耳机状态的广播
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {
    private IHeadsetStatusListener mHeadsetStatusListener;
    /**
     * Starts true and is cleared by the first wired plug broadcast, which is dropped.
     */
    private boolean ignoreFirstWiredEvent = true;

    public HeadsetBroadcastReceiver(IHeadsetStatusListener headsetStatusListener) {
        mHeadsetStatusListener = headsetStatusListener;
    }

    @Override
    public String toString() {
        return "HeadsetBroadcastReceiver{}@" + Integer.toHexString(hashCode());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // 蓝牙耳机连接状态监听
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing extra counts as disconnected, which falls through to no action.
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
            PlayerSdkLog.d("HeadsetBroadcastReceiver", " current BluetoothHeadset state is " + state);
            switch (state) {
                case BluetoothHeadset.STATE_CONNECTING:
                    break;
                case BluetoothHeadset.STATE_CONNECTED:
                    if (mHeadsetStatusListener != null) {
                        mHeadsetStatusListener.onHeadsetPlugged();
                    }
                    break;
                case BluetoothHeadset.STATE_DISCONNECTING:
                    break;

                case BluetoothHeadset.STATE_DISCONNECTED:
                default:
                    break;
            }
        }

        // 耳机插拔状态监听
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // The flag belongs to this instance, so each new receiver skips its first plug event;
            // ACTION_HEADSET_PLUG is a sticky broadcast, so that first event can be the current
            // state replayed at registration rather than a real change.
            if (ignoreFirstWiredEvent) {
                ignoreFirstWiredEvent = false;
                PlayerSdkLog.i("HeadsetBroadcastReceiver", "ignore the first wired headset action.");
                return;
            } else {
                // Android sends 1 for plugged and 0 for unplugged; -1 stands for a missing extra,
                // so only 1 triggers the callback.
                int state = intent.getIntExtra("state", -1);
                if (state == 1) {
                    PlayerSdkLog.d("HeadsetBroadcastReceiver", "receive wired headset plugged.");
                    if (null != mHeadsetStatusListener) {
                        mHeadsetStatusListener.onHeadsetPlugged();
                    }
                }
            }
        }

    }
}
