/*
 * Builds the end-of-playback layer with a replay button and up to four share slots; the share
 * slots are looked up and filled once in the constructor, not on each bind. bindViewData binds the
 * end layer block and makes this holder the click listener for every share slot. When the view
 * holder has both a player and an event listener, it also reports event 11735 tagged with block
 * "replayshare". A share click sends the platform id from the slot's tag, wrapped in one reused
 * ShareEntity, as event 11745 through mVideoEventListener, the same way CompleteWithAdShareHolder
 * does.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.R;

public class CompleteWithHotspotHolder extends AbsCompleteViewHolder implements View.OnClickListener {
    private ShareEntity mShareEntity = null;
    /**
     * Holds the four share slots in layout order; its size caps how many platforms can be shown.
     */
    private final List<View> sharePlatforms = new ArrayList<>(4);

    public CompleteWithHotspotHolder(Context context) {
        super(context);
        //分享平台列表
        sharePlatforms.add(findViewById(R.id.share_to_paopao));
        sharePlatforms.add(findViewById(R.id.share_to_one));
        sharePlatforms.add(findViewById(R.id.share_to_two));
        sharePlatforms.add(findViewById(R.id.share_to_three));
        // Runs once per holder, so the slots show the platforms that were usable at construction
        // time and are not refreshed by later binds.
        initShareEntities();
    }

    /**
     * 动态初始化分享按钮<br/>
     * 布局已经预先占位了{@link #sharePlatforms}按钮，因此此处的显示数量请不要超过{@link #sharePlatforms}的数量
     */
    private void initShareEntities() {
        List<String> platforms = ShareHelper.getUsefulSharePlatforms(true);
        if (CollectionUtils.isNullOrEmpty(platforms)) {
            return;
        }
        List<ShareEntity> platformShares = ShareHelper.Builder.buildShareModulePlatforms(platforms);
        if (CollectionUtils.isNullOrEmpty(platformShares)) {
            return;
        }
        // The number of slots, four as filled by the constructor, caps how many platforms are
        // shown.
        int visibleNumber = CollectionUtils.size(sharePlatforms);
        if (visibleNumber == 0) {
            return;
        }
        int shareCount = CollectionUtils.size(platformShares);
        // Slot i takes platform i; with three platforms, slots 0 to 2 get a tag and icon and slot
        // 3 is hidden. Unlike the ad share holder, slots here are not bound to any button entries.
        for (int i = 0; i < visibleNumber; i++) {
            View tmp = sharePlatforms.get(i);
            if (i < shareCount) {
                ShareEntity s = platformShares.get(i);
                // onClick reads this id back from the tag.
                tmp.setTag(s.getId());
                tmp.setBackgroundResource(CardContext.getResourcesTool().getResourceIdForDrawable(s.getIcon()));
            } else {
                ViewUtils.goneView(tmp);
            }
        }
    }

    private void onClickShare(String id, View clickView) {
        if (mVideoEventListener == null) {
            return;
        }
        ICardVideoViewHolder vh = (ICardVideoViewHolder) mViewHolder;
        if (mShareEntity == null) {
            mShareEntity = new ShareEntity();
        }
        mShareEntity.setId(id);

        // Stays null unless the holder is a card video view holder with a player; the event is
        // sent either way.
        ICardVideoView parentVideoView = null;
        if (mViewHolder instanceof ICardVideoViewHolder) {
            ICardVideoPlayer cardVideoPlayer = ((ICardVideoViewHolder) mViewHolder).getCardVideoPlayer();
            if (cardVideoPlayer != null) {
                parentVideoView = cardVideoPlayer.getCardVideoView();
            }
        }
        // The ShareEntity, the video data, the row model and the pingback bundle all travel in one
        // event of type 11745.
        CardVideoEventData eventData = mVideoEventListener.newInstance(11745);
        eventData.setCardVideoData(vh.getVideoData());
        eventData.obj = mShareEntity;
        eventData.setViewModel(mBlockModel.getRowModel());
        eventData.setOther(mPingbackBundle);
        mVideoEventListener.onVideoEvent(parentVideoView, clickView, eventData);
    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_hotspot_holder;
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    protected View infiniteLayoutFile(Context context, int layoutResId) {
        return super.infiniteLayoutFile(context, layoutResId);
    }

    @Override
    protected void initImages() {
    }

    @Override
    protected void initMetas() {
    }

    @Override
    protected void initButtons() {
        // Only the replay button is managed as a bound button; the share slots are handled
        // separately through sharePlatforms.
        buttonViewList = new ArrayList<>(2);
        ButtonView btnReplay = (ButtonView) findViewById(R.id.replay);
        buttonViewList.add(btnReplay);
    }

    @Override
    public void bindViewData(AbsBlockModel blockModel, AbsViewHolder viewHolder, CardVideoData contentData, Card rootData) {
        super.bindViewData(blockModel, viewHolder, contentData, rootData);
        if (contentData == null) {
            return;
        }
        Video data = (Video) contentData.data;
        if (data == null) {
            return;
        }
        VideoLayerBlock endLayerBlock = data.endLayerBlock;
        if (endLayerBlock == null) {
            return;
        }
        bindViewHolder(endLayerBlock);

        //分享平台列表
        if (!sharePlatforms.isEmpty()) {
            // Set on every bind; onClick ignores slots with no String tag, such as those hidden
            // when there are fewer platforms than slots.
            for (View item : sharePlatforms) {
                item.setOnClickListener(this);
            }
        }

        // The 11735 event is sent on each bind, and only when the holder exposes both a player and
        // an event listener. It uses the holder's own listener, not mVideoEventListener, and
        // passes no clicked view.
        if (mViewHolder instanceof ICardVideoViewHolder) {
            ICardVideoViewHolder vh = (ICardVideoViewHolder) mViewHolder;
            ICardVideoPlayer mPlayer = vh.getCardVideoPlayer();
            ICardVideoEventListener mEventListener = vh.getVideoEventListener();
            if (mEventListener != null && mPlayer != null) {
                CardVideoEventData eventData = mEventListener.newInstance(11735);
                eventData.setCardVideoData(vh.getVideoData());
                eventData.addParams("block", "replayshare");
                mEventListener.onVideoEvent(mPlayer.getCardVideoView(), null, eventData);
            }
        }
        Card c = data.item.card;
    }

    @Override
    public void onClick(View view) {
        // A slot whose platform id was never set has no String tag and does nothing when clicked.
        if (view.getTag() != null && view.getTag() instanceof String) {
            //分享
            onClickShare((String) view.getTag(), view);
        }
    }
}
