/*
 * Binds one timeline entry using only the first item of mBList. Its meta texts fill the time label
 * and three titles, its image is loaded into imageview, and its marks are laid over rootLayout.
 * The public isLastB flag is read on every bind. It hides the connecting line and changes the last
 * padding argument.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 垂直时间轴cardmodel
 */

public class VerticalTimeAxisCardModel extends AbstractCardItem<VerticalTimeAxisCardModel.ViewHolder> {
    /**
     * Read only in bindViewData. When true, lineText is hidden and 8 is passed as the last padding
     * argument instead of -23.
     */
    public boolean isLastB = false;

    public VerticalTimeAxisCardModel(CardStatistics statics, List<_B> bItemList, CardModelHolder cardModelHolder) {
        super(statics, bItemList, cardModelHolder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);

        // With a null or empty list, the texts, image, line and marks are left untouched, but
        // padding and click data below are still applied.
        if (CollectionUtils.valid(mBList)) {
            setMeta(mBList.get(0), resourceToolForPlugin, holder.title1, holder.title2, holder.title3, holder.timeTitle);
            if (holder.imageview != null) {
                // The image URL goes into the view's tag just before loadImage, which receives
                // only the view.
                holder.imageview.setTag(mBList.get(0).img);
                ImageLoader.loadImage(holder.imageview);
            }

            if (isLastB) {
                holder.lineText.setVisibility(View.GONE);
            } else {
                holder.lineText.setVisibility(View.VISIBLE);
            }
            setMarks(this, holder, mBList.get(0), holder.rootLayout, holder.imageview, resourceToolForPlugin, dependence);
        }
        if (isLastB) {
            setPadding(context, holder.mRootView, 5.5f, -23, 15, 8);
        } else {
            setPadding(context, holder.mRootView, 5.5f, -23, 15, -23);
        }
        // Click data index 0 is bound to the whole root view, matching the single item this card
        // shows.
        holder.bindClickData(holder.mRootView, getClickData(0));
    }


    @Override
    public View createView(ViewGroup parentLayout, ResourcesToolForPlugin resourceToolForPlugin) {

        return inflateView(parentLayout, resourceToolForPlugin, "card_vertical_time_axis");
    }

    @Override
    public int getModelType() {
        return 38;
    }

    @Override
    public ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(root, resourceTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {


        /**
         * Each view is looked up by id in the constructor and stays null if the layout has no view
         * with that id.
         */
        TextView timeTitle;
        ImageView imageview;
        TextView title1;
        TextView title2;
        TextView title3;
        TextView lineText;
        RelativeLayout rootLayout;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            timeTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("timeTitle"));
            imageview = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("imageview"));
            title1 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title1"));
            title2 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title2"));
            title3 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title3"));
            lineText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("lineText"));
            rootLayout = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("rootLayout"));
        }
    }
}
