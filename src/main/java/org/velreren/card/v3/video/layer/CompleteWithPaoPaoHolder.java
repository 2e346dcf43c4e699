/*
 * Shows an end-of-playback layer with one image, two meta texts, a follow button, a replay button
 * and up to four share views, built on AbsCompleteViewHolder. The constructor collects the share
 * views and gives each one a share entity id and icon in index order. bindViewData binds the layer
 * block and wires share clicks. It also fires event 11735 and, when the item card's kvPair has
 * display_focus "1", asks a follow_info endpoint over HTTP for the follow state and adjusts two
 * top margins. The follow button is refreshed from that HTTP reply and from
 * QYHaoFollowingUserEvent posts on the main thread. A share click sends event 11745 carrying the
 * clicked id.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.card.v3.R;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

/**
 * 有泡泡的视频播放完成层
 */
public class CompleteWithPaoPaoHolder extends AbsCompleteViewHolder implements View.OnClickListener {
    /**
     * Log tag, used only when the follow_info reply cannot be parsed as JSON.
     */
    private static final String TAG = "CompleteWithPaoPaoHolder";
    //关注按钮
    private ButtonView mBtnJoin;

    /**
     * Key looked up in the layer block's buttonItemMap to decide whether the follow button is
     * shown, and passed to FollowedUtils.bindFollowButton for both follow-state sources.
     */
    private static final String JOINBUTTONKEY = "sub";

    /**
     * Both layouts stay null if infiniteLayoutFile got no root view, and the margin setters then
     * do nothing.
     */
    private RelativeLayout mPaoPaoLayout;
    private View           mShareLayout;
    //存储用户点击list,里面的view必须要支持点击
    private final List<View> sharePlatforms = new ArrayList<>(4);

    /**
     * Created on the first share click and then reused: every click passes this same instance as
     * data.obj, with only its id reset.
     */
    private ShareEntity mShareEntity = null;

