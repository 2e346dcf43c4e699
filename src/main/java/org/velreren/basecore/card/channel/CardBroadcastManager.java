/*
 * Forwards receiver registration and local broadcasts to the card library's CardBroadcastManager
 * singleton, reached through its own lazily created singleton, whose getInstance is synchronized
 * so concurrent first calls build only one instance.
 */
package org.velreren.basecore.card.channel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;


/**
 * Thin wrapper that hands every call to the card library's CardBroadcastManager singleton.
 */
@Deprecated
public final class CardBroadcastManager {
    private org.velreren.basecard.common.statics.CardBroadcastManager mTarget = null;
	

	private static CardBroadcastManager _Instance = null;
	
	/**
	 * 构造器
	 */
	private CardBroadcastManager()
	{
		// The target is fetched once here and then held for the life of this singleton.
		mTarget = org.velreren.basecard.common.statics.CardBroadcastManager.getInstance();
	}
	
	public synchronized static CardBroadcastManager getInstance()
	{
		if (_Instance == null)
			_Instance = new CardBroadcastManager();

		return _Instance;
	}
	
	
	public synchronized void init(Context context, ISysReceiverProxyFactory factory)
	{
	    mTarget.init(context, factory);
	}

	
	public void registerLocalReceiver(ICardBroadcastReceiver l, IntentFilter[] filters)
    {
        // Registration and sending do nothing when the target is null, so a call made then is lost
        // rather than failing.
        if (null != mTarget)
            mTarget.registerLocalReceiver(l, filters);
    }
	
	public void registerSystemReceiver(ICardBroadcastReceiver l, IntentFilter[] filters)
    {
        if (null != mTarget)
            mTarget.registerSystemReceiver(l, filters);
    }
	
	
	public void sendBroadcast(Intent intent)
	{
	    // Goes out through the target's local-broadcast method.
	    if (null != mTarget)
	        mTarget.sendLocalBroadcast(intent);
	}
}
