/*
 * Implements the receiver-proxy factory interface by passing each call to the card library's
 * factory of the same name, which every instance creates once in its constructor.
 */
package org.velreren.basecore.card.channel;

import android.content.Context;
import android.os.Handler;

import org.velreren.basecard.common.channel.broadcast.SysReceiverProxy;
import org.velreren.basecard.common.thread.IHandler;

@Deprecated
public class SysReceiverProxyFactoryImp implements ISysReceiverProxyFactory
{
    protected org.velreren.basecard.common.channel.broadcast.SysReceiverProxyFactoryImp mTarget = null;
    
    public SysReceiverProxyFactoryImp()
    {
        mTarget = new org.velreren.basecard.common.channel.broadcast.SysReceiverProxyFactoryImp();
    }
    
	@Override
	public SysReceiverProxy createReceiverProxy(Context context, String action, Handler handler, IHandler executor)
	{
		// All four arguments are handed over unchanged, and the library's proxy is returned as is.
		return mTarget.createReceiverProxy(context, action, handler, executor);
	}

}
