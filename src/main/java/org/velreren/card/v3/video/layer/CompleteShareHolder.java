/*
 * Shows share targets and a replay button after a card video ends. The constructor collects four
 * share views and pairs them by index with the platforms that ShareHelper reports as usable. It
 * tags each view with its platform id and hides any view left without a platform. bindViewData
 * binds the end-layer block, sets this class as click listener on the share views, reports a
 * replay-share display event, and places the share row according to whether the video's card holds
 * a block of type 296. A click reads the view's tag and sends a share event carrying a reused
 * ShareEntity whose id is that tag.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.R;

/**
 * video 完播后面的分享模块
 */
public class CompleteShareHolder extends AbsCompleteViewHolder implements View.OnClickListener {

    /**
     * Root of the share row, looked up in infiniteLayoutFile. It is declared without an
     * initializer, so a value stored while super(context) runs is not reset by field
     * initialization afterwards.
     */
    private LinearLayout mShareRootLayout;

    public CompleteShareHolder(Context context) {
        super(context);
        // sharePlatforms is initialized after super(context) returns and before this body runs, so
        // the list exists here. The order of these four adds fixes which platform each view
        // receives in initShareEntities.
        sharePlatforms.add(findViewById(R.id.share_to_paopao));
        sharePlatforms.add(findViewById(R.id.share_to_one));
        sharePlatforms.add(findViewById(R.id.share_to_two));
        sharePlatforms.add(findViewById(R.id.share_to_three));

        initShareEntities();
    }

    /**
     * Created on the first click and reused after that; each click only overwrites its id before
     * it is sent as the event object.
     */
    private ShareEntity mShareEntity = null;

    private final List<View> sharePlatforms = new ArrayList<>(4);

