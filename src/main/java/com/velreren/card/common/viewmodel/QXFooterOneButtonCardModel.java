/*
 * Binds a one-button footer from the bottom banner's first item. The button text comes from the
 * item's first meta, or else from its click event's txt. The root view is bound to
 * getClickData(0). Either the item's image is loaded into the arrow image with the text's
 * drawables cleared, or the arrow image is hidden and the "icon_more_qx" drawable is placed right
 * of the text. The holder's views are found by resource name in field initializers.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class QXFooterOneButtonCardModel extends AbstractCardFooter<QXFooterOneButtonCardModel.ViewHolder> {
    public QXFooterOneButtonCardModel(CardStatistics cardStatistics, CardBottomBanner bottomBanner, CardModelHolder cardModelHolder) {
        super(cardStatistics, bottomBanner, cardModelHolder);
    }

    @Override
    public void bindViewData(Context context, QXFooterOneButtonCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        // Without a bottom banner nothing beyond the base binding is done.
        if (mBottomBanner == null) {
            return;
        }

        List<_B> itemList = mBottomBanner.item_list;
        // An empty or null item list leaves text, click binding and arrow all as they were.
        if (CollectionUtils.equalOrMoreThanSize(itemList, 1)) {
            _B cardItemModel = itemList.get(0);
            EVENT click_event = cardItemModel.click_event;

            // The first meta wins when its text is non-empty; else the event's txt; with neither,
            // the button text is left unchanged.
            if (CollectionUtils.valid(cardItemModel.meta) && !TextUtils.isEmpty(cardItemModel.meta.get(0).text)) {

                bindMeta(resourceTool, viewHolder.mButtonText, cardItemModel.meta.get(0));

            } else if (click_event != null && !TextUtils.isEmpty(click_event.txt)) {

                viewHolder.mButtonText.setText(click_event.txt);

            }

            // Index 0 matches the item whose text and image are shown.
            EventData data = getClickData(0);
            viewHolder.bindClickData(viewHolder.mButton, data);

            //优先取图片
            if (!StringUtils.isEmpty(mBottomBanner.item_list.get(0).img)) {
                // Drawables are cleared so only the loaded image serves as the arrow, never both.
                viewHolder.mButtonText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                viewHolder.arrowimg.setTag(mBottomBanner.item_list.get(0).img);
                ImageLoader.loadImage(viewHolder.arrowimg);
                viewHolder.arrowimg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.arrowimg.setVisibility(View.GONE);
                // The int overload takes left, top, right, bottom, so the named drawable goes on
                // the right.
                viewHolder.mButtonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceTool.getResourceIdForDrawable("icon_more_qx"), 0);
            }
        }
    }

    @Override
    public int getModelType() {
        // The constant 16 differs from the 124, 125, 126 and 10 used by the other models here.
        return 16;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(rootView, resourcesToolForPlugin);
    }

    @Override
    public View createView(ViewGroup upperView, ResourcesToolForPlugin resourceTool) {
        return inflateView(upperView, resourceTool, "card_footer_one_button_qx");
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Field initializers run after the superclass constructor returns, so mRootView and
         * findViewById already refer to itemView here.
         */
        private View mButton = mRootView;
        private TextView mButtonText = (TextView) findViewById("card_footer_button");
        private ImageView arrowimg = (ImageView) findViewById("card_footer_arrowimg");

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
        }
    }
}
