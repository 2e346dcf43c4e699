/*
 * Binds up to six category slots, each a LinearLayout holding a poster and a text, from the items
 * in mBList. The holder finds the six slots once by the ids layout1 to layout6 and looks up their
 * inner poster and meta views. bindViewData then fills slot i from item i and gives that slot the
 * click data for index i.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PpsCategoryNavigationCardModel extends BaseCardItem<PpsCategoryNavigationCardModel.ViewHolder> {
    public class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * The three lists are parallel, since each loop iteration adds one entry to every list.
         * Index i in each list therefore refers to the same slot.
         */
        List<LinearLayout> mLayoutList = new ArrayList<>();
        List<QiyiDraweeView> mPosterList = new ArrayList<>();
        List<TextView> mTextList = new ArrayList<>();

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
            // Six is the fixed slot count, and ids are built from a 1-based index, so i = 0 looks
            // up layout1. The ids "poster" and "meta" are searched inside each slot rather than
            // from the root, which lets every slot reuse the same inner ids.
            for(int i = 0; i < 6 ; i++) {
                LinearLayout linearLayout = (LinearLayout) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("layout" + (i+1)));
                mLayoutList.add(linearLayout);
                mPosterList.add((QiyiDraweeView) linearLayout.findViewById(resourcesToolForPlugin.getResourceIdForID("poster")));
                mTextList.add((TextView) linearLayout.findViewById(resourcesToolForPlugin.getResourceIdForID("meta")));
            }
        }
    }

    public PpsCategoryNavigationCardModel(CardStatistics cardStatistics, List bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_pps_category_navigation_layout";
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin){
        return new ViewHolder(itemView, resourcesToolForPlugin);
    }


    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesToolForPlugin, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        // Stops at whichever is shorter, the items or the slots. With 4 items, slots 5 and 6 are
        // not touched. With 8 items, the last 2 items are not shown.
        for(int i = 0; i < mBList.size() && i < holder.mLayoutList.size(); i++) {
            _B cardItemModel = mBList.get(i);
            setPoster(cardItemModel, holder.mPosterList.get(i));
            setMeta(cardItemModel, resourcesToolForPlugin, holder.mTextList.get(i));
            // The whole slot is the click target, and using index i keeps the click data aligned
            // with the item drawn in that slot.
            holder.bindClickData(holder.mLayoutList.get(i), getClickData(i));

        }

    }
}
