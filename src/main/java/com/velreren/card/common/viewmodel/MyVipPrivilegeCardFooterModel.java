/*
 * Binds a footer for a card's bottom banner that shows the text of one of two items and an arrow
 * icon, chosen by a fold state exposed through IState. initEventData builds one click EventData
 * from item 0. bindViewData binds that event to the whole container with type 137. It then shows
 * item 1 with "icon_fold_vip" when the state is 1, or item 0 with "icon_spread_vip" when it is 0.
 * Nothing in this class changes the state except setState, so whoever calls setState must rebind
 * to see the new look. mCard is taken from the banner in the constructor, and binding stops early
 * if the banner or card is null.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.common.R;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.IState;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MyVipPrivilegeCardFooterModel extends AbstractCardFooter<MyVipPrivilegeCardFooterModel.ViewHolder> implements IState {

    /**
     * Stays null when the banner is null or carries no card, which makes bindViewData skip all
     * binding.
     */
    protected Card mCard;

    public MyVipPrivilegeCardFooterModel(CardStatistics cardStatistics, CardBottomBanner bottomBanner, CardModelHolder cardModelHolder) {
        super(cardStatistics, bottomBanner, cardModelHolder);
        if (mBottomBanner != null)
            mCard = mBottomBanner.card;
    }

    /**
     * Starts at 0; any value other than 0 or 1 leaves the meta text and icon as they were on the
     * last bind.
     */
    private int foldState = 0;

    @Override
    public int getState() {
        return foldState;
    }

    @Override
    public void setState(int state) {
        foldState = state;
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, final ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        if (mBottomBanner == null || mCard == null) {
            return;
        }

        // The same event, built from item 0, is bound regardless of fold state, so a click carries
        // item 0 even when item 1 is displayed.
        viewHolder.bindClickData(viewHolder.container, eventData, 137);

        List<_B> itemList = mBottomBanner.item_list;


        // With fewer than two items nothing below runs, e.g. a single-item list leaves meta and
        // icon unset.
        if (CollectionUtils.equalOrMoreThanSize(itemList, 2)) {
            // the fold state picks which item's meta and which arrow icon are shown
            if (foldState == 1) {
                CardMetaTools.setMeta(itemList.get(1), resourceTool, viewHolder.meta);
                viewHolder.img.setImageResource(resourceTool.getResourceIdForDrawable("icon_fold_vip"));
            } else if (foldState == 0) {
                CardMetaTools.setMeta(itemList.get(0), resourceTool, viewHolder.meta);
                viewHolder.img.setImageResource(resourceTool.getResourceIdForDrawable("icon_spread_vip"));
            }


        }
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        _B itemModel = null;
        // With an empty or null list, itemModel stays null and the EventData is built with a null
        // item.
        if (!CollectionUtils.isNullOrEmpty(mBottomBanner.item_list)) {
            itemModel = mBottomBanner.item_list.get(0);
        }
        eventData = new EventData(this, itemModel);
        eventData.setCardStatistics(mStatistics);
    }

    /**
     * Filled by initEventData and read by bindViewData when wiring the container click.
     */
    private EventData eventData;

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(rootView, resourcesToolForPlugin);
    }

    @Override
    public int getModelType() {
        return 126;
    }

    @Override
    public View createView(ViewGroup upperView, ResourcesToolForPlugin resourceTool) {
        // Inflated with no parent, so the returned view is unattached.
        return LayoutInflater.from(upperView.getContext()).inflate(R.layout.card_privilege_footer, null);
    }

    /**
     * Looks up the clickable container, the text and the arrow image once per inflated view.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        View container;
        TextView meta;
        ImageView img;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);

            meta = (TextView) itemView.findViewById(R.id.meta);
            img = (ImageView) itemView.findViewById(R.id.img);
            container = itemView.findViewById(R.id.container);
        }
    }

}
