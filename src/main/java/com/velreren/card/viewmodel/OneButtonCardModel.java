/*
 * Binds a one-row bar: the first item's meta text plus a button labelled with its click event's
 * text, and a click on the whole bar when that event exists.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 一个按钮条
 */
public class OneButtonCardModel extends AbstractCardItem<OneButtonCardModel.ViewHolder> {
    public OneButtonCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder modelHolder) {
        super(statistics, bList, modelHolder);
    }

    @Override
    public int getModelType() {
        // Fixed type code this model reports to the card framework.
        return 131;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_one_btn_banner");
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);

        if (StringUtils.isEmpty(this.mBList)) {
            return;
        }

        _B cardItemModel = mBList.get(0);
        // Only one meta view is passed, so only the first meta entry can appear.
        setMeta(cardItemModel, resourceToolForPlugin, new TextView[]{viewHolder.meta});

        // Without a click event the button is hidden and this method binds no click.
        if (cardItemModel.click_event != null) {
            viewHolder.button.setText(cardItemModel.click_event.txt);
            viewHolder.button.setVisibility(View.VISIBLE);
            EventData clickEvent = getClickData(0);
            // The click data goes on the root view rather than the button, so tapping anywhere on
            // the bar fires it.
            viewHolder.bindClickData(viewHolder.mRootView, clickEvent);
        } else {
            viewHolder.button.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the meta text and button views by resource name once per inflated view.
     */
    static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView meta;
        TextView button;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);

            meta = findViewById("meta");
            button = findViewById("button");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }
}
