/*
 * Binds a wide-poster card with a title, a subtitle and, for some items, an uploader row with
 * avatar, name and subscribe button. createView picks one of two layouts from the first item's
 * card bg_mode. bindViewData fills the poster and meta texts, wires the uploader and subtitle
 * clicks from the second meta entry, adds marks and a root click, and finally resizes the poster
 * for one show type. The two EventData fields are created on first need and refreshed on each
 * bind.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.tool.SubscribeTool;
import com.velreren.card.viewholder.SubscribeCardModelHolder;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * card展示一张宽图的卡片
 */
@SuppressWarnings("deprecation")
public class OneHoriBigImageCardModel extends AbstractCardItem<OneHoriBigImageCardModel.ViewHolder> {
    /**
     * Click data for the second meta entry; created once and its data replaced on each bind.
     */
    private EventData mUgcData;
    /**
     * Click data for the item's "button" extra event, reused across binds with its event and data
     * refreshed.
     */
    private EventData mUploaderData;
    public OneHoriBigImageCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder modelHolder) {
        super(statistics, bList, modelHolder);
    }

    @Override
    public int getModelType() {
        // Fixed type code this model reports to the card framework.
        return 26;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        // Any bg_mode other than "1", including an empty list or a missing card, uses the default
        // layout.
        String bgMode = "";
        if (CollectionUtils.valid(this.mBList)) {
            Card cardItemModel = mBList.get(0).card;
            if (cardItemModel != null && !StringUtils.isEmpty(cardItemModel.bg_mode)) {
                bgMode = cardItemModel.bg_mode;
            }
        }
        return inflateView(parent, resourceToolForPlugin, bgMode.equals("1") ? "card_one_hori_big_image_qx" : "card_one_hori_big_image");
    }

    public static class ViewHolder extends SubscribeCardModelHolder {
        ImageView mPoster;
        TextView mMetaTitle;
        TextView mMetaSubTitle;
        View mUploaderLayout;
        ImageView mUploaderAvatar;
        TextView mUploaderName;

        ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            mPoster = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("card_poster"));
            mMetaTitle = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("card_meta_title"));
            mMetaSubTitle = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("card_meta_sub_title"));
            mUploaderLayout = mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("uploader_user_info"));
            mUploaderAvatar = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("uploader_avatar"));
            mUploaderName = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("uploader_name"));
        }

        /**
         * Returns the resource name btn_layout, which the subscribe holder uses as its subscribe
         * button id.
         */
        @Override
        protected String getSubscribeBottonId() {
            return "btn_layout";
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new OneHoriBigImageCardModel.ViewHolder(view, resourceToolForPlugin);
    }

    /**
     * Resizes the poster only for show_type 100 with subshow_type 41, otherwise leaving its height
     * alone; e.g. a 1080 px screen at density 3 gives (1080 - 60 - 18) / 2 / 1.724 ≈ 290.6, stored
     * as 290 px.
     */
    private void tryChangeLayoutHeight(Context context, ViewHolder holder, _B model) {
        Card card = model.card;
        if (card != null && card.show_type == 100 && card.subshow_type == 41) {
            // 两列布局下按宽高比 1.724 计算海报高度
            double radioLondVideo = (ScreenTool.getWidth(context) - UIUtils.dip2px(context, 20) - UIUtils.dip2px(context, 6)) / 2f / 1.724d;
            ((RelativeLayout.LayoutParams) holder.mPoster.getLayoutParams()).height = (int) radioLondVideo;
            // requestLayout makes the changed height take effect.
            holder.mPoster.requestLayout();
        }
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);

        // Padding is applied before the empty check, so it is set even when there is no item.
        setPadding(context, viewHolder.mRootView, -23, 0, -23, 0);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        _B cardItemModel = mBList.get(0);
        setPoster(cardItemModel, viewHolder.mPoster);
        // Title and subtitle are filled first, so the uploader logic below can still hide the
        // subtitle afterwards.
        setMeta(cardItemModel, resourceToolForPlugin, new TextView[]{viewHolder.mMetaTitle, viewHolder.mMetaSubTitle});

        // The uploader handling reads the second meta entry; with fewer than two entries, the
        // uploader row's visibility is left as it was.
        if (cardItemModel.meta != null && cardItemModel.meta.size() > 1) {
            TEXT ugcData = cardItemModel.meta.get(1);
            EVENT uploaderEvent = null;
            // extra_type 5 and 6 both wire clicks on the uploader row and the subtitle.
            if (ugcData.extra_type == 5 || ugcData.extra_type == 6) {
                if (null == mUgcData) {
                    mUgcData = new EventData(this, ugcData);
                }
                mUgcData.data = ugcData;

                if (cardItemModel.extra_events == null) {
                    uploaderEvent = null;
                } else {
                    uploaderEvent = cardItemModel.extra_events.get("button");
                }
                // A "button" extra event takes priority and both views fire mUploaderData; without
                // one they fire mUgcData with the extra argument 3.
                if (uploaderEvent != null) {
                    if (mUploaderData == null) {
                        mUploaderData = new EventData(this, cardItemModel, uploaderEvent);
                        mUploaderData.setCardStatistics(this.mStatistics);
                    }

                    mUploaderData.event = uploaderEvent;
                    mUploaderData.data = cardItemModel;

                    viewHolder.bindClickData(viewHolder.mUploaderLayout, mUploaderData);
                    viewHolder.bindClickData(viewHolder.mMetaSubTitle, mUploaderData);
                } else {
                    viewHolder.bindClickData(viewHolder.mUploaderLayout, mUgcData, 3);
                    viewHolder.bindClickData(viewHolder.mMetaSubTitle, mUgcData, 3);
                }
            }
            // Type 6 swaps the subtitle for the uploader row; the avatar value is set as the view
            // tag before ImageLoader.loadImage runs, and the subscribe button is bound to the
            // entry's extra with mUgcData.
            if (ugcData.extra_type == 6) {
                viewHolder.mUploaderLayout.setVisibility(View.VISIBLE);
                viewHolder.mMetaSubTitle.setVisibility(View.GONE);
                if (ugcData.extra != null) {
                    viewHolder.mUploaderAvatar.setTag(ugcData.extra.avatar);
                    ImageLoader.loadImage(viewHolder.mUploaderAvatar);
                    viewHolder.mUploaderName.setText(ugcData.extra.name);
                    SubscribeTool.bindSubscribeButton(context, resourceToolForPlugin, dependence, viewHolder.subscribeButton, viewHolder, null, ugcData.extra, mUgcData, null, null);
                }
            } else {
                // Other types hide the uploader row, and the subtitle stays clickable only for
                // type 5.
                viewHolder.mUploaderLayout.setVisibility(View.GONE);
                viewHolder.mMetaSubTitle.setClickable(ugcData.extra_type == 5);
            }
        }
        setMarks(this, viewHolder, cardItemModel, (RelativeLayout) viewHolder.mRootView, viewHolder.mPoster, resourceToolForPlugin, dependence);

        Bundle bundle = null;
        // On the search page the root click carries CLICK_PTYPE 1-24-1 and s_ptype 1-<ptype>-1;
        // elsewhere the bundle stays null.
        if (isInSearchPage) {
            bundle = new Bundle();
            bundle.putString("CLICK_PTYPE", "1-24-1");
            bundle.putString("s_ptype", new StringBuilder().append("1-").append(ptype).append("-1").toString());
        }

        viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle);
        // Poster resizing runs last, after all views are bound.
        tryChangeLayoutHeight(context, viewHolder, cardItemModel);
    }
}
