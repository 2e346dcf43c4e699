/*
 * Base class for card list event handling: it implements the click, long-click and
 * inner-item-click interfaces with final methods that pick an adapter and pass it to protected
 * overloads, which subclasses override and which return false, meaning not handled, by default.
 * Two adapter references are held, the CardAdapter set by setAdapter and the ICardAdapter set by
 * setCardAdapter, and each dispatch method prefers them in its own order.
 */
package org.velreren.basecore.card.event;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.velreren.basecore.card.CardAdapter;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.view.AbstractCardModel;

public abstract class CardListEventListener implements ICardClickListener,
		ICardLongClickListener, IInnerItemClickListener
{
	private CardAdapter mAdapter;
	private ICardAdapter mCardAdapter;

	protected Context mContext;
	
	/**
	 * 不允许空参数的方式
	 */
	@SuppressWarnings("unused")
	private CardListEventListener()
	{
	}

	public CardListEventListener(Context context)
	{
		this.mContext = context;
	}

	
	public void setCardAdapter(ICardAdapter adapter)
	{
		// A null argument is ignored, so an ICardAdapter once set cannot be cleared here, while
		// setAdapter accepts null and clears the CardAdapter.
		if(null != adapter) {
			this.mCardAdapter = adapter;	
		}
	}
	/**
	 * 设置动态viewAdapter对象
	 * @param viewAdapter
	 */
	public void setAdapter(CardAdapter viewAdapter)
	{
		this.mAdapter = viewAdapter;
	}
	/**
	 * 获取动态viewAdapter对象
	 * @return 动态viewAdapter对象
	 */
	public CardAdapter getAdapter()
	{
		return mAdapter;
	}


    /**
     * 事件的处理接口
     * 
     * @param v
     * @param holder
     * @param adapter
     *            动态ListviewAdapter对象。
     * @param event
     * @param key
     * @param bundle
     * @return 是否已处理。
     */
    @Deprecated
    protected boolean onClick(View v, AbstractCardModel.ViewHolder holder,
            CardAdapter adapter, EventData event, int key, Bundle bundle)
    {
        return false;
    }

	/**
	 * 事件的处理接口
	 * 
	 * @param v
	 * @param holder
	 * @param adapter
	 *            动态ListviewAdapter对象。
	 * @param event
	 * @param key
	 * @param bundle
	 * @return 是否已处理。
	 */
	protected boolean onClick(View v, AbstractCardModel.ViewHolder holder,
			ICardAdapter adapter, EventData event, int key, Bundle bundle)
	{
		return false;
	}

	@Override
	public final boolean onClick(View v, AbstractCardModel.ViewHolder holder,
			EventData event, int key, Bundle bundle)
	{
		// Plain clicks prefer the CardAdapter; only when it is null is the ICardAdapter overload
		// called, and that adapter may itself be null.
		if (mAdapter != null)
		{
			return onClick(v, holder, mAdapter, event, key, bundle);
		} else
		{
			return onClick(v, holder, mCardAdapter, event, key, bundle);
		}
	}

	/**
	 * 事件的处理接口
	 * 
	 * @param v
	 * @param holder
	 * @param adapter
	 *            动态ListviewAdapter对象。
	 * @param event
	 * @param key
	 * @param bundle
	 * @return 是否已处理。
	 */
	@Deprecated
	protected boolean onItemClick(View v, AbstractCardModel.ViewHolder holder,
			CardAdapter adapter, EventData event, int key, Bundle bundle)
	{
		return false;
	}

	
	protected boolean onItemClick(View v, AbstractCardModel.ViewHolder holder,
			ICardAdapter adapter, EventData event, int key, Bundle bundle)
	{
		return false;
	}

	
	@Override
	public final boolean onItemClick(View v, AbstractCardModel.ViewHolder holder,
			EventData event, int key, Bundle bundle)
	{
		// Item clicks use the opposite order from onClick: with both adapters set, a click goes to
		// the CardAdapter overload but an item click goes to the ICardAdapter one.
		if (mCardAdapter != null)
		{
			return onItemClick(v, holder, mCardAdapter, event, key, bundle);
		} else
		{
			return onItemClick(v, holder, mAdapter, event, key, bundle);
		}
	}
	

    /**
     * Long clicks have only this ICardAdapter overload.
     */
    protected boolean onLongClick(View v, AbstractCardModel.ViewHolder holder, ICardAdapter adapter, EventData event, int key, Bundle bundle)
    {
        return false;
    }

	@Override
	public final boolean onLongClick(View v, AbstractCardModel.ViewHolder holder,
			EventData event, int key, Bundle bundle)
	{
		// Always passes the ICardAdapter, so a listener given only setAdapter receives null here.
		return onLongClick(v, holder, mCardAdapter, event, key, bundle);
	}


	
}
