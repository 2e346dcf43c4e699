package org.velreren.basecard.common.channel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import org.velreren.basecard.common.thread.IHandler;

/**
 * The receiver registered with the system for one action; it hands what it receives to the card
 * receivers registered for that action.
 */
public class SysReceiverProxy extends BroadcastReceiver {

    private final ReceiverProxy mProxy;

    public SysReceiverProxy(Context context, String action, Handler uiHandler, IHandler workHandler) {
        mProxy = new ReceiverProxy(context, action, uiHandler, workHandler);
    }

    public void registerReceiver(ICardBroadcastReceiver receiver, IntentFilter filter) {
        mProxy.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(ICardBroadcastReceiver receiver) {
        mProxy.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mProxy.sendBroadcast(intent);
    }
}
