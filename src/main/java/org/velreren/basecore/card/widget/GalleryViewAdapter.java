/*
 * Supplies ViewPager pages, one for each card model in the list passed to setData. For each page,
 * the model creates the view and its view holder, and then binds data to that holder. Before
 * binding, initViewHolder copies the parent card's adapter wiring into the page holder: broadcast
 * receivers, dependence, handlers and listener factories. The resource tool and dependence handler
 * are read each time a page is instantiated, so they should be set before the pager asks for
 * pages. The key object for each page is its View, which isViewFromObject compares by identity and
 * destroyItem removes from the container.
 */
package org.velreren.basecore.card.widget;

import android.content.IntentFilter;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class GalleryViewAdapter extends PagerAdapter {

    protected List<AbstractCardModel> mSource;

    /**
     * This is the holder of the card that hosts the pager. Its card adapter is the source of every
     * page holder's wiring.
     */
    protected AbstractCardModel.ViewHolder mParentViewHolder;

    protected ResourcesToolForPlugin mResourceTool;

    protected IDependenceHandler mDependence;

    public GalleryViewAdapter(AbstractCardModel.ViewHolder parentHolder) {
        mParentViewHolder = parentHolder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // A list that was never set counts as zero pages.
        return (mSource == null) ? 0 : mSource.size();
    }

    /**
     * Does nothing if either holder is null or the parent has no card adapter. Receivers are
     * registered only when the adapter has a broadcast manager, and the local and system filter
     * sets are checked for null separately. So a holder may get local receivers, system receivers,
     * both or neither.
     */
    protected final void initViewHolder(AbstractCardModel.ViewHolder holder, AbstractCardModel.ViewHolder parentHolder) {
        if (parentHolder != null && holder != null) {
            ICardAdapter cardAdapter = parentHolder.getCardAdapter();
            if (cardAdapter != null) {
                holder.setCardAdapter(cardAdapter);
                if (cardAdapter.getCardBroadcastManager() != null) {
                    IntentFilter[] filters = holder.createLocalBroadcastFilters();
                    if (filters != null) {
                        cardAdapter.getCardBroadcastManager().registerLocalReceiver(holder, filters);
                    }
                    filters = holder.createSystemBroadcastFilters();
                    if (filters != null) {
                        cardAdapter.getCardBroadcastManager().registerSystemReceiver(holder, filters);
                    }
                }
                if (cardAdapter.getCardDependence() != null) {
                    holder.setDependence(cardAdapter.getCardDependence());
                }
                // The UI and worker handlers and both listener factories are copied as the adapter
                // returns them, with no null check of their own.
                holder.setHandler(cardAdapter.getUIHandler(),cardAdapter.getWorkerHandler());
                holder.setCustomEventListenerFetcher(cardAdapter
                        .getCustomListenerFactory());
                holder.setDefaultEventListenerFetcher(cardAdapter
                        .getDefaultListenerFactory());
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AbstractCardModel model = mSource.get(position);
        View view = model.createView(container,mResourceTool);
        container.addView(view);
        if (view != null) {
            AbstractCardModel.ViewHolder viewHolder = model.onCreateViewHolder(view,mResourceTool);
            if (viewHolder != null) {
                // Storing the holder as the view's tag lets code that has only the page view get
                // back to its holder.
                view.setTag(viewHolder);
                // The holder is wired before binding, so bindViewData can already use the
                // handlers, listener factories and dependence.
                initViewHolder(viewHolder, mParentViewHolder);
                model.bindViewData(container.getContext(), viewHolder,
                        mResourceTool, mDependence);
            }
        }
        // The page view itself serves as the page key, which matches the identity check in
        // isViewFromObject.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setData(List<AbstractCardModel> data) {
        mSource = data;
    }

    public void setDependenceHandler(IDependenceHandler data) {
        mDependence = data;
    }

    public void setResourcesTool(ResourcesToolForPlugin resTool) {
        mResourceTool = resTool;
    }
}
