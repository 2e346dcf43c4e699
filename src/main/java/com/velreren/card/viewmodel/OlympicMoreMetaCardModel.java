/*
 * Binds the first item of its list into six meta text views on the "card_olympic_more_meta"
 * layout, and makes the whole row clickable with that item's click data. A model marked as title
 * sets mModelType to 136 and gets extra root padding. On a search page, the click also carries a
 * bundle of fixed and ptype-based click strings.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 135 136
 */

public class OlympicMoreMetaCardModel extends BaseCardItem<OlympicMoreMetaCardModel.ViewHolder> {

    /**
     * Set through setIsTitle and read in bindViewData to decide whether the padding is applied.
     */
    private boolean isTitle;

    public OlympicMoreMetaCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder mHolder) {
        super(cardStatistics, bList, mHolder);
        if (mHolder != null && mHolder.mCard != null && mHolder.mCard.bItems != null && bList != null) {
            // The position is the index of this model's first item in the card's full bItems list,
            // or -1 if it is not found there.
            setPosition(mHolder.mCard.bItems.indexOf(bList.get(0)));
        }
    }

    public void setIsTitle(boolean value) {
        isTitle = value;
        // Only a true value changes mModelType, to 136. Passing false later leaves any earlier
        // change in place.
        if (isTitle)
            mModelType = 136;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // A null or empty list stops here, after the base binding, so no meta text or click is
        // set.
        if (StringUtils.isEmpty(mBList)) {
            return;
        }
        setMeta(mBList.get(0), resourceTool, holder.meta1, holder.meta2, holder.meta3, holder.meta4, holder.meta5, holder.meta6);
        // The title row gets padding of -23, 5, -23 and 5, in the order setPadding takes them.
        if (isTitle)
            setPadding(context, holder.mRootView, -23, 5, -23, 5);
        Bundle b = null;
        // s_ptype embeds this model's ptype. For example, ptype "7" gives "1-7-2-3", while
        // CLICK_PTYPE stays fixed at "1-24-2-3".
        if (isInSearchPage) {
            b = new Bundle();
            b.putString("CLICK_PTYPE", "1-24-2-3");
            b.putString("s_ptype", "1-" + ptype + "-2-3");
        }
        // The bundle is null outside search pages, so the click carries only item 0's click data.
        holder.bindClickData(holder.mRootView, getClickData(0), b);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    /**
     * Looks up views with ids "meta1" through "meta6", which map in order to the six fields.
     */
    static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView meta1, meta2, meta3, meta4, meta5, meta6;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            meta1 = (TextView) findViewById("meta1");
            meta2 = (TextView) findViewById("meta2");
            meta3 = (TextView) findViewById("meta3");
            meta4 = (TextView) findViewById("meta4");
            meta5 = (TextView) findViewById("meta5");
            meta6 = (TextView) findViewById("meta6");
        }
    }

    @Override
    public int getModelType() {
        // Always returns 135, independent of the mModelType value that setIsTitle may change.
        return 135;
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_olympic_more_meta";
    }


}
