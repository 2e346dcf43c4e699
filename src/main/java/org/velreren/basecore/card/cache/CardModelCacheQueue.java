/*
 * Keeps card models in a bounded blocking queue of at most 50 entries, filled in batches by offer
 * and drained in arrival order by take, with a page counter beside it that starts at 1 and only
 * goes up.
 */
package org.velreren.basecore.card.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.velreren.basecard.common.cache.CardModelCache;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ExceptionUtils;

public class CardModelCacheQueue implements CardModelCache
{
	private int mPageNum = 1;

	protected BlockingQueue<AbstractCardModel> mCache;
	private static final int MAX_SIZE = 50;

	public CardModelCacheQueue()
	{
		mCache = new ArrayBlockingQueue<AbstractCardModel>(MAX_SIZE);
	}

	public void addmPageNum()
	{
		mPageNum++;
	}

	@Override
	public int getSize()
	{
		return mCache.size();
	}

	public int getmPageNum()
	{
		return mPageNum;
	}

	@Override
	public void offer(List<AbstractCardModel> models)
	{
		if (CollectionUtils.isNullOrEmpty(models))
		{
			return;
		}

		// Copies only as many models as there are free slots: with 45 cached and a list of 10,
		// size is 5, so the last five are dropped rather than waiting for space, and a null among
		// the first five uses a turn but adds nothing.
		int size = Math.min(MAX_SIZE - mCache.size(), models.size());
		for (int i = 0; i < size; i++)
		{
			try
			{
				AbstractCardModel model = models.get(i);
				if (model != null)
				{
				    mCache.offer(model);	
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				ExceptionUtils.printStackTrace(e);
			}
		}

	}

	@Override
	public List<AbstractCardModel> take(int maxNum)
	{
		if (maxNum <= 0)
		{
			return Collections.emptyList();
		}
		if (CollectionUtils.isNullOrEmpty(mCache))
		{
			return Collections.emptyList();
		}

		List<AbstractCardModel> result = new ArrayList<AbstractCardModel>(maxNum);

		// Limiting the count to the current size keeps the blocking take() from waiting on an
		// empty queue: with 3 cached and maxNum 10, three models come back.
		int num = Math.min(maxNum, mCache.size());
		while (num > 0)
		{
			try
			{
				AbstractCardModel model = mCache.take();
				if (model != null) {
					result.add(model);
				}
				num--;
			}
			catch (InterruptedException e)
			{
				ExceptionUtils.printStackTrace(e);
				// Interruption stops the loop early and returns whatever was already taken.
				break;
			}
		}

		return result;
	}
}
