/*
 * Shows up to two channel entries from mBList in two fixed slots, each with a poster, a bold title
 * and a subtitle, separated by a divider line. The holder looks up both slots and the divider once
 * at creation. bindViewData fills slot i from list entry i through bindData, then hides any slot
 * left without an entry, and the divider with it. Each slot's click data uses the same index as
 * its list entry.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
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
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HoriHotChannelCardModel extends AbstractCardItem<HoriHotChannelCardModel.ViewHolder> {
    public HoriHotChannelCardModel(CardStatistics cardStatistics, List<_B> mBList, CardModelHolder parent) {
        super(cardStatistics, mBList, parent);
    }

    public int getModelType() {
        return 186;
    }

    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        return inflateView(parent, resourcesTool, "card_hot_channel_two_hori_item");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(rootView, resourcesToolForPlugin);
    }

    /**
     * The slot is made visible first because an earlier bind on this recycled view may have hidden
     * it. Meta texts go to the title and then the subtitle, in that order. The slot's layout must
     * be a RelativeLayout for the cast setMarks receives.
     */
    void bindData(ViewHolder viewHolder, SubHolder subHolder,
                  _B itemModel, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence, int index) {
        subHolder.layout.setVisibility(View.VISIBLE);
        setPoster(itemModel, subHolder.poster);
        setMeta(itemModel, resourcesTool, new TextView[]{subHolder.title, subHolder.subTitle});
        setMarks(this, viewHolder, itemModel, (RelativeLayout) subHolder.layout, subHolder.poster, resourcesTool, dependence);
        viewHolder.bindClickData(subHolder.layout, getClickData(index));
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourcesTool, dependence);
        // A null or empty list hides both slots and the divider, then returns.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            viewHolder.subHolders[0].layout.setVisibility(View.GONE);
            viewHolder.subHolders[1].layout.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
            return;
        }
        // At most two entries are bound. With three entries, size is 2 and the third entry is
        // ignored.
        int size = Math.min(viewHolder.subHolders.length, mBList.size());
        for (int i = 0; i < size; i++) {
            _B itemModel = mBList.get(i);
            SubHolder subHolder = viewHolder.subHolders[i];
            bindData(viewHolder, subHolder, itemModel, resourcesTool, dependence, i);
            // The divider is shown only once the second slot is filled, since it separates the two
            // slots.
            if (i == 1) {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }
        // Hides the slots left without an entry. Example: one entry gives size 1, so k runs once
        // with k = 1, hiding the second slot and the divider.
        if (size < viewHolder.subHolders.length) {
            for (int k = size; k < 2; k++) {
                viewHolder.subHolders[k].layout.setVisibility(View.GONE);
                if (k == 1) {
                    viewHolder.divider.setVisibility(View.GONE);
                }
            }
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public View divider;
        public SubHolder[] subHolders = new SubHolder[2];

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            for (int k = 0; k < 2; k++) {
                // Slots are found by the ids item_1 and item_2. A slot whose view is not found
                // stays null in the array.
                View item = mRootView.findViewById(resourcesTool.getResourceIdForID("item_" + (k + 1)));
                if (item != null) {
                    subHolders[k] = new SubHolder();
                    subHolders[k].init(item, resourcesTool);
                }
            }
            divider = mRootView.findViewById(resourcesTool.getResourceIdForID("line_1"));
        }
    }

    public static class SubHolder {
        public View layout;
        public ImageView poster;
        public TextView subTitle;
        public TextView title;

        public void init(View item, ResourcesToolForPlugin resourcesTool) {
            layout = item;
            poster = (ImageView) item.findViewById(resourcesTool.getResourceIdForID("poster"));
            title = (TextView) item.findViewById(resourcesTool.getResourceIdForID("title"));
            // Bold is set once here at creation, so every later bind shows a bold title without
            // setting it again.
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            subTitle = (TextView) item.findViewById(resourcesTool.getResourceIdForID("sub_title"));
        }
    }
}
