/*
 * Binds the first item of its list into a single meta text view on the "card_olympic_one_meta"
 * layout, and makes the root clickable with that item's click data, adding search-page click
 * strings when isInSearchPage is set.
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
 * 134
 */

public class OlympicOneMetaCardModel extends BaseCardItem<OlympicOneMetaCardModel.ViewHolder> {

    public OlympicOneMetaCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder mHolder) {
        super(cardStatistics, bList, mHolder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // A null or empty list returns right after the base binding.
        if (StringUtils.isEmpty(mBList)) {
            return;
        }
        setMeta(mBList.get(0), resourceTool, holder.meta);
        Bundle b = null;
        // The click strings differ from the multi-meta row only in the last segment, which is 1
        // instead of 3. For example, ptype "5" gives s_ptype "1-5-2-1".
        if (isInSearchPage) {
            b = new Bundle();
            b.putString("CLICK_PTYPE", "1-24-2-1");
            b.putString("s_ptype", "1-" + ptype + "-2-1");
        }
        // The bundle stays null off search pages.
        holder.bindClickData(holder.mRootView, getClickData(0), b);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    @Override
    public int getModelType() {
        return 134;
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_olympic_one_meta";
    }


    /**
     * Holds the one text view with id "meta".
     */
    static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView meta;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            meta = (TextView) findViewById("meta");
        }
    }

}
