/*
 * Binds a top-list header that, after the base setOperation, may replace the operation text with
 * an image icon pinned to the right. If the first banner item is missing, has meta, or has no
 * image, the right-alignment rule is cleared and the base layout stays. Otherwise the text and
 * mark are hidden, the icon is shown and aligned right, and the image is loaded in one of two
 * ways. Without an "icon_type" value it loads straight into the icon. With one, a callback first
 * resizes the icon from "icon_type" and "icon_size", then sets the bitmap, and hides the icon on
 * error.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PaopaoToplistCardHeadModel extends HeaderCardModel {

    public PaopaoToplistCardHeadModel(CardStatistics cardStatistics, CardTopBanner topBanner, CardModelHolder cardModelHolder) {
        super(cardStatistics, topBanner, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 10;
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        // Adds nothing to the base binding; the icon handling lives in setOperation.
        super.bindViewData(context, viewHolder, resourceTool, dependence);

    }

    @Override
    protected void setOperation(final Context context, final ViewHolder viewHolder) {
        super.setOperation(context, viewHolder);
        // The existing params object is edited in place by the addRule calls below.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mOperationIcon.getLayoutParams();
        if (!CollectionUtils.isNullOrEmpty(mTopBanner.item_list)) {
            _B operation = mTopBanner.item_list.get(0);
            // An item with meta is treated as text, e.g. meta present and img set still falls back
            // to the base layout.
            if (operation == null || !CollectionUtils.isNullOrEmpty(operation.meta) || CardTextUtils.isNullOrEmpty(operation.img)) {
                // An anchor of 0 turns the right-align rule off.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                return;
            }
            viewHolder.mOperationMark.setVisibility(View.GONE);
            viewHolder.mOperation.setVisibility(View.GONE);
            viewHolder.mOperationIcon.setVisibility(View.VISIBLE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            String icon_type = null;
            String icon_size = null;
            if (operation.other != null) {
                icon_type = operation.other.get("icon_type");
                icon_size = operation.other.get("icon_size");
            }
            // Without an icon type the icon keeps its layout size and is loaded through its tag.
            if (CardTextUtils.isNullOrEmpty(icon_type)) {
                viewHolder.mOperationIcon.setTag(operation.img);
                ImageLoader.loadImage(viewHolder.mOperationIcon);
                return;
            }
            // Final copies let the anonymous listener use the values read from operation.other.
            final String iconType = icon_type;
            final String iconSize = icon_size;
            ImageLoader.loadImage(context, operation.img, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap response, String url) {
                    // Resizing happens before the bitmap is set, using the icon's current layout
                    // params.
                    reSizeIcon(context, viewHolder.mOperationIcon.getLayoutParams(), iconType, iconSize);
                    viewHolder.mOperationIcon.setImageBitmap(response);
                }

                @Override
                public void onErrorResponse(int httpCode) {
                    // The text and mark were already hidden above, so a failed load leaves this
                    // slot empty.
                    viewHolder.mOperationIcon.setVisibility(View.GONE);
                }
            }, true);
        } else {
            // No items at all: the right-align rule is turned off as in the fallback case above.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
    }

    @Override
    public View createView(ViewGroup parentView, ResourcesToolForPlugin resourceTool) {
        // Inflates the layout by resource name through the base helper.
        return inflateView(parentView, resourceTool, "paopao_card_header");
    }

}
