/*
 * Binds a live host-info card from the first entry of the block list. Up to three tags come from
 * that entry's other map, each with an optional background colour. The host avatar, name, live
 * time and viewer count come from its first meta, but only when that meta has extra_type 19 and a
 * non-null extra. initEventData adds an event built from the "head_icon" extra event to event slot
 * 1; bindViewData attaches getClickData(1) to the avatar and getClickData(0) to the meta layout.
 * Each meta view is hidden when its value is empty. When there is no qualifying meta, setViewGone
 * hides the host views.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 直播小卡-- 主播信息卡片
 */
public class HotLiveNewHostInfoCardModel extends AbstractCardItem<HotLiveNewHostInfoCardModel.ViewHolder> {
    public HotLiveNewHostInfoCardModel(CardStatistics statistics, List<_B> blist, CardModelHolder holder) {
        super(statistics, blist, holder);
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        // Only the first entry is checked for a "head_icon" extra event.
        if (CollectionUtils.valid(mBList)) {
            _B model = mBList.get(0);
            if (model.extra_events != null && model.extra_events.containsKey("head_icon")) {
                EVENT event = model.extra_events.get("head_icon");
                EventData data = new EventData(this, model, event);
                data.setCardStatistics(mStatistics);
                // The head_icon data is added only when slot 1 already holds a list; this method
                // never creates that list.
                if (this.mEventData.get(1) != null) {
                    (this.mEventData.get(1)).add(data);
                }
            }
        }
    }

    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);
        // Set after super.prepareData, so these are the values in place once it returns.
        mHasAutoBottomPadding = true;
        mHasAutoTopPadding = true;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, mResourceTool, iDependenceHandler);
        if (CollectionUtils.valid(mBList)) {
            _B model = mBList.get(0);
            if (model == null) {
                return;
            }
            // Tags are bound before the meta check, so they show even when the host info is
            // hidden.
            setLabelText(model, holder.mLabel1, "tag1");
            setLabelText(model, holder.mLabel2, "tag2");
            setLabelText(model, holder.mLabel3, "tag3");
            //主播信息数据构造

            if (CollectionUtils.valid(model.meta)) {
                TEXT metaData = model.meta.get(0);
                // Only a first meta of extra_type 19 with a non-null extra carries host info; any
                // other case falls through to setViewGone.
                if (metaData != null && metaData.extra_type == 19 && metaData.extra != null) {
                    bindMetaView(holder.mHostImage, metaData.extra.head_icon);
                    holder.bindClickData(holder.mHostImage, getClickData(1));
                    holder.bindClickData(holder.mMetaLayout, getClickData(0));
                    bindMetaView(holder.mHostName, metaData.extra.name);
                    bindMetaView(holder.mLiveTimeIcon, metaData.extra.relative_date_icon);
                    bindMetaView(holder.mLiveTime, metaData.extra.relative_date);
                    bindMetaView(holder.mLiveViewerIcon, metaData.extra.vv_icon);
                    bindMetaView(holder.mLiveViewerNum, metaData.extra.vv);
                    // Icons are bound from their own URLs first and then forced to GONE when their
                    // paired text is empty, so an icon never shows without its text.
                    if (holder.mLiveTime.getVisibility() == View.GONE) {
                        holder.mLiveTimeIcon.setVisibility(View.GONE);
                    }
                    if (holder.mLiveViewerNum.getVisibility() == View.GONE) {
                        holder.mLiveViewerIcon.setVisibility(View.GONE);
                    }
                    // Returning here skips setViewGone, which would otherwise hide the views just
                    // bound.
                    return;
                }
            }
            setViewGone(holder);
        }
    }

    /**
     * Hides the avatar, name and the two icon-text pairs; the tag labels and the meta layout keep
     * their current state.
     */
    private void setViewGone(ViewHolder holder) {
        holder.mHostImage.setVisibility(View.GONE);
        holder.mHostName.setVisibility(View.GONE);
        holder.mLiveTimeIcon.setVisibility(View.GONE);
        holder.mLiveTime.setVisibility(View.GONE);
        holder.mLiveViewerNum.setVisibility(View.GONE);
        holder.mLiveViewerIcon.setVisibility(View.GONE);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin mResourceTool) {
        return inflateView(viewGroup, mResourceTool,"card_hot_live_host_layout");
    }

    @Override
    public int getModelType() {
        return 74;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }

    class ViewHolder extends AbstractCardModel.ViewHolder {

        ImageView mHostImage;
        TextView mHostName;
        ImageView mLiveTimeIcon;
        TextView mLiveTime;
        ImageView mLiveViewerIcon;
        TextView mLiveViewerNum;
        OuterFrameTextView mLabel1;
        OuterFrameTextView mLabel2;
        OuterFrameTextView mLabel3;
        LinearLayout mMetaLayout;

        public ViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
            super(convertView, mResourceTool);
            mHostImage = (ImageView) findViewById("ugc_image");
            mHostName = (TextView) findViewById("live_autor_name");
            mLiveTimeIcon = (ImageView) findViewById("live_timer_icon");
            mLiveTime = (TextView) findViewById("live_time");
            mLiveViewerIcon = (ImageView) findViewById("live_viewer_icon");
            mLiveViewerNum = (TextView) findViewById("live_viewer_num");
            mLabel1 = (OuterFrameTextView) findViewById("label1");
            mLabel2 = (OuterFrameTextView) findViewById("label2");
            mLabel3 = (OuterFrameTextView) findViewById("label3");
            mMetaLayout = (LinearLayout) findViewById("live_meta_layout");
        }
    }

    private void setLabelText(_B model, OuterFrameTextView mLabel, String type) {
        // Line width is reset to 0 before any early return, so it is applied even when the entry
        // has no other map.
        mLabel.setlineWidth(0);
        if (model == null || model.other == null || TextUtils.isEmpty(type)) {
            return;
        }
        // Example: for type "tag2", the text comes from key "tag2" and the colour from
        // "tag2_color". An empty or missing text makes the label GONE.
        int visibility = View.GONE;
        if (!TextUtils.isEmpty(model.other.get(type))) {
            mLabel.setText(model.other.get(type));
            visibility = View.VISIBLE;
        }
        mLabel.setVisibility(visibility);
        String colorType = type + "_color";
        if (!TextUtils.isEmpty(model.other.get(colorType))) {
            // Color.parseColor throws on a string it cannot parse; the exception is caught and the
            // label keeps its previous frame colour.
            try {
                mLabel.setOuterFrameBgColor(Color.parseColor(model.other.get(colorType)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindMetaView(View mView, String content) {
        if (mView == null) {
            return;
        }
        // Empty or null content hides the view, whether it is text or an image.
        if (TextUtils.isEmpty(content)) {
            mView.setVisibility(View.GONE);
            return;
        }
        mView.setVisibility(View.VISIBLE);
        if (mView instanceof TextView) {
            ((TextView) mView).setText(content);
        } else if (mView instanceof ImageView) {
            Object tag = mView.getTag();
            // If the tag already holds the same URL, the image is not loaded again on a rebind.
            // loadImage receives only the view, so the URL reaches it through the tag set just
            // before.
            if (tag instanceof String && content.equals(tag.toString())) {
                return;
            }
            mView.setTag(content);
            ImageLoader.loadImage((ImageView) mView);
        }
    }
}