    // 卡片中有296则去掉上边距并居中
    private boolean hasBlock296(Card card) {
        // A null card or a null or empty block list gives false. Otherwise the first block with
        // block_type 296 ends the scan with true.
        if (card != null && card.blockList != null && !card.blockList.isEmpty()) {
            for (Block block : card.blockList) {
                if (block.block_type == 296) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initShareEntities() {
        List<String> usefulSharePlatforms = ShareHelper.getUsefulSharePlatforms(true);
        if (CollectionUtils.isNullOrEmpty(usefulSharePlatforms)) {
            return;
        }
        List<ShareEntity> entities = ShareHelper.Builder.buildShareModulePlatforms(usefulSharePlatforms);
        if (CollectionUtils.isNullOrEmpty(entities)) {
            return;
        }

        // Views and entities are paired by index. With 4 views and 3 entities, views 0 to 2 take
        // the ids and icons of entities 0 to 2 and view 3 is hidden. Entities beyond the fourth
        // are ignored.
        int sharePlatformsCount = CollectionUtils.size(sharePlatforms);
        if (sharePlatformsCount == 0) {
            return;
        }
        int entitiesCount = CollectionUtils.size(entities);
        for (int i = 0; i < sharePlatformsCount; i++) {
            View view = sharePlatforms.get(i);
            if (i < entitiesCount) {
                ShareEntity entity = entities.get(i);
                // onClick later reads this tag as the share mode, and it only acts on the tag when
                // the id is a String.
                view.setTag(entity.getId());
                view.setBackgroundResource(CardContext.getResourcesTool().getResourceIdForDrawable(entity.getIcon()));
            } else {
                ViewUtils.goneView(view);
            }
        }
    }

    @Override
    protected View infiniteLayoutFile(Context context, int resId) {
        View resultView = super.infiniteLayoutFile(context, resId);
        // Caches the share row so refreshShareRootLayout can adjust it on each bind. If inflation
        // returns null, the field stays unset and that method does nothing.
        if (null != resultView) {
            mShareRootLayout = (LinearLayout) resultView.findViewById(R.id.share_root);
        }
        return resultView;
    }


    @Override
    public void bindViewData(AbsBlockModel blockModel, AbsViewHolder viewHolder, CardVideoData videoData, Card card) {
        super.bindViewData(blockModel, viewHolder, videoData, card);

        if (videoData == null) {
            return;
        }

        Video video = (Video) videoData.data;
        if (video == null) {
            return;
        }

        VideoLayerBlock videoBlock = video.endLayerBlock;
        if (null == videoBlock) {
            return;
        }
        bindViewHolder(videoBlock);

        // Listeners go on all four views, including the ones hidden in initShareEntities. Only
        // views carrying a String tag lead to a share.
        if (!sharePlatforms.isEmpty()) {
            for (View sharePlatform : sharePlatforms) {
                sharePlatform.setOnClickListener(this);
            }
        }

        //重播展示
        if (mViewHolder != null && mViewHolder instanceof ICardVideoViewHolder) {
            ICardVideoViewHolder videoViewHolder = (ICardVideoViewHolder)mViewHolder;
            ICardVideoPlayer videoPlayer = videoViewHolder.getCardVideoPlayer();
            ICardVideoEventListener eventListener = videoViewHolder.getVideoEventListener();
            if (eventListener != null && videoPlayer != null) {
                // Reported on each bind with block=replayshare, and only when both the event
                // listener and the player are available.
                CardVideoEventData eventData = eventListener.newInstance(11735);
                eventData.setCardVideoData(videoViewHolder.getVideoData());
                eventData.addParams("block", "replayshare");
                eventListener.onVideoEvent(videoPlayer.getCardVideoView(), null, eventData);
            }
        }

        // The share row's layout depends on the card that owns the video item, not on the card
        // parameter passed in.
        Card rCard = video.item.card;
        refreshShareRootLayout(rCard);
    }

    private void refreshShareRootLayout(Card rCard) {
        if (mShareRootLayout == null) {
            return;
        }
        // The margin is changed on the existing params object in place. Any params type other than
        // LinearLayout's leaves the row as it is.
        ViewGroup.LayoutParams layoutParams = mShareRootLayout.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }

        // With a type 296 block, the row loses its top margin and is centred both ways. Otherwise
        // it sits 60dp down and is centred horizontally.
        if (hasBlock296(rCard)) {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = 0;
            mShareRootLayout.setGravity(Gravity.CENTER);
        } else {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = ScreenUtils.dipToPx(60);
            mShareRootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_share_holder;
    }

    @Override
    protected void initButtons() {
        // Only the replay button is listed here. The share views are configured separately in
        // initShareEntities.
        buttonViewList = new ArrayList<>(2);

        ButtonView replayBtn = (ButtonView) findViewById(R.id.replay);
        buttonViewList.add(replayBtn);
    }

    @Override
    protected void initImages() {
        //NotImplement
    }

    @Override
    protected void initMetas() {
        //NotImplement
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null || !(v.getTag() instanceof String)) {
            return;
        }
        String id = (String) v.getTag();
        onClickShare(id, v);
    }

    /**
     * The bound holder must be an ICardVideoViewHolder to reach the player and listener; otherwise
     * the click does nothing. Event 11745 carries the entity as obj and the clicked view as its
     * source.
     */
    private void onClickShare(String shareMode, View v) {
        if (mViewHolder == null || !(mViewHolder instanceof ICardVideoViewHolder)) {
            return;
        }
        ICardVideoViewHolder videoViewHolder = (ICardVideoViewHolder) mViewHolder;

        if (mShareEntity == null) {
            mShareEntity = new ShareEntity();
        }
        mShareEntity.setId(shareMode);
        ICardVideoPlayer videoPlayer = videoViewHolder.getCardVideoPlayer();
        ICardVideoEventListener eventListener = videoViewHolder.getVideoEventListener();
        if (eventListener != null && videoPlayer != null) {
            CardVideoEventData eventData = eventListener.newInstance(11745);
            eventData.setCardVideoData(videoViewHolder.getVideoData());
            eventData.obj = mShareEntity;
            eventListener.onVideoEvent(videoPlayer.getCardVideoView(), v, eventData);
        }
    }
}
