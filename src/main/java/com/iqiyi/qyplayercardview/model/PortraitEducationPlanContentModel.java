/*
 * Shows a card row made of a horizontal RecyclerView filled by
 * PortraitEducationPlanContentAdapter. The adapter is built from the card model holder, the
 * resource tool, this model and the view holder. onCreateViewHolder sets up a layout manager and
 * adapter for each new holder. bindViewData rebuilds both when the holder's list is not showing
 * this model's adapter, and then refreshes the adapter. The two fields therefore always refer to
 * the most recently wired holder. setModelMarks makes the inherited setMarks callable from outside
 * the class hierarchy, for instance by the adapter, which receives this model.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.view.PortraitEducationPlanContentAdapter;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitEducationPlanContentModel extends AbstractPlayerCardModel<PortraitEducationPlanContentModel.ViewHolder>
        implements IInnerEventListener,IOutterEventListener {

    /**
     * Replaced each time a holder is wired, so it belongs to the last list set up.
     */
    private LinearLayoutManager linearLayoutManager;

    public PortraitEducationPlanContentModel(CardStatistics cardStatistics, CardModelHolder cardModelHolder, CardMode cardMode) {
        super(cardStatistics, cardModelHolder,cardMode);
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder{
        private RecyclerView mRecyclerView;
        public ViewHolder(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
            mRecyclerView = (RecyclerView)v.findViewById(R.id.educationPlan_recycle_view);
        }
    }

    @Override
    public int getModelType() {
        return 250;
    }

    /**
     * Shared by onCreateViewHolder and bindViewData; it is tied to one holder, so this model
     * drives one list at a time.
     */
    private PortraitEducationPlanContentAdapter mAdapter;

    /**
     * 创建viewholder
     */
    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        ViewHolder holder = new ViewHolder(convertView, resourceTool);
        // Horizontal, not reversed: items run left to right.
        linearLayoutManager = new LinearLayoutManager(convertView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        holder.mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is given this holder, so it is bound to this particular list.
        mAdapter = new PortraitEducationPlanContentAdapter(mCardModelHolder, resourceTool, this, holder);
        holder.mRecyclerView.setAdapter(mAdapter);
        return holder;
    }

    /**
     * 创建view
     */
    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_education_plan_content_model,null);
    }

    /**
     * 绑定viewholder
     */
    @Override
    public void bindViewData(Context mContext, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindViewData(mContext, holder, mResourceTool, dependence);
        // Covers a bind that happens before onCreateViewHolder ran on this model, or a bind to a
        // holder whose list does not show this model's adapter; such a holder gets a new adapter.
        if (mAdapter == null || holder.mRecyclerView.getAdapter() != mAdapter) {
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.mRecyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new PortraitEducationPlanContentAdapter(mCardModelHolder, mResourceTool, this, holder);
            holder.mRecyclerView.setAdapter(mAdapter);
        }

        // Runs on every bind, even right after a new adapter was made, so all items are redrawn
        // each time.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object data) {
        // Both event hooks pass events through unchanged.
        return super.onInnerEvent(event, data);
    }

    @Override
    public boolean onOutterEvent(LocalEventConstants.Event event, Object data) {
        return super.onOutterEvent(event, data);
    }

    /**
     * Public wrapper around the inherited setMarks, with the same arguments in the same order.
     */
    public void setModelMarks(_B bObject, Context mContext,
                              RelativeLayout iv_marker_layout,
                              ImageView iv_marker,
                              ResourcesToolForPlugin mResourceTool,
                              IDependenceHandler dependence) {
        setMarks(bObject,mContext,iv_marker_layout,iv_marker,mResourceTool,dependence);
    }
}
