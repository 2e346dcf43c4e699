package org.velreren.basecard.common.channel.broadcast;

import android.content.Context;
import android.os.Handler;

import org.velreren.basecard.common.thread.IHandler;

/**
 * Makes the receiver that CardBroadcastManager registers with the system for one action.
 */
public interface ISysReceiverProxyFactory {

    SysReceiverProxy createReceiverProxy(Context context, String action, Handler uiHandler, IHandler workHandler);
}
