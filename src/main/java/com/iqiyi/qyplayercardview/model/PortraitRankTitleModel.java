/*
 * Binds the header of a rank card in the portrait player from the CardTopBanner kept by the
 * superclass as mTopBanner. bindViewData shows or hides the title and sub-name, takes a sub-tip
 * from the first meta text of the banner's first item and an operation label from that item's
 * click event. It then binds the operation view to raise COMMON_TITLE_SUBTITLE_CLICK, with the
 * Context as payload.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 竖屏播放页 - 排行板
 */
public class PortraitRankTitleModel extends AbstractPlayerTitleModel<PortraitRankTitleModel.ViewHolder> {

    /**
     * Looks up the six header views once, from the holder's mRootView.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        ImageView mIcon ;
        TextView mTitle ;
        TextView mSubName ;
        TextView subTip ;
        ImageView mOperationIcon ;
        TextView mOperation ;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            mIcon = (ImageView) mRootView.findViewById(R.id.card_top_banner_icon);
            mTitle = (TextView) mRootView.findViewById(R.id.card_top_banner_title);
            mSubName = (TextView) mRootView.findViewById(R.id.card_top_banner_sub_name);
            subTip = (TextView) mRootView.findViewById(R.id.card_top_banner_subtip);
            mOperationIcon = (ImageView) mRootView.findViewById(R.id.card_top_banner_operation_icon);
            mOperation = (TextView) mRootView.findViewById(R.id.card_top_banner_operation) ;
        }
    }

    public PortraitRankTitleModel(CardStatistics cardStatistics, CardTopBanner topBanner, CardModelHolder cardModelHolder) {
        super(cardStatistics, topBanner, cardModelHolder);
    }


    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_rank_card_header, null);
    }

    @Override
    public void bindViewData(Context context, PortraitRankTitleModel.ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resourcesToolForPlugin, iDependenceHandler);
        String title = mTopBanner.card_name ;
        String subName = mTopBanner.subname ;

        String subTip = "";

        // An empty title hides the view instead of leaving an empty line.
        if (!StringUtils.isEmptyStr(title)) {
            holder.mTitle.setText(mTopBanner.card_name);
            holder.mTitle.setVisibility(View.VISIBLE);
        } else {
            holder.mTitle.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyStr(subName)) {
            holder.mSubName.setText(mTopBanner.subname);
            holder.mSubName.setVisibility(View.VISIBLE);
            // When a title is also present, the sub-name is kept to one line and cut with an
            // ellipsis at the end; without a title it may wrap.
            if (!StringUtils.isEmptyStr(title)) {
                holder.mSubName.setSingleLine(true);
                holder.mSubName.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            holder.mSubName.setVisibility(View.GONE);
        }

        // subTip && operationText
        _B itemModel = mTopBanner.item_list.get(0);
        // The sub-tip comes only from the first meta entry of the first item; a missing or empty
        // entry leaves subTip empty, and its view is hidden below.
        if (itemModel.meta != null && itemModel.meta.size() > 0 && !StringUtils.isEmpty(itemModel.meta.get(0).text)) {
            subTip = itemModel.meta.get(0).text;
        }

        // The operation label is the txt of the first item's click event.
        String operationText = itemModel.click_event.txt;

        // The operation view is only ever made visible here; with empty text it keeps whatever
        // visibility the layout or an earlier bind gave it.
        if (!TextUtils.isEmpty(operationText)) {
            holder.mOperation.setText(operationText);
            holder.mOperation.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(subTip)) {
            holder.subTip.setText(subTip);
            holder.subTip.setVisibility(View.VISIBLE);
        } else {
            holder.subTip.setVisibility(View.GONE);
        }

        // Clicking the operation view raises COMMON_TITLE_SUBTITLE_CLICK and passes the Context as
        // the event payload.
        EventData eventData = new EventData(this, null);
        holder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.COMMON_TITLE_SUBTITLE_CLICK, context);
        holder.bindClickData(holder.mOperation, eventData, -1000000);
    }

    @Override
    public int getModelType() {
        return 260;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(rootView, resourcesToolForPlugin);
    }
}
