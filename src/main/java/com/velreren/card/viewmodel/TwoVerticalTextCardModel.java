/*
 * Binds only the first item of mBList to the "card_two_text_vertical" layout. A single setMeta
 * call receives both text views, and the root view carries that item's click data. Items past the
 * first are ignored.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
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

public class TwoVerticalTextCardModel extends AbstractCardItem<TwoVerticalTextCardModel.ViewHolder> {

    public TwoVerticalTextCardModel(CardStatistics ptype, List<_B> items, CardModelHolder holder) {
        super(ptype, items, holder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);

        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        _B cardItem1 = mBList.get(0);

        // A null first item or null meta skips both steps, so the texts keep their previous
        // content and the root gets no new click data.
        if (cardItem1 != null && cardItem1.meta != null) {
                setMeta(cardItem1, resourceToolForPlugin, viewHolder.mText1, viewHolder.mText2);
                // Click data goes to the root view, not to either text, and always uses position
                // 0.
                viewHolder.bindClickData(viewHolder.mRootView, getClickData(0));
            }
        }

    @Override
    public int getModelType() {
        return 90;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceFinder) {
        return inflateView(parent, resourceFinder, "card_two_text_vertical");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceFinder) {
        return new ViewHolder(view, resourceFinder);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        TextView mText1;
        TextView mText2;

        public ViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
            super(view, resourceToolForPlugin);

            // Ids are resolved by name through the plugin resource tool, so the layout needs views
            // named text1 and text2.
            mText1 = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("text1"));
            mText2 = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("text2"));
        }
    }
}
