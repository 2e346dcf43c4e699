/*
 * Keeps a local linked-list cache of card view model holders on top of the base card adapter
 * internals, and passes list changes to a portrait detail panel recycler adapter through a handler
 * on the main looper. addPlayerCards only posts a message, so it returns at once and the recycler
 * adapter applies the cards later on the UI thread. Lookups read the cache, and removeCard drops a
 * holder from the cache only after the base class confirms the removal.
 */
package com.iqiyi.qyplayercardview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.qyplayercardview.block.blockmodel.CustomADModelHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.CardItem;
import org.velreren.basecard.common.viewmodel.IViewModelHolder;
import org.velreren.basecard.v3.adapter.CardAdapterInternal;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class PlayerAdapterDetailPanelInternal extends CardAdapterInternal {

    /** 卡片缓存 */
    protected LinkedList<IViewModelHolder> viewModelHolders;

    /**
     * Bound to the main looper in the constructor; addPlayerCards posts its changes through it.
     */
    private NotifyDataHandler mNotifyDataHandler;

    public PlayerAdapterDetailPanelInternal(Context context, ICardHelper mCardHelper, PortraitV3DetailPanelRecyclerAdapter recyclerAdapter) {
        super(context, recyclerAdapter, mCardHelper);
        mNotifyDataHandler = new NotifyDataHandler(recyclerAdapter);
        viewModelHolders = new LinkedList<IViewModelHolder>();
    }

    /**
     * Reads the card from the two holder types that carry one. Any other holder gives a new empty
     * Card, so callers never get null and a name lookup just fails to match it.
     */
    protected Card extractCard(IViewModelHolder viewModelHolder) {
        if (viewModelHolder instanceof CardModelHolder) {
            return ((CardModelHolder) viewModelHolder).getCard();
        }

        if (viewModelHolder instanceof CustomADModelHolder) {
            return ((CustomADModelHolder) viewModelHolder).getCard();
        }
        return new Card();
    }

    public void addPlayerCards(List<? extends IViewModelHolder> cardModelHolderList, int ignored) {
        // Message 8 carries the list as obj. The index goes into arg1, but the handler never reads
        // it and inserts each holder in list order. The handler walks the list later on the main
        // thread, so it must be non-null and unchanged until then.
        mNotifyDataHandler.obtainMessage(8, ignored, 0, cardModelHolderList).sendToTarget();
    }

    public int findCardIndexWithInternalName(String internalName) {
        // An empty cache or empty name returns -1 without scanning. Otherwise the first holder
        // whose card alias_name matches wins: for aliases [a, b, b] and name b the result is 1.
        if (CollectionUtils.valid(viewModelHolders) && !TextUtils.isEmpty(internalName)) {
            for (int i = 0, len = viewModelHolders.size(); i < len; i++) {
                IViewModelHolder viewModelHolder = viewModelHolders.get(i);
                if (viewModelHolder != null && viewModelHolder.getCard() != null) {
                    final Card temp = extractCard(viewModelHolder);
                    if (internalName.equals(temp.alias_name)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public List<IViewModelHolder> getCardModelHolderList() {
        if (CollectionUtils.valid(viewModelHolders)) {
            // Builds a new ArrayList, and the instanceof check drops null entries, so [h1, null,
            // h2] gives [h1, h2]. An empty cache returns null, not an empty list.
            List<IViewModelHolder> cardModelHolderList = new ArrayList<>();
            for (IViewModelHolder viewModelHolder : viewModelHolders) {
                if (viewModelHolder instanceof IViewModelHolder) {
                    cardModelHolderList.add(viewModelHolder);
                }
            }
            return cardModelHolderList;
        }
        return null;
    }

    public List<IViewModelHolder> getViewModelHolderList() {
        // Returns the live cache, not a copy, so any change a caller makes alters it directly.
        return this.viewModelHolders;
    }

    @Override
    protected boolean removeByPosition(int pos, boolean isHot) {
        return false;
    }

    @Override
    public boolean removeCard(CardItem targetViewModelHolders) {
        boolean result = super.removeCard(targetViewModelHolders);
        // Touches the cache only when the base class reports success, which keeps it in step with
        // the adapter.
        if (result && targetViewModelHolders != null && CollectionUtils.valid(viewModelHolders)) {
            viewModelHolders.remove(targetViewModelHolders);
        }

        return result;
    }

    /** 在主线程上把卡片变更分发给适配器 */
    private static class NotifyDataHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep the adapter alive; once it is collected,
         * messages are dropped.
         */
        private WeakReference<PortraitV3DetailPanelRecyclerAdapter> mAdapterWeakReference;

        public NotifyDataHandler(PortraitV3DetailPanelRecyclerAdapter adapter) {
            super(Looper.getMainLooper());
            mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            PortraitV3DetailPanelRecyclerAdapter recyclerAdapter = mAdapterWeakReference.get();
            if (recyclerAdapter == null) {
                return;
            }
            // Codes 1 to 4 add or remove the footer and header views, 6 and 10 insert one holder
            // with sorting, 8 inserts a list, 7 updates, 9 removes one holder and 11 clears all
            // cards; any other code is ignored.
            switch (msg.what) {
                case 1: {
                    recyclerAdapter.addFooterView((View) msg.obj);
                    break;
                }
                case 2: {
                    recyclerAdapter.removeFooterView();
                    break;
                }
                case 3: {
                    recyclerAdapter.addHeaderView((View) msg.obj);
                    break;
                }
                case 4: {
                    recyclerAdapter.removeHeaderView();
                    break;
                }
                case 6: {
                    recyclerAdapter.addPlayerCardWithSortImpl((IViewModelHolder) msg.obj);
                    break;
                }
                case 8: {
                    List<IViewModelHolder> cardModelList = (List<IViewModelHolder>) msg.obj;
                    for (IViewModelHolder viewModelHolder : cardModelList) {
                        recyclerAdapter.addPlayerCardWithSortImpl(viewModelHolder);
                    }
                    break;
                }
                case 10: {
                    recyclerAdapter.addPlayerCardWithSortImpl((IViewModelHolder)msg.obj);
                    break;
                }
                case 7: {
                    recyclerAdapter.updateCard((IViewModelHolder) msg.obj);
                    break;
                }
                case 9: {
                    recyclerAdapter.removeCardHolder((IViewModelHolder) msg.obj);
                    break;
                }
                case 11: {
                    recyclerAdapter.removeAllCardsImpl();
                    break;
                }
                default:
                    break;
            }
        }
    }


}
