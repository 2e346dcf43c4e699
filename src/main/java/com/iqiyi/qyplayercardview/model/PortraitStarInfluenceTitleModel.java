/*
 * Binds the title banner of a star-influence card from the CardTopBanner held by the superclass.
 * card_name sets the title and hides it while still reserving its space, and subname fills the
 * subtitle. The click_event text of the first banner item decides whether the operation label and
 * its arrow appear. When that item exists, both views get the same click data and a title-click
 * local event. Without a banner or an item, no click is bound.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitStarInfluenceTitleModel extends AbstractPlayerTitleModel<PortraitStarInfluenceTitleModel.ViewHolder> {

    private static final String TAG = "PortraitStarInfluenceTitleModel";

    public PortraitStarInfluenceTitleModel(CardStatistics cardStatistics, CardTopBanner cardTopBanner, CardModelHolder cardModelHolder) {
        super(cardStatistics, cardTopBanner, cardModelHolder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        // The superclass bind has already run by this point, so returning here only skips the
        // banner-specific fields.
        if(mTopBanner == null) {
            return;
        }
        String title = mTopBanner.card_name;
        if (viewHolder.mTitle != null) {
            if (!StringUtils.isEmptyStr(title)) {
                viewHolder.mTitle.setText(title);
                viewHolder.mTitle.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the title's space in the layout, unlike the GONE used for the
                // operation views below.
                viewHolder.mTitle.setVisibility(View.INVISIBLE);
            }
        }

        title = mTopBanner.subname;
        if(viewHolder.subTitle != null){
            // The subtitle is set with no emptiness check, so a null or empty subname clears any
            // earlier subtitle.
            viewHolder.subTitle.setText(title);
        }

        // Only the first banner item counts. A null or empty item_list is treated the same as
        // having no item.
        _B item = (mTopBanner.item_list == null || mTopBanner.item_list.isEmpty()) ? null : mTopBanner.item_list.get(0);
        if (item == null) {
            if (viewHolder.mOperation != null) {
                viewHolder.mOperation.setVisibility(View.GONE);
                viewHolder.arrow.setVisibility(View.GONE);
            }
            // Returning here skips the click binding, so a banner without items has no tappable
            // operation.
            return;
        }
        // A missing click_event and empty text both lead to the same result: the operation and the
        // arrow are hidden.
        title = item.click_event != null ? item.click_event.txt : null;
        if (viewHolder.mOperation != null) {
            if (StringUtils.isEmptyStr(title)) {
                viewHolder.mOperation.setVisibility(View.GONE);
                viewHolder.arrow.setVisibility(View.GONE);
            } else {
                viewHolder.mOperation.setText(title);
                viewHolder.mOperation.setVisibility(View.VISIBLE);
                viewHolder.arrow.setVisibility(View.VISIBLE);
            }
        }
        // The operation text and the arrow get the same EventData, so tapping either one produces
        // an identical click.
        EventData data = new EventData(this, item);
        viewHolder.bindOutterLocalEvent(data, LocalEventConstants.Event.PORTRAIT_INFLUENCE_TITLE_CLICK, item);
        viewHolder.bindClickData(viewHolder.mOperation, data, - 1000000);
        viewHolder.bindClickData(viewHolder.arrow,data,- 1000000);
    }


    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_star_influence_model, viewGroup, false);
    }

    @Override
    public int getModelType() {
        // This type id has to differ from the footer's 294 and the single-item row's 296.
        return 293;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    /**
     * The holder extends the card model's ViewHolder, even though this model extends the title
     * model base.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        ImageView mIcon;
        TextView mTitle;
        TextView mOperation;
        TextView arrow;
        TextView subTitle;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            this.arrow = (TextView) view.findViewById(R.id.arrow);
            this.mIcon = (ImageView) view.findViewById(R.id.card_top_banner_icon);
            this.mTitle = (TextView) view.findViewById(R.id.card_top_banner_title);
            this.mOperation = (TextView) view.findViewById(R.id.card_top_banner_operation);
            this.subTitle = (TextView) view.findViewById(R.id.sub_title);
        }
    }
}
