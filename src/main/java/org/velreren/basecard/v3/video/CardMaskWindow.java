/*
 * Shows a full-screen popup mask that previews one card, built from page data downloaded from the
 * event's URL or, when offline, read from a gzip raw file bundled with the app. The constructor
 * creates the popup, and bindData starts requestData. requestData hands a parsed Page to
 * buildPage, whose callback inflates the first model's view into the container and binds the
 * buttons. show registers a card-event listener and an event-bus subscriber, then fades the mask
 * in. dismiss fades the mask out before closing, and the popup's dismiss listener removes those
 * registrations, handles video state and sends a close pingback. hasVideo and mDismissed connect
 * the build callback with that dismiss listener.
 */
package org.velreren.basecard.v3.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.R;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.BaseMessageEvent;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.PopupWindow;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.net.toolbox.ConvertTool;

public final class CardMaskWindow extends AbsCardWindow implements View.OnClickListener {
    private static final String TAG = "CardMaskWindow";
    /**
     * Duration in milliseconds for the mask fade-in, the content slide and the fade-out in
     * dismiss.
     */
    private static final int ANIMDURATION = 300;

    private View mMaskView;
    private TextView mTitleTextView;
    private ButtonView mMuteButtonView;
    private ButtonView mPlayBtn;
    private ButtonView mCollectionBtn;

    private QiyiDraweeView mTipView;
    private ViewGroup mViewContainer;
    private PopupWindow mPopupWindow;
    private ViewGroup mViewContent;
    /**
     * True only when the built card has video and the mask was still open when the build finished;
     * onDismiss reads it to decide whether to run the after-dismiss video handling.
     */
    private boolean hasVideo = false;
    /**
     * Reset to false by show and set to true by onDismiss, so a build result that arrives after
     * the mask has closed does not claim the video.
     */
    private boolean mDismissed = false;
    private CardBuilder mCardBuilder;
    /**
     * Kept so onDismiss can send the close pingback with the shown card's page; it stays null if
     * no card was built.
     */
    private CardModelHolder mCardModelHolder;
    private LottieAnimationView mAnimationBtnView;

    public CardMaskWindow(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        this(context, adapter, viewHolder, eventData, true);
    }

    /**
     * initPopWindow wraps mContentView in the popup, so that view must already exist when the
     * superclass constructor returns; dismissOnTouch decides whether outside touches can close the
     * popup.
     */
    public CardMaskWindow(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData, boolean dismissOnTouch) {
        super(context, adapter, viewHolder, eventData, dismissOnTouch);
        initPopWindow();
    }

