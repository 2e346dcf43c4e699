/*
 * Binds an order card's top banner: an icon, a title with an optional arrow, and a right-hand
 * status text. bindViewData turns the first banner item's click event into EventData and attaches
 * it only for subshow_type 3, to the icon and the title layout. Icon handling applies only to
 * show_type 120, where subshow_type 1 always shows an icon and falls back to a default drawable.
 * The status text comes from the card's kvpairs.status_tip.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class OrderCardHeaderModel extends AbstractCardHeader<OrderCardHeaderModel.ViewHolder> {

    public OrderCardHeaderModel(CardStatistics statistics, CardTopBanner card, CardModelHolder cardModelHolder) {
        super(statistics, card, cardModelHolder);
    }


    @Override
    public void bindViewData(Context context, OrderCardHeaderModel.ViewHolder holder, ResourcesToolForPlugin resourceTool,
                             IDependenceHandler callBack) {
        // Returns when there is no banner or no card, so every branch below can read mTopBanner
        // and theCard directly.
        super.bindViewData(context, holder, resourceTool, callBack);
        if (mTopBanner == null) {
            return;
        }
        Card theCard = mTopBanner.card;
        if (theCard == null) {
            return;
        }
        // eventData stays null when the list is empty or the first item has no click_event; it is
        // used only for subshow_type 3.
        EventData eventData = null;
        if (CollectionUtils.valid(mTopBanner.item_list)) {
            _B item = mTopBanner.item_list.get(0);
            if (item.click_event != null) {
                eventData = new EventData(this, item, item.click_event);
            }
        }
        // The icon is left as it is for any show_type other than 120.
        if (theCard.show_type == 120) {
            // subshow_type 1 always shows an icon that is never clickable: the banner URL when
            // present, otherwise the ic_personal_store_default drawable.
            if (theCard.subshow_type == 1) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setClickable(false);
                if (!TextUtils.isEmpty(mTopBanner.icon)) {
                    // The URL goes in the view's tag because the loader call takes only the view.
                    holder.icon.setTag(mTopBanner.icon);
                    ImageLoader.loadImage(holder.icon);
                } else {
                    holder.icon.setImageResource(resourceTool.getResourceIdForDrawable("ic_personal_store_default"));
                }
            } else {
                // Other subtypes show the icon only when a URL exists and hide it otherwise; only
                // subshow_type 3 makes it clickable.
                if (!TextUtils.isEmpty(mTopBanner.icon)) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setTag(mTopBanner.icon);
                    ImageLoader.loadImage(holder.icon);
                    if (theCard.subshow_type == 3) {
                        holder.bindClickData(holder.icon, eventData);
                    } else {
                        holder.icon.setClickable(false);
                    }
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
            }
        }
        // An empty card_name hides the title and skips the arrow and click setup entirely.
        if (TextUtils.isEmpty(mTopBanner.card_name)) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(mTopBanner.card_name);
            setCardTitleColor(holder.title);
            ///card_top_banner_title_layout
            if (theCard.show_type == 120 && theCard.subshow_type == 3) {
                // For show_type 120 with subshow_type 3, the arrow is shown and the whole title
                // layout carries the click. In every other case the title layout is set
                // non-clickable, and the arrow's visibility is not changed here.
                holder.arrow.setVisibility(View.VISIBLE);
                holder.bindClickData(holder.titleLayout, eventData);
            } else {
                holder.titleLayout.setClickable(false);
            }
        }
        // With no kvpairs, meta is hidden.
        if (theCard.kvpairs != null) {
            // An empty status_tip also hides the meta.
            if (TextUtils.isEmpty(theCard.kvpairs.status_tip)) {
                holder.meta.setVisibility(View.GONE);
            } else {
                holder.meta.setVisibility(View.VISIBLE);
                holder.meta.setText(theCard.kvpairs.status_tip);
            }
        } else {
            holder.meta.setVisibility(View.GONE);
        }
    }

    @Override
    public int getModelType() {
        return 12;
    }


    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourceTool) {
        return new OrderCardHeaderModel.ViewHolder(root, resourceTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView meta;
        public RelativeLayout titleLayout;
        public ImageView arrow;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            icon = (ImageView) findViewById("card_top_banner_icon");
            title = (TextView) findViewById("card_top_banner_title");
            meta = (TextView) findViewById("card_top_banner_right_meta");
            titleLayout = (RelativeLayout) findViewById("card_top_banner_title_layout");
            arrow = (ImageView) findViewById("card_top_banner_arrow");
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_order_header");
    }
}