    /**
     * The four share views must be in sharePlatforms before initShareEntities runs, because that
     * method pairs them with share entities by index.
     */
    public CompleteWithPaoPaoHolder(Context context) {
        super(context);

        // The order of these adds decides the pairing: view i gets entity i from ShareHelper, so
        // the paopao view receives the first entity.
        sharePlatforms.add(findViewById(R.id.share_to_paopao));
        sharePlatforms.add(findViewById(R.id.share_to_one));
        sharePlatforms.add(findViewById(R.id.share_to_two));
        sharePlatforms.add(findViewById(R.id.share_to_three));

        initShareEntities();
    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_paopao_holder;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public boolean needRegisterToEventBus() {
        // Returns true so the holder is registered on EventBus, which the @Subscribe handler below
        // needs.
        return true;
    }

    /**
     * Does nothing until the block model, layer block and view holder are all non-null, so events
     * posted before a bind are dropped. Otherwise it rebinds mBtnJoin with the event's followed
     * flag and its uid turned into a String.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCardMessageEvent(QYHaoFollowingUserEvent followingUserEvent) {
        if (followingUserEvent == null) {
            return;
        }
        if (mBlockModel == null || mLayerBlock == null || mViewHolder == null) {
            return;
        }
        FollowedUtils.bindFollowButton(mBlockModel, mLayerBlock, mViewHolder, CardHelper.getInstance(), mBtnJoin, JOINBUTTONKEY, followingUserEvent.isFollowed, String.valueOf(followingUserEvent.uid));
    }

    @Override
    protected View infiniteLayoutFile(Context context, int layoutFileId) {
        // Looks up the two layouts whose top margins bindViewData changes, searching the freshly
        // inflated root.
        View root = super.infiniteLayoutFile(context, layoutFileId);
        if (root != null) {
            mPaoPaoLayout = (RelativeLayout) root.findViewById(R.id.paopaolayout);
            mShareLayout = root.findViewById(R.id.sharelinelayout);
        }
        return root;
    }

    @Override
    protected void initImages() {
        imageViewList = new ArrayList<>(1);
        ImageView ivAvatar = (ImageView) findViewById(R.id.user_icon);
        imageViewList.add(ivAvatar);
    }

    @Override
    protected void initMetas() {
        metaViewList = new ArrayList<>(2);
        MetaView metaTextLeft = (MetaView) findViewById(R.id.circle_title);
        MetaView metaTextRight = (MetaView) findViewById(R.id.circle_desc);
        metaViewList.add(metaTextLeft);
        metaViewList.add(metaTextRight);
    }

    @Override
    protected void initButtons() {
        // The follow button starts at index 0 and replay at index 1. bindViewData takes the follow
        // button out and puts it back at index 0 only when the data has a "sub" button.
        buttonViewList = new ArrayList<>(2);
        mBtnJoin = (ButtonView) findViewById(R.id.circle_btn);
        ButtonView mBtnReplay = (ButtonView) findViewById(R.id.replay);
        buttonViewList.add(mBtnJoin);
        buttonViewList.add(mBtnReplay);
    }

    /**
     * Returns true at the first block whose block_type is 296. Returns false for a null card or a
     * null or empty block list.
     */
    private boolean hasBlock296(Card card) {
        boolean isCard = false;
        if (card == null) { return isCard; }
        List<Block> blockList = card.blockList;
        if (blockList == null || blockList.isEmpty()) {
            return isCard;
        }
        for (Block block : blockList) {
            if (block.block_type == 296) {
                isCard = true;
                break;
            }
        }
        return isCard;
    }

    /**
     * Converts the dp value to pixels and writes it into the existing params. The step is skipped
     * if the layout is missing or its params are not RelativeLayout params.
     */
    private void changePaoPaoLayoutMarginTop(int top) {
        if (mPaoPaoLayout == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mPaoPaoLayout.getLayoutParams();
        if (!(lp instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        ((RelativeLayout.LayoutParams) lp).topMargin = ScreenUtils.dipToPx(top);
    }

    /**
     * Same as changePaoPaoLayoutMarginTop, applied to the share row.
     */
    private void changeShareLayoutMarginTop(int top) {
        if (mShareLayout == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mShareLayout.getLayoutParams();
        if (!(lp instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        ((RelativeLayout.LayoutParams) lp).topMargin = ScreenUtils.dipToPx(top);
    }

    /**
     * 通过接口查询是否已经订阅
     */
    private void checkCircleStauts(final String uid, final VideoLayerBlock layerBlock, final ButtonView layerButton) {
        // With a null or empty uid no request is sent and the follow button keeps the state
        // bindViewData gave it.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uids", uid);
        // Passes the single uid as the "uids" query parameter.
        String url = StringUtils.appendParam("http://iface2.example/mixer_hot/3.0/follow_info", params);
        // The callback ignores the Exception argument and relies only on the body: an empty body
        // leaves the button as it is.
        CardHttpRequest.getHttpClient().sendRequest(mRootView.getContext(), url, String.class, new IQueryCallBack<String>() {
            @Override
            public void onResult(Exception e, String pCardV3) {
                try {
                    if (TextUtils.isEmpty(pCardV3)) {
                        return;
                    }
                    // The reply is expected to look like {"data":{"<uid>":{"has_followed":true}}}.
                    // If any level is missing the method returns, and a missing has_followed reads
                    // as false.
                    JSONObject json = new JSONObject(pCardV3);
                    json = json.optJSONObject("data");
                    if(json == null){
                        return;
                    }
                    json = json.optJSONObject(uid);
                    if (json == null) {
                        return;
                    }
                    boolean hasFollowed = json.optBoolean("has_followed");
                    // Binds using the layerBlock and button captured when the request was made,
                    // not the current fields.
                    FollowedUtils.bindFollowButton(mBlockModel, layerBlock, mViewHolder, CardHelper.getInstance(), layerButton, JOINBUTTONKEY, hasFollowed, uid);
                } catch (JSONException e1) {
                    // A malformed body is only logged, and the button is left unchanged.
                    CardLog.e(TAG, e1);
                }
            }
        }, 49);
    }

    @Override
    public void bindViewData(AbsBlockModel blockModel, AbsViewHolder viewHolder, CardVideoData cardVideoData,
                             Card card) {
        // The base class binds first, and the rest of this method returns early when there is no
        // Video or no endLayerBlock.
        super.bindViewData(blockModel, viewHolder, cardVideoData, card);
        if (cardVideoData == null) {
            return;
        }
        Video video = (Video) cardVideoData.data;
        if (video == null) {
            return;
        }
        VideoLayerBlock layerBlock = video.endLayerBlock;
        if (layerBlock == null) {
            return;
        }
        //剔除其中的关注按钮
        buttonViewList.remove(mBtnJoin);
        // The follow button is hidden and taken out of buttonViewList on every bind, so a rebind
        // never holds it twice. For example, a bind with "sub" gives [join, replay], and a later
        // bind without "sub" gives [replay] with the button gone.
        mBtnJoin.setVisibility(View.GONE);
        //判断是否有关注按钮
        if (layerBlock.buttonItemMap != null && layerBlock.buttonItemMap.get(JOINBUTTONKEY) != null) {
            mBtnJoin.setVisibility(View.VISIBLE);
            buttonViewList.add(0, mBtnJoin);
        }

        // Runs after buttonViewList is adjusted, so the follow button is bound only when "sub"
        // exists.
        bindViewHolder(layerBlock);
        // Listeners are set on all four views, including any hidden by initShareEntities. onClick
        // acts only on views that carry a String tag.
        if (!sharePlatforms.isEmpty()) {
            for (View platform : sharePlatforms) {
                platform.setOnClickListener(this);
            }
        }

        // Needs both the event listener and the player. The "block" param is "replayshare_feed"
        // when the card's page_t is "hot_player_tabs", otherwise "replayshare".
        if (mViewHolder instanceof ICardVideoViewHolder) {
            ICardVideoViewHolder cardVideoViewHolder = (ICardVideoViewHolder) mViewHolder;
            ICardVideoPlayer videoPlayer = cardVideoViewHolder.getCardVideoPlayer();
            ICardVideoEventListener eventListener = cardVideoViewHolder.getVideoEventListener();
            if (eventListener != null && videoPlayer != null) {
                CardVideoEventData eventData = eventListener.newInstance(11735);
                eventData.setCardVideoData(cardVideoViewHolder.getVideoData());
                boolean albumPage = layerBlock.card != null && layerBlock.card.page != null && layerBlock.card.page.pageBase != null
                        && TextUtils.equals("hot_player_tabs", layerBlock.card.page.pageBase.page_t);
                eventData.addParams("block", albumPage ? "replayshare_feed" : "replayshare");
                eventListener.onVideoEvent(videoPlayer.getCardVideoView(), null, eventData);
            }
        }

        //有泡泡时根据是否有296块，对布局做处理
        if (video.item == null || video.item.card == null) {
            // Without an item card the follow check and the margin changes are skipped, and the
            // layout keeps its earlier margins.
            return;
        }
        Card paopao196Card = video.item.card;
        // Continues only when display_focus is exactly "1". A null kvPair compares "" and returns
        // here.
        if(!"1".equals(paopao196Card.kvPair != null ? paopao196Card.kvPair.get("display_focus") : "")){
            return ;
        }
        // A null kvPair passes "" as the uid, so checkCircleStauts returns at once but the margins
        // below are still applied.
        checkCircleStauts(paopao196Card.kvPair != null ? paopao196Card.kvPair.get("uid") : "", layerBlock, mBtnJoin);
        int paopaoTopDp, shareTopDp;
        // For example, an item card holding a block of type 296 gets 26dp for the paopao layout
        // and 17dp for the share row; without one they get 31dp and 27dp.
        if (hasBlock296(paopao196Card)) {
            paopaoTopDp = 26;
            shareTopDp = 17;
        } else {
            paopaoTopDp = 31;
            shareTopDp = 27;
        }
        changePaoPaoLayoutMarginTop(paopaoTopDp);
        changeShareLayoutMarginTop(shareTopDp);
    }

    /**
     * 初始化分享的平台
     */
    private void initShareEntities() {
        // If either the platform list or the built entity list is null or empty, the method
        // returns with all four views visible and untagged.
        List<String> modulePlatforms = ShareHelper.getUsefulSharePlatforms(true);
        if (CollectionUtils.isNullOrEmpty(modulePlatforms)) {
            return;
        }
        List<ShareEntity> shareEntities = ShareHelper.Builder.buildShareModulePlatforms(modulePlatforms);
        if (CollectionUtils.isNullOrEmpty(shareEntities)) {
            return;
        }
        final int sourceSize = CollectionUtils.size(sharePlatforms);
        if (sourceSize == 0) {
            return;
        }
        int targetSize = CollectionUtils.size(shareEntities);
        // Views past the entity count are hidden. For example, 2 entities and 4 views tag and
        // decorate views 0 and 1 and hide views 2 and 3.
        for (int index = 0; index < sourceSize; index++) {
            View item = sharePlatforms.get(index);
            if (index < targetSize) {
                ShareEntity shareEntity = shareEntities.get(index);
                item.setTag(shareEntity.getId());
                // The entity's icon is resolved as a drawable through the card resources tool.
                item.setBackgroundResource(CardContext.getResourcesTool().getResourceIdForDrawable(shareEntity.getIcon()));
            } else {
                ViewUtils.goneView(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The instanceof check already excludes null, so untagged or non-String-tagged views are
        // ignored.
        if (v.getTag() != null && v.getTag() instanceof String) {
            String shareId = (String) v.getTag();
            onClickShare(shareId, v);
        }
    }

    private void onClickShare(String shareId, View v) {
        // Without an event listener the click has no effect.
        if (mVideoEventListener == null) {
            return;
        }
        ICardVideoView videoView = null;
        // videoView stays null when there is no player, and it is still passed to onVideoEvent.
        if (mViewHolder instanceof ICardVideoViewHolder) { //理论上不会走到false里面
            ICardVideoPlayer player = ((ICardVideoViewHolder) mViewHolder).getCardVideoPlayer();
            if (player != null) {
                videoView = player.getCardVideoView();
            }
        }
        ICardVideoViewHolder viewHolder = (ICardVideoViewHolder) mViewHolder;
        if (mShareEntity == null) {
            mShareEntity = new ShareEntity();
        }

        mShareEntity.setId(shareId);
        // Event 11745 carries the video data, the reused share entity, the block's row model and
        // the pingback bundle, with the clicked view as the source.
        CardVideoEventData data = mVideoEventListener.newInstance(11745);
        data.setCardVideoData(viewHolder.getVideoData());
        data.obj = mShareEntity;
        data.setViewModel(mBlockModel.getRowModel());
        data.setOther(mPingbackBundle);
        mVideoEventListener.onVideoEvent(videoView, v, data);
    }
}
