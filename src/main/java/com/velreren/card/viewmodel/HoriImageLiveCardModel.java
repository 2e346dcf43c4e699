/*
 * Shows a single live item from the first entry of mBList. The card has a poster plus a host
 * image, title, description, time and viewer count, all taken from the first meta entry with
 * extra_type 15. bindMetaView shows, fills or hides each of these views depending on whether its
 * value is empty. The divider and the user icon then follow the visibility of the views they sit
 * beside. Marks and click data are applied last, after that visibility is settled.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HoriImageLiveCardModel extends AbstractCardItem<HoriImageLiveCardModel.ViewHolder> {
    public HoriImageLiveCardModel(CardStatistics cardStatistics, List<_B> mBList, CardModelHolder parent) {
        super(cardStatistics, mBList, parent);
    }

    public int getModelType() {
        return 179;
    }

    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        return inflateView(parent, resourcesTool, "card_hor_image_live");
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(rootView, resourcesToolForPlugin);
    }

    /**
     * Null views are skipped. For an ImageView, the content is stored as the view's tag, and
     * ImageLoader.loadImage receives only the view, so the tag carries the value. When the tag
     * already equals the content, the load is skipped, so a rebind with the same value does not
     * reload the image.
     */
    private void bindMetaView(View view, String content) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (view instanceof TextView) {
                ((TextView) view).setText(content);
            } else if (view instanceof ImageView) {
                Object tag = view.getTag();
                if (tag instanceof String) {
                    if (content.equals(tag.toString())) {
                        return;
                    }
                }
                view.setTag(content);
                ImageLoader.loadImage((ImageView) view);
            }
        }
    }

    /**
     * Passing null to bindMetaView hides the image view through the empty-content branch. Its tag
     * is left as is, so a later bind with the same value still finds it equal and skips the load.
     */
    private void setMetaGone(ViewHolder viewHolder){
        viewHolder.mTitle.setVisibility(View.GONE);
        viewHolder.mMeta.setVisibility(View.GONE);
        viewHolder.mLiveTime.setVisibility(View.GONE);
        viewHolder.mPeopleNum.setVisibility(View.GONE);
        bindMetaView(viewHolder.mUgcImage, null);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourcesTool, dependence);
        // Padding is applied before the empty check, so it holds even when no item is bound.
        setPadding(context, viewHolder.mRootView, -23, -23, -23, -23);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        // Only the first entry is bound. Any further entries in the list are not shown.
        _B itemModel = mBList.get(0);
        setPoster(itemModel, viewHolder.mPosterImage);
        if (itemModel != null && CollectionUtils.valid(itemModel.meta)) {
            // Meta is scanned for the first entry with extra_type 15 and a non-null extra. Each
            // entry that does not match hides the four text views. The match then shows only the
            // views whose content is non-empty. If nothing matches, all four stay hidden.
            // setMetaGone also hides mUgcImage.
            for (int i = 0; i < itemModel.meta.size(); ++i) {
                TEXT text = itemModel.meta.get(i);
                if (text != null && text.extra_type == 15 && text.extra != null) {
                    bindMetaView(viewHolder.mUgcImage, text.extra.head_icon);
                    bindMetaView(viewHolder.mLiveTime, text.extra.relative_date);
                    bindMetaView(viewHolder.mMeta, text.extra.special_desc);
                    bindMetaView(viewHolder.mTitle, text.extra.name);
                    bindMetaView(viewHolder.mPeopleNum, text.extra.vv);
                    break;
                } else {
                    setMetaGone(viewHolder);
                }
            }
        } else {
            setMetaGone(viewHolder);
        }

        // The divider sits between the time and the description, so it shows only when both are
        // visible.
        if (viewHolder.mLiveTime.getVisibility() == View.GONE || viewHolder.mMeta.getVisibility() == View.GONE) {
            viewHolder.mDeliver.setVisibility(View.GONE);
        } else {
            viewHolder.mDeliver.setVisibility(View.VISIBLE);
        }
        // The user icon accompanies the viewer count and is hidden whenever the count is hidden.
        if (viewHolder.mPeopleNum.getVisibility() == View.GONE) {
            viewHolder.mIcon.setVisibility(View.GONE);
        } else {
            viewHolder.mIcon.setVisibility(View.VISIBLE);
            // When the count is shown, the "br" and "bl" marks are removed from the item's own
            // map, so they are absent when setMarks runs. The removal changes the model, so those
            // marks stay gone on later binds of the same item.
            if (itemModel != null && itemModel.marks != null) {
                if (itemModel.marks.containsKey("br")) {
                    itemModel.marks.remove("br");
                }
                if (itemModel.marks.containsKey("bl")) {
                    itemModel.marks.remove("bl");
                }
            }
        }
        // The root view must be a RelativeLayout for this cast. Only the poster carries click
        // data, using entry 0.
        setMarks(this, viewHolder, itemModel, (RelativeLayout) viewHolder.mRootView, viewHolder.mPosterImage, resourcesTool, dependence);
        viewHolder.bindClickData(viewHolder.mPosterImage, getClickData(0));
    }

    class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mPosterImage;
        TextView mTitle, mPeopleNum, mMeta, mLiveTime;
        View mDeliver;
        ImageView mUgcImage;
        ImageView mIcon;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            mPosterImage = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("live_poster"));
            mUgcImage = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("ugc_image"));
            mTitle = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("live_title"));
            mMeta = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("live_meta"));
            mLiveTime = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("live_time"));
            mDeliver = mRootView.findViewById(resourcesTool.getResourceIdForID("deliver"));
            mPeopleNum = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("live_people_num"));
            mIcon = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("user_icon"));

        }
    }
}
