/*
 * Shows a horizontally scrolling RecyclerView of _B items and turns a tap on one of them into a
 * card click. bindViewData stores the bound holder and creates a PortraitIMallMoreItemAdapter once
 * per model, passing this model as its StarInfluenceClickListener. It attaches that adapter to the
 * holder's list when the list does not already show it. onStarItemClick, the listener callback,
 * resolves a position against mBList, tags the tapped view with click data and hands it to the
 * stored holder's onClick. A click is dispatched only after at least one bind has stored a holder.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.view.PortraitIMallMoreItemAdapter;
import com.iqiyi.qyplayercardview.view.StarInfluenceClickListener;

import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitIMallMoreItemModel extends AbstractPlayerCardModel<PortraitIMallMoreItemModel.ViewHolder> implements StarInfluenceClickListener {
    /**
     * This is the list passed to the adapter on the first bind, and also the list onStarItemClick
     * reads to resolve a click index.
     */
    private List<_B> mBList;
    /**
     * Holds the most recently bound holder; onStarItemClick routes clicks through it and skips
     * dispatch while it is null.
     */
    private ViewHolder mViewHolder;
    private PortraitIMallMoreItemAdapter mPortraitIMallMoreItemAdapter;
    public PortraitIMallMoreItemModel(CardStatistics cardStatistics, CardModelHolder cardModelHolder, CardMode cardMode,List<_B> blocks) {
        super(cardStatistics, cardModelHolder, cardMode);
        this.mBList = blocks;
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new PortraitIMallMoreItemModel.ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context,final ViewHolder holder, ResourcesToolForPlugin rtPlugin,
                             IDependenceHandler mDependenceHandler) {
        super.bindViewData(context, holder, rtPlugin, mDependenceHandler);
        mViewHolder = holder;
        LinearLayoutManager llm = null;
        // The adapter is built only on the first bind of this model instance, guarded by the adapter field.
        // Later binds reuse the adapter built from mBList at that time.
        if(mPortraitIMallMoreItemAdapter == null) {
            mPortraitIMallMoreItemAdapter = new PortraitIMallMoreItemAdapter(rtPlugin,mBList,this);
        }
        // The list view is set up whenever the bound holder does not yet show this model's adapter.
        if(holder.mRecyclerView.getAdapter() != mPortraitIMallMoreItemAdapter) {
            // A horizontal, non-reversed layout manager makes the items scroll sideways from the
            // start.
            llm = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            holder.mRecyclerView.setLayoutManager(llm);
            holder.mRecyclerView.setAdapter(mPortraitIMallMoreItemAdapter);
            holder.mRecyclerView.setHasFixedSize(true);
        }
        // The show event carries the whole list and is sent on every bind, including rebinds that
        // reuse the existing adapter.
        forwardInnerEvent(LocalEventConstants.Event.PORTRAIT_IMALL_CARD_SHOW, mBList);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_dianshang_more_root, viewGroup, false);
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder{
        public RecyclerView mRecyclerView;
        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            mRecyclerView = rootView.findViewById(R.id.mall_recycleView);
        }

    }

    @Override
    public int getModelType() {
        // Constant model type 300.
        return 300;
    }

    @Override
    public void onStarItemClick(View v,int index) {
        // An index past the end of the list is ignored. For example, index 3 with three items
        // returns without tagging the view or sending any event.
        if (index >= mBList.size()){
            return;
        }
        _B info = mBList.get(index);
        EventData eventData = new EventData(this, info);
        // When the EventData built for this item has no event set, the item's own click_event is
        // used instead.
        if (eventData.event == null) {
            eventData.event = info.click_event;
        }
        // Attach the click data to the item view so the holder's click handler can dispatch it
        v.setTag(AbstractCardModel.ViewHolder.DATA_TAG_RES_ID, eventData);
        // The type tag -1000000 matches the click type the other cards here bind. Setting the
        // extra tag to null clears any value left on this view by an earlier click.
        v.setTag(AbstractCardModel.ViewHolder.TYPE_TAG_RES_ID, Integer.valueOf(-1000000));
        v.setTag(AbstractCardModel.ViewHolder.EXTRA_TAG_RES_ID, null);
        // Both the PORTRAIT_IMALL_CARD_CLICK event and the holder's click dispatch happen only
        // once a holder has been bound.
        if (mViewHolder != null){
            forwardInnerEvent(LocalEventConstants.Event.PORTRAIT_IMALL_CARD_CLICK,info);
            mViewHolder.onClick(v);
        }
    }

}
