/*
 * Binds one timeline row in search results: a content line, an optional time label, top and bottom
 * connector lines and a live status button. Only the first item of mBList is used. mFirst and
 * mLast, set from outside, hide the connector above the first row and below the last. The time
 * label comes from the first meta entry's extra text when that entry has extra_type 3. When the
 * inherited isInSearchPage flag is set, a statistics bundle built from the 1-based position goes
 * with the clicks on both the root view and the live button.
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
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchTimelineCardModel extends AbstractCardItem<SearchTimelineCardModel.ViewHolder> {


    /**
     * Set by the list owner; true hides the upper connector line, and mLast does the same for the
     * lower one.
     */
    public boolean mFirst;
    public boolean mLast;
    /**
     * Zero-based position; the bundle adds 1, so position 2 gives CLICK_PTYPE "1-17-2-3".
     */
    public int mPosition = 0;

    public SearchTimelineCardModel(CardStatistics cardS, List<_B> blist, CardModelHolder cardModeHolder) {
        super(cardS, blist, cardModeHolder);
    }

    @Override
    public int getModelType() {
        return 96;
    }

    /**
     * Built only when isInSearchPage is set; otherwise it keeps its previous value, which is null
     * until a search-page bind has run.
     */
    private Bundle bundle = null;

    @Override
    public void bindViewData(Context context, ViewHolder viewholder, ResourcesToolForPlugin resourceTool, IDependenceHandler mBAHandler) {
        super.bindViewData(context, viewholder, resourceTool, mBAHandler);
        setPadding(context, viewholder.mRootView, 12, 0, 12, 0);
        // With no items, nothing below runs and the row views keep whatever an earlier bind set.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        if (isInSearchPage) {
            bundle = new Bundle();
            bundle.putString("CLICK_PTYPE", "1-17-2-" + String.valueOf(mPosition + 1));
            bundle.putString("s_ptype", "1-" + ptype + "-1-" + String.valueOf(mPosition + 1));
        }
        _B model = mBList.get(0);
        // INVISIBLE rather than GONE keeps each line's space, so row content stays in the same
        // place whether or not a connector is drawn.
        viewholder.mTopLine.setVisibility(mFirst ? View.INVISIBLE : View.VISIBLE);
        viewholder.mBottomLine.setVisibility(mLast ? View.INVISIBLE : View.VISIBLE);

        // Without any meta, both the content and the time are hidden but keep their space.
        if (CollectionUtils.valid(model.meta)) {
            TEXT text = model.meta.get(0);
            // setMeta fills mContent from the model's meta entries, and the first entry is also
            // checked for a time below.
            setMeta(model, resourceTool, viewholder.mContent);
            viewholder.mContent.setVisibility(View.VISIBLE);
            if (text.extra_type == 3) {
                //extra_type=3时,时间显示在第一个meta中
                viewholder.mTime.setText(text.extra.txt);
                viewholder.mTime.setVisibility(View.VISIBLE);
            } else {
                // A first meta entry without extra_type 3 leaves the time slot empty but still
                // reserved.
                viewholder.mTime.setVisibility(View.INVISIBLE);
            }
        } else {
            viewholder.mContent.setVisibility(View.INVISIBLE);
            viewholder.mTime.setVisibility(View.INVISIBLE);
        }

        // play_status "0" gives a gray button with gray text, and "1" gives a green button with
        // white text. Any other value, or no value, removes the button from the layout.
        String playStatus  =  model.other.get("play_status");
        if("0".equals(playStatus)){
            viewholder.mLiveButton.setVisibility(View.VISIBLE);
            viewholder.mLiveButton.setText(resourceTool.getResourceIdForString("live_no"));
            viewholder.mLiveButton.setTextColor(0xFF949494);
            viewholder.mLiveButton.setBackgroundResource(resourceTool.getResourceIdForDrawable("phone_live_gray_btn"));
        } else if("1".equals(playStatus)){
            viewholder.mLiveButton.setVisibility(View.VISIBLE);
            viewholder.mLiveButton.setText(resourceTool.getResourceIdForString("live_ing"));
            viewholder.mLiveButton.setTextColor(0xFFFFFFFF);
            viewholder.mLiveButton.setBackgroundResource(resourceTool.getResourceIdForDrawable("phone_green_btn"));
        } else {
            viewholder.mLiveButton.setVisibility(View.GONE);
        }
        // The button and the whole row get the same first click data and the same bundle, so both
        // lead to the same action.
        viewholder.bindClickData(viewholder.mLiveButton, getClickData(0), bundle);
        viewholder.bindClickData(viewholder.mRootView, getClickData(0), bundle);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "card_search_timeline");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View v, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(v, resourceTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView mTime;
        TextView mTopLine;
        TextView mBottomLine;
        TextView mContent;
        TextView mLiveButton;

        public ViewHolder(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
            mTime = (TextView)mRootView.findViewById(resourceTool.getResourceIdForID("time"));
            mTopLine = (TextView)mRootView.findViewById(resourceTool.getResourceIdForID("topLineText"));
            mBottomLine = (TextView)mRootView.findViewById(resourceTool.getResourceIdForID("bottomLineText"));
            mContent = (TextView)mRootView.findViewById(resourceTool.getResourceIdForID("content"));
            mLiveButton = (TextView)mRootView.findViewById(resourceTool.getResourceIdForID("live_button"));
        }
    }

}
