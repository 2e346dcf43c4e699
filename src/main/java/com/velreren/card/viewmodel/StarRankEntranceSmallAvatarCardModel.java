/*
 * Binds a title and up to three avatars from the first list entry. The title comes from its meta,
 * and the avatar URLs from the img1, img2 and img3 keys of its other map. An avatar with an empty
 * URL is hidden, and the root carries the click data of entry 0.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.view.TwoBorderQiyiDraweeView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarRankEntranceSmallAvatarCardModel extends AbstractCardItem<StarRankEntranceSmallAvatarCardModel.ViewHolder> {

    public StarRankEntranceSmallAvatarCardModel(CardStatistics cardStatistics, List bList, CardModelHolder cardHolder) {
        super(cardStatistics, bList, cardHolder);
    }

    class ViewHolder extends AbstractCardModel.ViewHolder {

        TextView mTitle;
        TwoBorderQiyiDraweeView mAvatar1;
        TwoBorderQiyiDraweeView mAvatar2;
        TwoBorderQiyiDraweeView mAvatar3;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            mTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title"));
            mAvatar1 = (TwoBorderQiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("avatar1"));
            mAvatar2 = (TwoBorderQiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("avatar2"));
            mAvatar3 = (TwoBorderQiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("avatar3"));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    @Override
    public View createView(ViewGroup parentView, ResourcesToolForPlugin resourceTool) {
        return inflateView(parentView, resourceTool, "card_star_rank_entrance_small_avatar");
    }

    @Override
    public void bindViewData(Context mContext, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(mContext, holder, resourceTool, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        _B model = mBList.get(0);

        //设置标题
        setMeta(model, resourceTool, holder.mTitle);

        // With a null other map the avatars keep whatever visibility and image a previous binding
        // left.
        if (model.other != null) {
            bindImageView(holder.mAvatar1, model.other.get("img1"));
            bindImageView(holder.mAvatar2, model.other.get("img2"));
            bindImageView(holder.mAvatar3, model.other.get("img3"));
        }
        holder.bindClickData(holder.mRootView, getClickData(0));
    }

    /**
     * Hides the view for an empty URL. Otherwise the URL becomes the view's tag, the only way it
     * reaches ImageLoader.loadImage(imageView). The load is skipped when the tag already holds the
     * same string, so rebinding identical data does not refetch.
     */
    private void bindImageView(ImageView imageView, String url) {
        // A layout lacking that avatar id yields a null view, which is skipped.
        if (imageView == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        }else {
            imageView.setVisibility(View.VISIBLE);
            Object urlObj = imageView.getTag();
            if (!(urlObj instanceof String && url.equals(urlObj.toString()))) {
                imageView.setTag(url);
                ImageLoader.loadImage(imageView);
            }
        }
    }

    @Override
    public int getModelType() {
        return 214;
    }
}
