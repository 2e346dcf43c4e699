/*
 * Shows one line of text built from the first item's meta entries and makes the whole card open
 * that item's click data. Nothing is bound when mBList fails CollectionUtils.valid.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RunManPKSmallCardModel extends AbstractCardItem<RunManPKSmallCardModel.ViewHolder> {


    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public TextView text;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            text = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_small_text"));
        }
    }

    public RunManPKSmallCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardHolder) {
        super(cardStatistics, bList, cardHolder);
    }

    @Override
    public int getModelType() {
        // 84 is the type id this card reports to the card framework.
        return 84;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "card_run_man_pk_small");
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);

        if (CollectionUtils.valid(mBList)) {
            _B cardModel = mBList.get(0);
            StringBuilder builder = new StringBuilder();

            if (CollectionUtils.valid(cardModel.meta)) {
                // Null entries and empty texts are skipped, and each kept text is followed by one
                // space, e.g. "A", "", "B" gives "A B ".
                for (int i = 0; i < cardModel.meta.size(); i++) {
                    TEXT text = cardModel.meta.get(i);
                    if (text != null && !TextUtils.isEmpty(text.text)) {
                        builder.append(text.text).append(" ");
                    }
                }
            }

            // With no text collected, the view is cleared. The trim drops only the
            // final separator.
            if (builder.length() > 0) {
                String text = builder.toString().trim();
                viewHolder.text.setText(text);
            } else {
                viewHolder.text.setText("");
            }

            // The click binding is on the root view, so a tap anywhere on the card uses item 0's
            // click data.
            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0));
        }
    }
}
