/*
 * Binds up to two items of mBList to the two text views of the "card_two_text" layout, each with
 * its own click data, after setting 12 as the left and right padding. On search pages initExtra
 * first builds one extras bundle per text, with positions derived from mStart, and each bundle
 * goes to bindClickData together with its text. When there is only one item, the second text is
 * left invisible.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public class TwoTextCardModel extends AbstractCardItem<TwoTextCardModel.ViewHolder> {

    /**
     * Click position of the first text; the second text gets mStart + 1. It is read by initExtra
     * during every bind, so it must be set before bindViewData.
     */
    public int mStart = 0;

    public TwoTextCardModel(CardStatistics ptype, List<_B> items, CardModelHolder holder) {
        super(ptype, items, holder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);
        setPadding(context, viewHolder.mRootView, 12.0F, 0.0F, 12.0F, 0.0F);

        // Runs before the empty-list check, so search-page bundles are rebuilt on every bind.
        // Outside search pages both bundles keep their previous values, which are null unless a
        // search-page bind set them.
        initExtra();

        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        _B cardItem1 = mBList.get(0);
        setMeta(cardItem1, resourceToolForPlugin, viewHolder.mText1);
        viewHolder.bindClickData(viewHolder.mText1, getClickData(0), 14, bundle1);


        if (mBList.size() > 1) {
            // Restores the second text if an earlier one-item bind of this holder hid it; items
            // past index 1 are never shown.
            viewHolder.mText2.setVisibility(View.VISIBLE);
            _B cardItem2 = mBList.get(1);
            setMeta(cardItem2, resourceToolForPlugin, viewHolder.mText2);
            viewHolder.bindClickData(viewHolder.mText2, getClickData(1), 14, bundle2);
        } else {
            viewHolder.mText2.setVisibility(View.INVISIBLE);
        }
    }

    Bundle bundle1;
    Bundle bundle2;

    /**
     * Both bundles share the click type and differ only in position. With mStart 3, bundle1 gets
     * CLICK_POSITION 3 and an s_ptype ending in -5-3, and bundle2 gets 4 and -5-4.
     */
    private void initExtra() {
        if (isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "16-3");
            bundle1.putInt("CLICK_POSITION", mStart);
            bundle1.putString("s_ptype", "0-" + ptype + "-5-" + mStart);

            bundle2 = new Bundle();
            bundle2.putString("CLICK_PTYPE", "16-3");
            bundle2.putInt("CLICK_POSITION", mStart + 1);
            bundle2.putString("s_ptype", "0-" + ptype + "-5-" + (mStart + 1));
        }
    }


    @Override
    public int getModelType() {
        return 89;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceFinder) {
        return inflateView(parent, resourceFinder, "card_two_text");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceFinder) {
        return new ViewHolder(view, resourceFinder);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        TextView mText1;
        TextView mText2;

        public ViewHolder(View view, ResourcesToolForPlugin resource) {
            super(view, resource);

            mText1 = (TextView) mRootView.findViewById(resource.getResourceIdForID("text1"));
            mText2 = (TextView) mRootView.findViewById(resource.getResourceIdForID("text2"));
        }
    }
}
