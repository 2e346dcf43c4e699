/*
 * Builds the end-of-playback layer that offers share targets and a replay button once a video with
 * an ad finishes. initButtons collects four share slots plus the replay button from the layout.
 * bindViewData then binds the replay button, fills the share slots from the platforms ShareHelper
 * reports as usable, and makes this holder their click listener. A click reads the platform id
 * stored in the view's tag and sends it, wrapped in one reused ShareEntity, as event 11745 to the
 * video event listener together with the video data, row model and pingback bundle.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.R;

/**
 * 广告贴片结束层-分享
 */
public class CompleteWithAdShareHolder extends AbsCompleteViewHolder implements View.OnClickListener {

    /**
     * Created on the first share click and reused after that; each click only overwrites its id,
     * so every event sent from this holder carries the same object.
     */
    private ShareEntity mShareEntity = null;
    private List<ButtonView> mShareView;
    ButtonView btnReplay;

    /**
     * Must equal the number of share slots added in initButtons, because initShareEntities reads
     * mShareView at every index from 0 up to this value.
     */
    private final static int mShareViewSize = 4;

    public CompleteWithAdShareHolder(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_ad_share_layout;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    protected void initImages() {
    }

    @Override
    protected void initMetas() {
    }

    @Override
    protected void initButtons() {
        buttonViewList = new ArrayList<>(5);
        mShareView = new ArrayList<>(mShareViewSize);
        mShareView.add((ButtonView) findViewById(R.id.share_to_paopao));
        mShareView.add((ButtonView) findViewById(R.id.share_to_one));
        mShareView.add((ButtonView) findViewById(R.id.share_to_two));
        mShareView.add((ButtonView) findViewById(R.id.share_to_three));
        btnReplay = (ButtonView) findViewById(R.id.ad_share_replay);
        // Share slots go first and replay last, so buttonViewList holds five views in that order.
        buttonViewList.addAll(mShareView);
        buttonViewList.add(btnReplay);
    }

    /**
     * 动态初始化分享按钮<br/>
     * 布局已经预先占位了{@link #mShareViewSize}按钮，因此此处的显示数量请不要超过{@link #mShareViewSize}
     */
    private void initShareEntities(LinkedHashMap<String, List<Button>> buttonItemMap) {
        List<String> platforms = ShareHelper.getUsefulSharePlatforms(true);
        // With no usable platform, or none that builds into a ShareEntity, the slots keep whatever
        // tag, background and visibility they already had.
        if (CollectionUtils.isNullOrEmpty(platforms)) return;
        //生成有效的分享平台,按照顺序添加
        List<ShareEntity> platformShares = ShareHelper.Builder.buildShareModulePlatforms(platforms);
        if (CollectionUtils.isNullOrEmpty(platformShares)) return;
        int shareCount = CollectionUtils.size(platformShares);
        //分享平台显示
        for (int i = 0; i < mShareViewSize; ++i) {
            View view = mShareView.get(i);
            if (i < shareCount) {
                final ShareEntity s = platformShares.get(i);
                // The tag holds the platform id that onClick reads back and passes to
                // onClickShare.
                view.setTag(s.getId());
                view.setBackgroundResource(CardContext.getResourcesTool().getResourceIdForDrawable(s.getIcon()));
                // Each visible slot is also bound to the block's "share" button entries.
                bindButton(buttonItemMap, mShareView.get(i), "share", false);
            } else {
                ViewUtils.goneView(view);
            }
        }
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
        final VideoLayerBlock endLayerBlock = data.endLayerBlock;
        if (endLayerBlock == null) {
            return;
        }
        bindViewHolder(endLayerBlock);

        // Replay is bound before the share slots, from the same button map of the end layer block.
        bindButton(endLayerBlock.buttonItemMap, btnReplay, "replay", false);

        initShareEntities(endLayerBlock.buttonItemMap);
        //分享平台列表
        if (!mShareView.isEmpty()) {
            // Listeners go on every slot, hidden ones included; onClick ignores any view whose tag
            // is not a String.
            for (View item : mShareView) {
                item.setOnClickListener(this);
            }
        }
    }

    private void onClickShare(String id, View clickView) {
        // Without a video event listener the click is dropped.
        if (mVideoEventListener == null) return;
        ICardVideoViewHolder vh = (ICardVideoViewHolder) mViewHolder;
        if (mShareEntity == null) {
            mShareEntity = new ShareEntity();
        }
        mShareEntity.setId(id);

        // Stays null when the view holder is not a card video view holder or has no player; the
        // event is still sent, with a null view.
        ICardVideoView parentVideoView = null;
        if (mViewHolder instanceof ICardVideoViewHolder) {
            ICardVideoPlayer cardVideoPlayer = ((ICardVideoViewHolder) mViewHolder).getCardVideoPlayer();
            if (cardVideoPlayer != null) {
                parentVideoView = cardVideoPlayer.getCardVideoView();
            }
        }
        CardVideoEventData eventData = mVideoEventListener.newInstance(11745);
        eventData.setCardVideoData(vh.getVideoData());
        eventData.obj = mShareEntity;
        eventData.setViewModel(mBlockModel.getRowModel());
        eventData.setOther(mPingbackBundle);
        mVideoEventListener.onVideoEvent(parentVideoView, clickView, eventData);

    }

    @Override
    public void onClick(View view) {
        // Only views tagged with a String id, as set in initShareEntities, start a share.
        if (view.getTag() != null && view.getTag() instanceof String) {
            //分享
            onClickShare((String) view.getTag(), view);
        }
    }
}
