/*
 * Builds one clickable icon view per available share platform, up to a cap, and appends them to a
 * parent layout; clicking an icon sends a video event carrying the chosen share entity to the
 * video view's event listener. appendShareItemToParent fetches the platform list and turns it into
 * share entities. It then creates views in list order and lets an optional callback set up each
 * one before it is tagged, given its icon and added. Every item gets the same click listener,
 * which reads the entity back from the view tag, so setTag and the listener must stay paired.
 * setMaxItemCount only affects appends made after it is called.
 */
package org.velreren.basecard.v3.video.layer.completion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

public class VideoShareViewHelper {

    /**
     * Default cap on icon count: with six platforms, only the first four are added.
     */
    private static final int DEFAULT_MAX_ITEM = 4;
    private ICardVideoView mVideoView;
    private int mMaxItemCount = DEFAULT_MAX_ITEM;

    public VideoShareViewHelper(ICardVideoView videoView) {
        mVideoView = videoView;
    }

    /**
     * Same as the three-argument overload, without a per-item callback.
     */
    public void appendShareItemToParent(Context context, ViewGroup shareParent) {
        appendShareItemToParent(context, shareParent, null);
    }

    public void appendShareItemToParent(Context context,
                                        ViewGroup shareParent,
                                        IAfterShareItemCreatedCallback createdCallback) {
        List<String> shareConfig = ShareHelper.getUsefulSharePlatforms(true);
        // Returns without touching the parent when there are no platforms or no entities.
        if (CollectionUtils.isNullOrEmpty(shareConfig)) {
            return;
        }
        List<ShareEntity> shareEntities = ShareHelper.Builder.buildShareModulePlatforms(shareConfig);
        if (CollectionUtils.isNullOrEmpty(shareEntities)) {
            return;
        }

        int sizeOfItem = CollectionUtils.size(shareEntities);
        ScreenUtils.dipToPx(30);
        // The count is the smaller of the cap and the entity count: a cap of 4 with 2 entities
        // adds 2, and a cap of zero or less adds nothing.
        int maxSize = Math.min(mMaxItemCount, sizeOfItem);

        for (int i = 0; i < maxSize && i < sizeOfItem; i++) {

            View view = new View(context);
            if (createdCallback != null) {
                // Runs before the tag, background and addView, so it gets a bare view plus its
                // index and the total that will be added, and can set layout params first.
                createdCallback.afterCreated(view, shareParent, i, maxSize);
            }
            ShareEntity entity = shareEntities.get(i);

            view.setTag(entity);
            view.setBackgroundResource(CardContext.getResourcesTool().getResourceIdForDrawable(entity.getIcon()));
            shareParent.addView(view);
            view.setOnClickListener(mShareClickListener);
        }

    }

    /**
     * One instance serves all items and tells them apart only by each view's tag.
     */
    private View.OnClickListener mShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (!(tag instanceof ShareEntity)) {
                return;
            }
            ShareEntity entity = (ShareEntity) tag;
            ICardVideoPlayer player = mVideoView.getVideoPlayer();
            ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
            // The click is ignored if the video view has no player or listener at that moment.
            if (videoEventListener == null || player == null) {
                return;
            }

            // share item click event
            CardVideoEventData data = videoEventListener.newInstance(11745);
            data.setCardVideoData(mVideoView.getVideoData());
            data.obj = entity;
            data.getOther().putString("rpage", "hot_full_ply");
            videoEventListener.onVideoEvent(player.getCardVideoView(), v, data);
        }
    };

    /**
     * Hook for positioning or styling each share view; sumOfShareItem is the capped count, not the
     * full platform list size.
     */
    public interface IAfterShareItemCreatedCallback {
        void afterCreated(View shareItemView,
                          ViewGroup shareParent,
                          int shareItemIndex, int sumOfShareItem);
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
    }
}
