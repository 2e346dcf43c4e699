/*
 * Binds the end-of-playback layer that offers a return to a longer video, with two icon buttons, a
 * replay button, a poster image and one meta text. bindViewData binds the video's end-layer block
 * and reports a display event. bindButtonList refreshes favourite state through FavUtils before
 * each button bind. Because the holder asks for event bus registration, handleFavMessage rebinds
 * the favourite button on the main thread when a FeedFavMessageEvent arrives.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.page.utils.FavUtils;
import org.velreren.card.v3.eventBus.FeedFavMessageEvent;
import org.velreren.video.card.R;

/**
 * @description 短转长的完播层
 */

public class CompleteShortToLongHolder extends AbsCompleteViewHolder {
    
    public CompleteShortToLongHolder(Context context) {
        super(context);
    }

    private ButtonView mReplayBtn;

    /**
     * handleFavMessage only receives FeedFavMessageEvent if this registration takes place.
     */
    @Override
    public boolean needRegisterToEventBus() {
        return true;
    }

    @Override
    protected void bindButtonList(Block block) {
        //更新收藏按钮整个map的数据
        FavUtils.updateCollectionBtn(block.buttonItemMap);
        super.bindButtonList(block);
    }

    @Override
    public void bindViewData(AbsBlockModel blockModel, AbsViewHolder viewHolder, CardVideoData videoData, Card card) {
        super.bindViewData(blockModel, viewHolder, videoData, card);
        if (videoData == null) {
            return;
        }
    
        Video video = (Video)videoData.data;
        if (video == null) {
            return;
        }
    
        VideoLayerBlock videoBlock = video.endLayerBlock;
        if (null == videoBlock) {
            return;
        }
        bindViewHolder(videoBlock);
        
        //埋点
        if (viewHolder instanceof ICardVideoViewHolder) {
            ICardVideoViewHolder videoViewHolder = (ICardVideoViewHolder)viewHolder;
            ICardVideoPlayer videoPlayer = videoViewHolder.getCardVideoPlayer();
            ICardVideoEventListener eventListener = videoViewHolder.getVideoEventListener();
            if (eventListener != null && videoPlayer != null) {
                CardVideoEventData eventData = eventListener.newInstance(11735);
                eventData.setCardVideoData(videoViewHolder.getVideoData());
                eventData.addParams("block", "finish_return_video");
                eventListener.onVideoEvent(videoPlayer.getCardVideoView(), null, eventData);
            }
        }
    }

    /**
     * Button views and buttonItemArray groups share indices, so view i shows group i. Only the
     * first group whose first button has id fav is handled, and if its tv_id differs from the
     * event's, the method stops without touching any view. Example: with groups [[share],[fav
     * no_fav, fav has_fav]] and an event with hasCollection true and the same tv_id, the loop
     * reaches i = 1 and binds the has_fav button into icon2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFavMessage(FeedFavMessageEvent event) {
        if (CollectionUtils.isNullOrEmpty(mLayerBlock.buttonItemArray) || CollectionUtils.isNullOrEmpty(buttonViewList)) {
            return;
        }
    
        for (int i = 0; i < buttonViewList.size(); i++) {
            if (i >= mLayerBlock.buttonItemArray.size()) {
                break;
            }
        
            List<Button> item = mLayerBlock.buttonItemArray.get(i);
            if (CollectionUtils.isNullOrEmpty(item)) {
                continue;
            }
        
            if (!"fav".equals(item.get(0).id)) {
                continue;
            }

            // The favourite state is tied to a video by the tv_id in the click event data of the
            // group's first button.
            String tvId = item.get(0).getClickEvent().data.tv_id;
            if (!TextUtils.equals(tvId, event.tvId)) {
                return;
            }
            // 按收藏状态绑定对应的按钮，只处理第一个收藏按钮组
            for (Button mbutton : item) {
                if (event.hasCollection && "has_fav".equals(mbutton.event_key) ||
                        !event.hasCollection && "no_fav".equals(mbutton.event_key)) {
                    bindButton(mbutton, buttonViewList.get(i), false);
                    return;
                }
            }
            return;
        }
    }

    @Override
    protected void initButtons() {
        // The order icon1, icon2, replay is the index order that handleFavMessage relies on when
        // matching button groups to views.
        buttonViewList = new ArrayList<>();
        buttonViewList.add((ButtonView) findViewById(R.id.icon1));
        buttonViewList.add((ButtonView) findViewById(R.id.icon2));
        mReplayBtn = (ButtonView) findViewById(R.id.replay);
        buttonViewList.add(mReplayBtn); //重播
    }

    @Override
    protected void initImages() {
        imageViewList = new ArrayList<>();
        imageViewList.add((ImageView) findViewById(R.id.poster_img));
    }

    @Override
    protected void initMetas() {
        metaViewList = new ArrayList<>();
        metaViewList.add((MetaView) findViewById(R.id.meta1));
    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_short_to_long;
    }

    /**
     * Matches case 6 in CardCompleteHolderFactory.
     */
    @Override
    public int getViewType() {
        return 6;
    }
}
