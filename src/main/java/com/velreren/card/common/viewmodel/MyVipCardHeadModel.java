/*
 * Binds a card's top banner into a header view. The banner's card name becomes the title, and the
 * first banner item becomes an icon on the right that fires that item's click event. createView
 * inflates the layout, and onCreateViewHolder looks up the title, icon and right-hand container.
 * bindViewData then fills them from mTopBanner after the base class has done its own binding.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.card.common.R;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MyVipCardHeadModel extends AbstractCardHeader<MyVipCardHeadModel.MyVipViewHolder> {
    public MyVipCardHeadModel(CardStatistics cardStatistics, CardTopBanner topBanner, CardModelHolder cardModelHolder) {
        super(cardStatistics, topBanner, cardModelHolder);
    }

    @Override
    public void bindViewData(Context context, MyVipViewHolder viewHolder, final ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);

        // The title is written only when non-empty; otherwise the TextView keeps whatever text it
        // already had.
        String title = mTopBanner.card_name;
        if (!StringUtils.isEmpty(title)) {
            viewHolder.mTitle.setText(title);
        }
        // Hidden first on every bind, so the right layout becomes visible only when the checks
        // below find an image on item 0.
        viewHolder.mRightLayout.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(mTopBanner.item_list)) {
            // Only item 0 is read; any further items in the list are ignored by this header.
            _B iconOperation = mTopBanner.item_list.get(0);
            if (iconOperation != null) {
                if (!StringUtils.isEmpty(iconOperation.img)) {
                    // The right layout is shown only when item 0 has an image. Otherwise it
                    // stays hidden.
                    viewHolder.mRightLayout.setVisibility(View.VISIBLE);
                    // The URL is stored as the icon's tag just before loadImage is handed the
                    // view, which takes no other URL argument.
                    viewHolder.mIcon.setTag(iconOperation.img);
                    ImageLoader.loadImage(viewHolder.mIcon);
                }

                // The click is bound whether or not an image was found, but without an image the
                // layout stays GONE and cannot be tapped.
                if (iconOperation.click_event != null) {
                    EventData data = new EventData(this, iconOperation, iconOperation.click_event);
                    viewHolder.bindClickData(viewHolder.mRightLayout, data);
                }
            }

        }

    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new MyVipViewHolder(rootView, resourcesToolForPlugin);
    }

    @Override
    public int getModelType() {
        // The constant 125 differs from the 124, 126, 10 and 16 returned by the other models here.
        return 125;
    }

    @Override
    public View createView(ViewGroup upperView, ResourcesToolForPlugin resourceTool) {
        // Inflated against the parent for layout params but not attached (attachToRoot false).
        return LayoutInflater.from(upperView.getContext()).inflate(R.layout.card_header_my_vip, upperView, false);
    }

    /**
     * Non-static inner holder, so each instance also holds a reference to its enclosing model.
     */
    class MyVipViewHolder extends AbstractCardModel.ViewHolder {

        TextView mTitle;
        QiyiDraweeView mIcon;
        View mRightLayout;

        MyVipViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
            mTitle = (TextView) itemView.findViewById(R.id.card_top_banner_title);
            mIcon = (QiyiDraweeView) itemView.findViewById(R.id.card_top_banner_operation_icon);
            mRightLayout = itemView.findViewById(R.id.rightLayout);

        }
    }
}
