package org.velreren.basecard.common.channel.broadcast;

import android.content.Context;
import android.os.Handler;

import org.velreren.basecard.common.thread.IHandler;

/**
 * Makes plain SysReceiverProxy receivers.
 */
public class SysReceiverProxyFactoryImp implements ISysReceiverProxyFactory {

    @Override
    public SysReceiverProxy createReceiverProxy(Context context, String action, Handler uiHandler, IHandler workHandler) {
        return new SysReceiverProxy(context, action, uiHandler, workHandler);
    }
}