    /**
     * Runs when the fade-out started by dismiss ends, so the popup closes only after the mask is
     * invisible; closing it then triggers the OnDismissListener cleanup.
     */
    private ViewPropertyAnimatorListener mRemoveAnimatorListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            if (mPopupWindow == null) {
                return;
            }
            mPopupWindow.dismiss();
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    };

    /**
     * Runs when the content slide in doAnimate ends; bindMuteButton leaves the mute button at
     * alpha 0, and this fades it in over 300 ms.
     */
    private ViewPropertyAnimatorListener mMoveAnimatorListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {
            if (mMuteButtonView == null) {
                return;
            }
            mMuteButtonView.setAlpha(0.0f);
            ViewCompat.animate(mMuteButtonView).alpha(1.0f).setDuration(300).setListener(null).start();
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    };

    /**
     * While registered (between show and onDismiss), any dispatched card event with id 301 closes
     * the popup at once, without the fade-out.
     */
    private EventBinder mCardEventListener = new EventBinder() {
        @Override
        public boolean dispatchEvent(AbsViewHolder viewHolder, View v, EventData data, String eventId) {
            if (data != null && data.getEventId() == 301) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
            return false;
        }
    };

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_mask_window;
    }

    @Override
    protected void initViews(View view) {
        mMaskView = mContentView;
        // Taps on the mask outside the card reach onClick and dismiss the window.
        mMaskView.setOnClickListener(this);
        mMuteButtonView = (ButtonView) mMaskView.findViewById(R.id.video_mute);
        mTitleTextView = (TextView) mMaskView.findViewById(R.id.title);
        mViewContent = (ViewGroup) mMaskView.findViewById(R.id.view_root);
        mViewContainer = (ViewGroup) mMaskView.findViewById(R.id.card_view_root);
        // The container gets its own listener so taps on the card are consumed here and ignored by
        // onClick instead of passing up to the mask and closing it.
        mViewContainer.setOnClickListener(this);
        mTipView = (QiyiDraweeView) mMaskView.findViewById(R.id.pre_tip_layout);
        mAnimationBtnView = (LottieAnimationView) mMaskView.findViewById(R.id.anim_btn);
        mCollectionBtn = (ButtonView) mMaskView.findViewById(R.id.collection);
        mPlayBtn = (ButtonView) mMaskView.findViewById(R.id.mask_play);

        // 按屏幕宽度设置提示图的占位大小
        int screenWidth = ScreenUtils.getScreenWidth() - UIUtils.dip2px(16);
        ViewGroup.LayoutParams layoutParams = mTipView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (screenWidth * 0.56);
    }

    private void initPopWindow() {
        // The height starts as MATCH_PARENT and is replaced just below when a usable height can be
        // computed.
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 取屏幕真实高度，减去状态栏的高度
        int screenHeight = ScreenTool.getRealHeight(mContext) - UIUtils.getStatusBarHeight((Activity) mContext);
        // A result of zero or less keeps MATCH_PARENT.
        if (screenHeight > 0) {
            mPopupWindow.setHeight(screenHeight);
        }
        mPopupWindow.setFocusable(mDismissOnTouch);
        mPopupWindow.setOutsideTouchable(mDismissOnTouch);

        // PopupWindow needs a background drawable for outside touches and the back key to close
        // it, which matters when mDismissOnTouch enables them.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Set before the adapter null check so a build that finishes late always sees the
                // window as closed.
                mDismissed = true;
                if (mAdapter == null) {
                    return;
                }
                mAdapter.getEventBinder().removeEventListener(mCardEventListener);
                mAdapter.getCardEventBusRegister().unRegister(CardMaskWindow.this);

                if (hasVideo) {
                    // 蒙层消失时恢复视频状态，并中断当前播放器
                    CardMaskUtil.handleMaskVideoAfterDismiss(mAdapter);
                    ICardVideoPlayer player = mAdapter.getCardVideoManager().getCurrentPlayer();
                    // Only a player that has not already stopped is interrupted.
                    if (player != null && !player.isStoped()) {
                        player.interrupt(true);
                    }
                }
                // The close pingback is sent only if a card was actually built and shown.
                if (mCardModelHolder != null && mCardModelHolder.getCard() != null) {
                    Card card = mCardModelHolder.getCard();
                    Bundle bundle = new Bundle();
                    bundle.putString("rseat", "preview_close");
                    bundle.putString("block", "preview_page");
                    CardV3PingbackHelper.sendClickPingback(mContext, 0, card.page, card, null, null, bundle);
                }
            }
        });
    }

    /**
     * 绑定mute按钮
     *
     * @param cardModelHolder
     */
    private void bindMuteButton(CardModelHolder cardModelHolder) {
        // Binds the first block's button under key "1" to the mute view. The block model comes
        // from mEventData, not from the previewed card. The view is left transparent so
        // mMoveAnimatorListener can fade it in.
        if (cardModelHolder == null || mMuteButtonView == null) {
            return;
        }
        Card card = cardModelHolder.getCard();
        if (card == null || card.blockList == null) {
            return;
        }
        Block block = card.blockList.get(0);
        if (block == null) {
            return;
        }
        AbsBlockModel blockModel = CardDataUtils.getBlockModel(mEventData);
        if (blockModel == null) {
            return;
        }
        blockModel.bindButton(mViewHolder, block.buttonItemMap, mMuteButtonView, "1");
        mMuteButtonView.setAlpha(0.0f);
    }

    /**
     * 绑定收藏按钮和播放全集完整按钮
     *
     * @param cardModelHolder
     */
    private void bindOtherButton(CardModelHolder cardModelHolder) {
        if (cardModelHolder == null) {
            return;
        }
        Card card = cardModelHolder.getCard();
        if (card == null || card.blockList == null) {
            return;
        }
        // The second block carries the collection button (key "1") and the full-play button (key
        // "2"). Without a second block no button is bound.
        Block block = card.blockList.size() > 1 ? card.blockList.get(1) : null;
        if (block == null) {
            return;
        }
        AbsBlockModel blockModel = CardDataUtils.getBlockModel(mEventData);
        if (blockModel == null) {
            return;
        }
        blockModel.bindButton(mViewHolder, block.buttonItemMap, mCollectionBtn, "1", true);
        blockModel.bindButton(mViewHolder, block.buttonItemMap, mPlayBtn, "2", true);
    }

    /** 收到 LAST_TWO 消息后播放引导动效. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCardVideoMessageEvent(BaseMessageEvent evt) {
        if (evt == null) {
            return;
        }
        if ("VIDEO_ACTION_LAST_TWO".equals(evt.getAction())
                && !CardSwitch.hasShowMaskAnim()) {
            if (mAnimationBtnView == null) {
                return;
            }
            mAnimationBtnView.setProgress(0);
            mAnimationBtnView.playAnimation();
            CardSwitch.setHasShowMaskAnim(true);
        }
    }

    /**
     * 根据页面数据构建卡片
     *
     * @param page
     */
    private void buildPage(Page page) {
        // Created lazily and reused for later builds.
        if (mCardBuilder == null) {
            mCardBuilder = new CardBuilder();
        }
        mCardBuilder.build(page, true, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(List<CardModelHolder> cardModelHolderList) {
                // Only the first holder is used; an empty result leaves the placeholder image
                // visible and binds no buttons.
                if (CollectionUtils.isNullOrEmpty(cardModelHolderList)) {
                    return;
                }
                CardModelHolder cardModelHolder = cardModelHolderList.get(0);
                mCardModelHolder = cardModelHolder;
                // The card view is created before the buttons are bound, and the holder is stored
                // first so the close pingback can use it.
                createViewByModel(cardModelHolder);
                bindOtherButton(cardModelHolder);
                bindMuteButton(cardModelHolder);
            }
        });
    }

    /**
     * 根据模型创建ViewHolder
     *
     * @param cardModelHolder
     */
    private void createViewByModel(CardModelHolder cardModelHolder) {
        if (cardModelHolder == null) {
            return;
        }
        IViewModel viewModel = null;
        // Only the first model of the holder is rendered; a holder with no models shows nothing.
        if (CollectionUtils.valid(cardModelHolder.getModelList())) {
            viewModel = (IViewModel) cardModelHolder.getModelList().get(0);
        } else {
            return;
        }
        if (viewModel == null) {
            return;
        }
        View itemView = viewModel.createView(mViewContainer);
        AbsViewHolder absViewHolder = viewModel.createViewHolder(mAdapter, itemView);
        viewModel.onBindViewData(absViewHolder, CardHelper.getInstance());
        // If the mask closed before the build finished, hasVideo stays false, so neither the
        // before-show nor the after-dismiss video handling runs.
        hasVideo = viewModel.hasVideo() && !mDismissed;
        if (hasVideo) {
            CardMaskUtil.handleMaskVideobeforeShow(mAdapter);
        }
        // The placeholder is hidden only once a real card view is about to be added.
        mTipView.setVisibility(View.GONE);
        mViewContainer.addView(itemView);
        CardV3PingbackHelper.sendCardShowSection(mContext, mAdapter, cardModelHolder, 0, -1, null);
    }

    /**
     * 动画处理
     */
    private void doAnimate() {
        // The mask fades from 0 to full alpha while the content rises 15 dp from half alpha; when
        // the rise ends, the mute button fades in.
        mMaskView.setAlpha(0.0f);
        ViewCompat.animate(mMaskView).alpha(1.0f).setDuration(ANIMDURATION).setListener(null).start();
        mViewContent.setAlpha(0.5f);
        mViewContent.setTranslationY(UIUtils.dip2px(15));
        ViewCompat.animate(mViewContent).translationY(0f).alpha(1.0f).setListener(mMoveAnimatorListener).setDuration(ANIMDURATION).start();
    }

    /**
     * 请求数据，无网络时读取自带数据，有网络时请求服务器数据
     */
    private void requestData() {
        // The title is applied even when there is no URL, in which case no card is loaded and the
        // placeholder stays.
        if (mEventData == null || mEventData.getEvent() == null || mEventData.getEvent().data == null) {
            return;
        }
        String title = mEventData.getEvent().data.title;
        if (!TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
        }
        // 请求网路数据
        String url = mEventData.getEvent().data.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!NetWorkTypeUtils.isNetAvailable(mContext)) {
            // Offline path: the bundled raw file is gunzipped, decoded as UTF-8 and parsed
            // synchronously; a missing or empty file shows no card.
            byte[] data = FileUtils.readGzipFromRawFile(mContext, "video_preview");
            if (data == null || data.length == 0) {
                return;
            }
            Page page = GsonParser.getInstance().parse(ConvertTool.convertToString(data, "UTF-8"), Page.class);
            if (page != null) {
                buildPage(page);
            }
        } else {
            CardHttpRequest.getHttpClient().sendRequest(url, 16, Page.class, new IQueryCallBack<Page>() {
                @Override
                public void onResult(Exception e, Page page) {
                    if (page != null) {
                        buildPage(page);
                    }
                }
            }, 50);
        }
    }

    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
        // Loading is asynchronous, so this returns true before any card is built.
        requestData();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks from the card container are ignored; any other click, such as one on the mask,
        // closes the window.
        if (v.getId() == R.id.card_view_root) {
            return;
        }
        dismiss();
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        // Signals that other video should pause while this mask is showing, since it may play its
        // own preview.
        return true;
    }

    @Override
    public boolean show(View anchor) {
        // Reset here so a window reopened after an earlier dismiss can handle its preview video
        // again.
        mDismissed = false;
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // These registrations are removed in the popup's OnDismissListener.
        mAdapter.getEventBinder().addEventListener(mCardEventListener);
        mAdapter.getCardEventBusRegister().register(this);
        doAnimate();
        // Always returns false after showing.
        return false;
    }

    public void dismiss() {
        // The popup closes in mRemoveAnimatorListener when the fade ends; if starting the
        // animation throws, debug builds rethrow it and release builds only log it, leaving the
        // popup open.
        try {
            ViewCompat.animate(mMaskView).alpha(0.0f).setDuration(ANIMDURATION).setListener(mRemoveAnimatorListener).start();
        } catch (Exception ex) {
            if (CardContext.isDebug()) {
                throw ex;
            } else {
                CardLog.e(TAG, ex);
            }

        }
    }
}
