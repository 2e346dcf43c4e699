/*
 * Base class for card models that display a group of _B items. The constructor marks each item as
 * shown, takes the base card from the first item, and then runs init, which builds one EventData
 * per item under key 1 of mEventData. switchData repeats the same marking and event setup for a
 * replacement list and flags the model as changed. onRemove deletes this model's items from the
 * first item's card. The setPoster overloads skip reloading when the view's tag already holds the
 * same image URL.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.tool.Utility;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractCardItem<VH extends org.velreren.basecore.card.view.AbstractCardModel.ViewHolder> extends
		AbstractCardModel<VH> {

	protected List<_B> mBList;
	protected Map<String, _B> mBMap;

	public AbstractCardItem(CardStatistics statistics,
			List<_B> list, CardModelHolder cardRuler) {
		super(statistics, cardRuler);
		mBList = list;

		if (CollectionUtils.isNotEmpty(mBList)) {
			for (_B cardItem : mBList) {
                // Every item is flagged as displayed; switchData does the same for a replacement
                // list.
                cardItem.shown = true;
			}

			if (mBList.get(0) != null) {
			    // A null first entry leaves mBaseCard unset, even if later items have a card.
			    mBaseCard = mBList.get(0).card;
			}
		}

        // init runs last, after mBList and mBaseCard are set, so event setup sees the list.
        init();
	}

	@Override
	protected void initEventData() {
		initClickData();
	}

	@Override
	protected void initEventExtra() {

	}

    protected void init() {
        initEventData();
        initEventExtra();
    }

	@Override
    public void onRemove() {
        if (CollectionUtils.isEmpty(mBList)) {
            return;
        }

        // Only the first item's card is looked up. removeAll then drops from its bItems every
        // element equal to any entry of mBList.
        _B cardItem = mBList.get(0);
        Card card = null;
        if (cardItem != null)
            card = cardItem.card;

        if (card == null || CollectionUtils.isEmpty(card.bItems))
            return;

        card.bItems.removeAll(mBList);
    }

	protected void setMeta(_B cardItem, ResourcesToolForPlugin rt,
			TextView... textViews) {
        CardMetaTools.setMeta(cardItem, rt, textViews);
	}

	protected void setMeta(_B cardItem, ResourcesToolForPlugin rt,
			int visibility, TextView... textViews) {
		// With no item, each non-null view just receives the given visibility, and meta binding is
		// skipped.
		if (cardItem == null) {
			if(textViews != null) {
				for (TextView textView: textViews) {
					if(textView != null) {
						textView.setVisibility(visibility);
					}
				}
			}
			return;
		}
        bindMetas(rt, cardItem.meta, visibility, textViews);
	}

    /**
     * 通用字符串最大行数处理.
     * @param textView 需要设置最大限制行数的Textview
     * @param maxLine 最大行数
     */
    public void setMaxLine(TextView textView, int maxLine) {
        Utility.setTextViewMaxLine(textView, maxLine);
    }

	protected void setPoster(_B cardItem, ImageView imageView) {
		String url = "";
		if (cardItem != null && cardItem.img != null) {
			url = cardItem.img;
		}

        String tag = String.valueOf(imageView.getTag());
        // The tag holds the URL last requested for this view. A match returns early, with no reset
        // and no new load. A view with no tag yields "null" through String.valueOf, so it never
        // matches.
        if (url.equals(tag))
            return;

		imageView.setTag(url);
		// The old bitmap is cleared before loading so a recycled view does not keep showing the
		// previous poster. The placeholder overload skips this step and passes the placeholder
		// resource to the loader instead.
		imageView.setImageBitmap(null);
		ImageLoader.loadImage(imageView);
	}

	protected void setPoster(_B cardItem, ImageView imageView,
			int placeHolderResourceId) {
		String url = "";
		if (cardItem != null && cardItem.img != null) {
			url = cardItem.img;
		}

        if (url.equals(String.valueOf(imageView.getTag()))) {
            return;
        }

		imageView.setTag(url);
		ImageLoader.loadImage(imageView, placeHolderResourceId);
	}

	public List<_B> getBList() {
		return mBList;
	}
	
	protected void initClickData() {
		if (CollectionUtils.isEmpty(mBList)) {
			return;
		}

		int size = mBList.size();
        EventData eventData = null;
        List<EventData> datas = new ArrayList<EventData>();
		for (int i = 0; i < size; i++) {
            eventData = new EventData(this, mBList.get(i));
            eventData.setCardStatistics(mStatistics);
			datas.add(eventData);
		}

        if (mEventData == null) {
            // The initial capacity is 1 because only key 1 is used here.
            mEventData = new HashMap<Integer, List<EventData>>(1);
        }

        mEventData.put(1, datas);
	}

	@Override
	public void bindViewData(Context context, VH holder,
            ResourcesToolForPlugin resourceTool, IDependenceHandler rta) {
		super.bindViewData(context, holder, resourceTool, rta);
	}

    /**
     * The list must be non-null, since the loop iterates over it directly. mBaseCard is not
     * recomputed from the new items.
     */
    public void switchData(List<_B> cardItemList) {
        mBList = cardItemList;

        for (_B item : cardItemList) {
            item.shown = true;
        }

        init();
        // The changed flag is set only after events have been rebuilt for the new list.
        setIsModelDataChanged(true);
    }

    @Override
    public Card getCard() {
        // This returns the holder's card rather than mBaseCard derived from the items, and null
        // when there is no holder.
        return mCardModelHolder != null ? mCardModelHolder.mCard : null;
    }
}
