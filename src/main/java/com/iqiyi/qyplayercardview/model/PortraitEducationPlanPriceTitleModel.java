/*
 * Shows a header row holding only the top banner's card name. A null name is shown as an empty
 * string, a null banner ends the bind early, and no click handling is bound.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitEducationPlanPriceTitleModel extends AbstractPlayerTitleModel<PortraitEducationPlanPriceTitleModel.ViewHolder> {

    @Override
    public int getModelType() {
        // Type id 248, next to the price (249) and content (250) models.
        return 248;
    }

    public PortraitEducationPlanPriceTitleModel (CardStatistics cardStatistics, CardTopBanner topBanner,
                                                 CardModelHolder holder) {
        super(cardStatistics, topBanner, holder);
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder{
        public TextView title;

        ViewHolder(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
            title = (TextView) v.findViewById(R.id.title1);

        }
    }

    /**
     * 创建viewholder
     */
    @Override
    public PortraitEducationPlanPriceTitleModel.ViewHolder
    onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new PortraitEducationPlanPriceTitleModel.ViewHolder(convertView, resourceTool);
    }

    /**
     * 创建view
     */
    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        // Null root: only parent's Context is used, and no layout params come from parent.
        return LayoutInflater.from(parent.getContext()).
                inflate(R.layout.player_portrait_education_plan_price_title_model,null);
    }

    @Override
    public void bindViewData(Context mContext, PortraitEducationPlanPriceTitleModel.ViewHolder holder,
                             ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindViewData(mContext, holder, mResourceTool, dependence);

        // A null banner leaves the title with whatever text it had before.
        if (mTopBanner == null) {
            return;
        }

        // A null card name is shown as an empty string.
        String titleText = mTopBanner.card_name != null ? mTopBanner.card_name : "";
        holder.title.setText(titleText);
    }
}
