/*
 * Base class for card models that host a horizontal RecyclerView of sub-cards. The constructor
 * asks the subclass for a builder factory, then uses it to pick a builder by the card's show_type,
 * subshow_type and card mode. That builder supplies the parent model type and builds one
 * CardModelHolder from the sub-item source. During binding, the view holder lazily creates a
 * nested RecyclerViewCardAdapter from the outer adapter's settings and hands it the sub-card
 * holders. onRemove picks the card list that matches the first sub-item's type and removes the
 * sub-items from it.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.adapter.RecyclerViewCardAdapter;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.item.FilterLeafGroup;
import org.velreren.basecore.card.model.item.PropItem;
import org.velreren.basecore.card.model.item.Sort;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.ISubCardBuilder;
import org.velreren.basecore.card.tool.ISubCardBuilderFactory;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractCardItemScroll<VH extends org.velreren.basecore.card.view.AbstractCardItemScroll.ViewHolder>
        extends AbstractCardModel<VH> {

    private static final String TAG = "AbstractCardItemScroll";

    /**
     * The builder sets this value. It stays 0 when no factory or builder is available, and
     * getModelType returns it outside pad mode.
     */
    protected int mCardModelType;
    protected Card mCard;
    protected List<_ITEM> mSubItemSource;
    /**
     * Each initSubItems call appends at most one holder, so calling it again adds another holder
     * instead of replacing the first.
     */
    protected List<CardModelHolder> mSubCardHolder = new ArrayList<CardModelHolder>();
    protected ISubCardBuilderFactory mSubCardBuilderFactory;

    public AbstractCardItemScroll(CardStatistics statistics,
            Card card, List<_ITEM> subItemSource, CardModelHolder cardRuler) {
        super(statistics, cardRuler);
        mCard = card;
        mBaseCard = mCard;
        mSubItemSource = subItemSource;
        // This is called from the constructor before subclass fields are initialized, so the
        // implementation must not rely on them.
        mSubCardBuilderFactory = initSubCardBuilderFactory();
        initSubItems();
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    protected abstract ISubCardBuilderFactory initSubCardBuilderFactory();

    protected void initSubItems() {
        if (mSubCardBuilderFactory != null && mCard != null) {
            // With no holder, CardMode.DEFAULT() is used for both lookup and build.
            ISubCardBuilder build = mSubCardBuilderFactory.getBuilder(
                    mCard.show_type, mCard.subshow_type,
                    mCardModelHolder != null ? mCardModelHolder.getCardMode() : CardMode.DEFAULT());
            if (build != null) {
                mCardModelType = build.getParentCardModelType();

                CardModelHolder cm = build.build(mCard, mSubItemSource,
                        mCardModelHolder != null ? mCardModelHolder.getCardMode() : CardMode.DEFAULT());

                mSubCardHolder.add(cm);
            }
        }
    }

    @Override
    public int getModelType() {
        // In pad mode, getPadModeType is used instead of the builder's type.
        if (org.velreren.context.utils.PadModeUtils.isPadMode()) {
            return getPadModeType();
        } else {
            return mCardModelType;
        }
    }

    @Override
    public void bindViewData(Context context, VH holder,
            ResourcesToolForPlugin rt, IDependenceHandler rta) {
        super.bindViewData(context, holder, rt, rta);

        if (mCard != null && mCard.show_type == 100) {
            if (mCard.subshow_type == 33) {
            } else if (mCard.subshow_type == 35) {
            }
        }

        if (CollectionUtils.isNotEmpty(mSubCardHolder)) {
            // The nested adapter is created once per view holder and reused on later binds. Only
            // its data is replaced.
            if (holder.cardAdapter == null) {
                holder.initAdapter();
                holder.listView.setAdapter(holder.cardAdapter);
            }

            holder.cardAdapter.setCardData(mSubCardHolder, false);
            // A change is signalled on every bind, even when the same holder list is passed again.
            holder.cardAdapter.notifyDataChanged();
        }

    }

    @Override
    public void onRemove() {
        if (CollectionUtils.isEmpty(mSubItemSource)) {
            return;
        }

        _ITEM _item = mSubItemSource.get(0);
        Card card = null;
        if (_item != null)
            card = _item.card;

        if (card == null)
            return;

        // The list is declared as a raw List because the element type depends on the sub-item
        // class. It stays null for classes not matched below and is handed to remove as is.
        List cardItem = null;

        // Only the first item's class chooses the target list. For example, a source starting with
        // a _B removes all entries from card.bItems, whatever the later items are.
        if (_item instanceof _B) {
            cardItem = card.bItems;
        } else if (_item instanceof _AD) {
            cardItem = card.adItems;
        } else if (_item instanceof User) {
            cardItem = card.userItems;
        } else if (_item instanceof CommentInfo) {
            cardItem = card.commentItems;
        } else if (_item instanceof Sort) {
            cardItem = card.sortItems;
        } else if (_item instanceof FilterLeafGroup) {
            cardItem = card.filterItems;
        } else if (_item instanceof PropItem) {
            cardItem = card.propItemList;
        }

        remove(cardItem);
    }

    /**
     * remove item
     */
    private void remove(List<? extends _ITEM> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        try {
            // removeAll can throw on a fixed-size or unmodifiable list, or when the list is
            // modified during iteration elsewhere. In those cases the error is logged and no
            // removal is done.
            list.removeAll(mSubItemSource);
        } catch (UnsupportedOperationException | ConcurrentModificationException e) {
            CardLog.e(TAG, e);
        }
    }

    public static abstract class ViewHolder extends
            org.velreren.basecore.card.view.AbstractCardModel.ViewHolder {

        public RecyclerView listView;
        public RecyclerViewCardAdapter cardAdapter;

        public ViewHolder(View v, ResourcesToolForPlugin rtp) {
            super(v, rtp);

            if (mRootView != null) {
                // The view id is resolved from the subclass's name through the plugin resource
                // tool. A missing view leaves listView null and skips layout setup.
                listView = (RecyclerView) mRootView.findViewById(rtp
                        .getResourceIdForID(getListViewId()));

                if (listView != null) {
                    initListView();
                }
            }
        }

        protected abstract String getListViewId();

        protected void initListView() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    ContextUtils.getOriginalContext(mRootView.getContext()));
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // A horizontal LinearLayoutManager lays the sub-cards out in a single scrolling row.
            listView.setLayoutManager(layoutManager);
        }

        protected void initAdapter() {
            // This does nothing if the adapter already exists, or if there is no outer adapter to
            // copy listener factories and card mode from.
            if (cardAdapter != null || mAdapter == null) {
                return;
            }

            cardAdapter = new RecyclerViewCardAdapter(
                    ContextUtils.getOriginalContext(mRootView.getContext()),
                    mAdapter.getDefaultListenerFactory(), mDependence);
            // The nested adapter inherits the outer adapter's card mode and, when present, its
            // custom listener factory.
            cardAdapter.setCardMode(mAdapter.getCardMode());
            if (mAdapter.getCustomListenerFactory() != null) {
                cardAdapter
                        .setCustomListenerFactory(mAdapter.getCustomListenerFactory());
            }

        }

    }

}
