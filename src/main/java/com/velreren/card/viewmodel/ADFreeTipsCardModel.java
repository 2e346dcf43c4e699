/*
 * A card item that shows a description and an extra description from the first entry of mBList and
 * makes the whole card clickable. createView inflates the layout, onCreateViewHolder looks up the
 * two text views, and bindViewData fills them and binds the click. getModelType returns a fixed
 * number for the card kind.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.card.R;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ADFreeTipsCardModel extends AbstractCardItem<ADFreeTipsCardModel.ViewHolder> {

	public ADFreeTipsCardModel(CardStatistics statistics, List<_B> eventList, CardModelHolder holder) {
        super(statistics, eventList, holder);
    }

    @Override
    public int getModelType() {
        return 340;
    }


    @Override
    public View createView(final ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // Inflated with no parent, so the root element's layout attributes are not turned into
        // layout params here.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_free_tips, null, false);
    }

    @Override
    public ADFreeTipsCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        return new ADFreeTipsCardModel.ViewHolder(itemView, resourceTool);
    }

	/**
	 * Adds nothing to the parent's behavior.
	 */
	@Override
	protected void setCardBackground(Context context, ADFreeTipsCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence){
		super.setCardBackground(context, holder, resourceTool, dependence);
	}


    @Override
    public void bindViewData(Context context, ADFreeTipsCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence){
        super.bindViewData(context, holder, resourceTool, dependence);
	    // With no items, the view keeps whatever the base binding left and no click is bound.
	    if (CollectionUtils.isNullOrEmpty(mBList)) {
		    return;
	    }

	    // Only the first item is read; any further items are ignored.
	    _B item = mBList.get(0);
	    setMeta(item, resourceTool, holder.mMeta, holder.mSubMeta);
	    // Click data 0 goes on the root view, so a tap anywhere on the card fires it.
	    holder.bindClickData(holder.mRootView, getClickData(0));
    }

    /**
     * Holds the two text views found by resource ID in the inflated layout.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder{
        TextView mMeta;
	    TextView mSubMeta;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
	        mMeta = (TextView) mRootView.findViewById(R.id.tips_description);
	        mSubMeta = (TextView) mRootView.findViewById(R.id.tips_extra_description);
        }
    }
}
