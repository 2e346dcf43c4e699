/*
 * Card model base for items that can play video, plus the view holder that shows the inline
 * player. At construction the video items of the data list are linked into a chain of video data,
 * whose head becomes mVideoData. bindPlayButton switches the play button between a large plain
 * icon and a wide free-traffic button, depending on network and data-plan state, and binds its
 * click event. The ViewHolder finds the poster, play button and loading views inside a player
 * container. It keeps the attached player and maps each player state code to a callback that shows
 * or hides those views. It also passes list scroll events to a scroll handler, and rebinds the
 * play button on a network-change broadcast.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.common.constant.CardDependenceHandler;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoScrollHandler;
import org.velreren.basecard.common.video.utils.CardVideoViewHolderUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.widget.textview.CombinedButtonView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractCardItemVideo<VH extends AbstractCardItemVideo.ViewHolder> extends AbstractCardItem<VH> {

    protected CardV2VideoData mVideoData;

    public AbstractCardItemVideo(CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);
        // createVideoList runs inside the constructor, so a subclass's obtainVideoData is called
        // before that subclass's own instance fields are initialized.
        createVideoList(list);
    }

    public void bindPlayButton(final ViewHolder viewHolder, CombinedButtonView btnPlay) {

        if (btnPlay == null) {
            return;
        }

        // The system-core flag is read from the global dependence handler as a Bundle. It stays
        // false when no handler is registered.
        IDependenceHandler iDependenceHandler = CardDependenceHandler.dependenceHandler;
        boolean isSystemCore = false;
        if (null != iDependenceHandler
                && CardDependenceHandler.dependenceHandler.pull("GET_IS_SYSTEM_CORE",
                (Bundle) null).getBoolean("SYSYTEM_CORE_KEY", false)) {
            isSystemCore = true;
        }
        boolean showFreeIcon = false;
        // The free-traffic style needs all four conditions: mobile network, bought data flow,
        // video that supports live play, and not system core. For example, on Wi-Fi the else
        // branch is taken even with a bought plan.
        if (NetworkUtils.isMobileNetwork(CardContext.currentNetwork())
                && CardVideoDataUtils.hasBuyCPDataFlow() && CardVideoDataUtils.isSupportLivePlay(mVideoData)
                && !isSystemCore) {
            showFreeIcon = true;
            // Restyling happens only while the button text is hidden, so repeated calls in the
            // same state do not redo it. The else branch likewise acts only while the text is
            // visible.
            if (!btnPlay.isTextVisibile()) {
                ImageView icon = btnPlay.getFirstIcon();
                icon.setImageResource(viewHolder.mResourcesTool.getResourceIdForDrawable("card_video_play_left_icon"));
                ViewGroup.LayoutParams paramsIcon = icon.getLayoutParams();
                if (paramsIcon == null) {
                    paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                // Free-traffic layout: a 12dp icon with a 6dp gap to its right, beside white 13dp
                // text, inside a 30dp by 110dp button with the long background.
                paramsIcon.height = UIUtils.dip2px(viewHolder.mRootView.getContext(), 12);
                paramsIcon.width = UIUtils.dip2px(viewHolder.mRootView.getContext(), 12);
                ((ViewGroup.MarginLayoutParams) paramsIcon).rightMargin = UIUtils.dip2px(viewHolder.mRootView.getContext(), 6);
                TextView text = btnPlay.getTextView();
                text.setText(viewHolder.mResourcesTool.getResourceIdForString("card_video_play_with_free_flow"));
                text.setTextColor(Color.WHITE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                text.setVisibility(View.VISIBLE);
                btnPlay.setBackgroundResource(viewHolder.mResourcesTool.getResourceIdForDrawable("card_video_play_long_bg"));
                ViewGroup.LayoutParams params = btnPlay.getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                params.height = UIUtils.dip2px(viewHolder.mRootView.getContext(), 30);
                params.width = UIUtils.dip2px(viewHolder.mRootView.getContext(), 110);
            }
        } else {
            if (btnPlay.isTextVisibile()) {
                // Reverting drops the fixed size back to wrap_content and clears the background.
                // The API-level check chooses setBackground on Jelly Bean and later, and the older
                // setBackgroundDrawable before that.
                ViewGroup.LayoutParams params = btnPlay.getLayoutParams();
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnPlay.setBackground(null);
                } else {
                    btnPlay.setBackgroundDrawable(null);
                }
                btnPlay.hideTextView();
                ImageView icon = btnPlay.getFirstIcon();
                icon.setImageResource(viewHolder.mResourcesTool.getResourceIdForDrawable("card_player_ic_play"));
                ViewGroup.LayoutParams paramsIcon = icon.getLayoutParams();
                if (paramsIcon == null) {
                    paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                // The plain state uses a single 52dp play icon with no right margin.
                paramsIcon.height = UIUtils.dip2px(viewHolder.mRootView.getContext(), 52);
                paramsIcon.width = UIUtils.dip2px(viewHolder.mRootView.getContext(), 52);
                ((ViewGroup.MarginLayoutParams) paramsIcon).rightMargin = 0;
            }
        }

        // The event, id and bundle come from the three hooks below. Their defaults are null, -1
        // and null, so a subclass that overrides none of them binds a null event with no bundle.
        final EventData eventData = getPlayClickData();
        int clickId = getCustomPlayClickId();
        Bundle bundle = getCustomPlayClickBundle();
        // The rseat value is added only when the free-traffic style applies and a subclass
        // supplied a bundle. Without a bundle the flag is not carried.
        if (showFreeIcon && bundle != null) {
            bundle.putString("rseat", "order_vplay");
        }
        // -1 is the sentinel for no custom id, which selects the bindClickData overload without an
        // id.
        if (clickId != -1) {
            viewHolder.bindClickData(viewHolder.btnPlay, eventData, clickId, bundle);
        } else {
            viewHolder.bindClickData(viewHolder.btnPlay, eventData, bundle);
        }
    }

    protected int getCustomPlayClickId() {
        return -1;
    }

    protected Bundle getCustomPlayClickBundle() {
        return null;
    }

    protected EventData getPlayClickData() {
        return null;
    }

    @Override
    public CardV2VideoData getVideoData() {
        return mVideoData;
    }

    /**
     * Builds a linked chain of video data from the video items of the list;
     * the first one becomes mVideoData.
     */
    protected void createVideoList(List<_B> list) {
        // Non-video items are skipped, so the chain links only video items in list order. For
        // example, with [video A, plain X, video B], mVideoData is A, A's next is B, B's previous
        // is A, and B's next is null. If no item is a video, mVideoData stays null and hasVideo
        // returns false.
        CardV2VideoData lastVideoData = null;
        if (CollectionUtils.isNotEmpty(list)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                _B data = list.get(i);
                if (isVideo(data)) {

                    CardV2VideoData videoData = obtainVideoData(data);

                    if (lastVideoData == null) {
                        mVideoData = videoData;
                        videoData.setNextCardVideoData(null);
                        videoData.setPreCardVideoData(null);
                    } else {
                        videoData.setPreCardVideoData(lastVideoData);
                        videoData.setNextCardVideoData(null);
                        lastVideoData.setNextCardVideoData(videoData);
                    }
                    lastVideoData = videoData;
                }
            }
        }
    }

    @Override
    public boolean hasVideo() {
        return mVideoData != null;
    }


    protected abstract CardV2VideoData obtainVideoData(_B mCardData);


    protected boolean isVideo(_B data) {
        String albumId = "";
        String tvId = "";
        // An item counts as a video when its click event data has a non-empty album id or tv id. A
        // missing click_event or event data leaves both empty, so the result is false. data itself
        // must be non-null.
        if (data.click_event != null && data.click_event.data != null) {
            albumId = data.click_event.data.album_id;
            tvId = data.click_event.data.tv_id;
        }
        return !TextUtils.isEmpty(albumId) || !TextUtils.isEmpty(tvId);
    }

    /**
     * Keeps the attached player, the data currently bound and the views inside the player
     * container. Player state codes arrive through onVideoStateEvent and are turned into
     * visibility changes on the play button, poster and loading view.
     */
    public static abstract class ViewHolder extends AbstractCardModel.ViewHolder implements ICardVideoViewHolder {

        private static final String TAG = "AbstractCardItemVideo.ViewHolder";

        protected CardV2VideoData mCardVideoData;

        public CardVideoScrollHandler mCardVideoScrollHandler;
        protected ICardVideoWindowManager mCardVideoViewParent;
        /**
         * Set by the attach methods and cleared by onInterrupted. While it is null,
         * onVideoStateEvent ignores every event.
         */
        private ICardVideoPlayer mCardVideoPlayer;

        public _B b;
        public RelativeLayout parentLayout;
        public RelativeLayout posterLayout;
        public View loadView;
        public CombinedButtonView btnPlay;
        protected String videoTitle;

        public ImageView posterView;
        public String albumId;
        public String tvId;
        /**
         * Both rects are reused on each call to avoid allocation. getVideoLocation returns mRect
         * itself, so a caller holding it sees it change on the next call.
         */
        private Rect mRect = new Rect();
        private Rect mVisibleRect = new Rect();

        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            initVideoView(view, resourcesTool);
        }

        public void bindVideoData(CardVideoData videoData, ICardVideoManager cardVideoManager) {

        }

        public void bindVideoData(CardVideoData videoData) {

            boolean isSameData = false;

            // Data of another type, or with a null payload, still resets the views and player
            // through onRecycle(false). mCardVideoData keeps its old value.
            if (!(videoData instanceof CardV2VideoData)) {
                onRecycle(isSameData);
                return;
            }
            if (videoData.data == null) {
                onRecycle(isSameData);
                return;
            }
            // Equal payloads count as the same data, so onRecycle skips the reset and a video
            // already playing in this holder is left alone. Otherwise a rebind would stop it.
            if (mCardVideoData != null && mCardVideoData.data != null &&
                    mCardVideoData.data.equals(videoData.data)) {
                isSameData = true;
            }

            this.mCardVideoData = (CardV2VideoData) videoData;

            onRecycle(isSameData);

            // The scroll handler is created once, on the first bind where the adapter has a video
            // manager. Until then the scroll callbacks do nothing.
            if (null == this.mCardVideoScrollHandler && null != getCardAdapter().getCardVideoManager()) {
                this.mCardVideoScrollHandler = new CardVideoScrollHandler(this, getCardAdapter().getCardVideoManager());
            }
        }

        protected void onFinished(CardVideoPlayerAction action, boolean error) {
            visibileViews(btnPlay);
            hidePoster();
            goneView(loadView);
            // arg1 of the action carries a window-mode ordinal. A null action defaults to
            // portrait, and any value other than the landscape ordinal also ends up as portrait.
            int mode = CardVideoWindowMode.PORTRAIT.ordinal();
            if (action != null) {
                mode = action.arg1;
            }
            if (mode == CardVideoWindowMode.LANDSCAPE.ordinal()) {
                onFinished(action, error, CardVideoWindowMode.LANDSCAPE);
            } else {
                onFinished(action, error, CardVideoWindowMode.PORTRAIT);
            }
        }

        protected abstract void onFinished(CardVideoPlayerAction action, boolean error, CardVideoWindowMode mode);

        protected void showLoadView() {
            visibileView(loadView);
        }

        protected void hidePoster() {
            goneView(posterLayout);
        }

        public void resetPlayer() {
            CardVideoViewHolderUtils.resetPlayer(this);
        }

        protected void onRecycle(boolean isSameData) {
            // The reset (buttons and poster shown, loader hidden, poster click listener restored,
            // player reset) runs only when the bound data changed.
            if (!isSameData) {
                visibileViews(btnPlay, posterLayout);
                goneView(loadView);
                posterView.setOnClickListener(postClickListener);
                resetPlayer();
            }
        }

        public void onScrolled(ViewGroup vg, int dx, int dy) {
            if (null != mCardVideoScrollHandler) {
                mCardVideoScrollHandler.onScrolled(vg, dx, dy);
            }
        }

        @Override
        public void onScroll(ViewGroup vg, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (null != mCardVideoScrollHandler) {
                mCardVideoScrollHandler.onScroll(vg, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        public void onScrollStateChanged(ViewGroup vg, int newState) {
            if (null != mCardVideoScrollHandler) {
                mCardVideoScrollHandler.onScrollStateChanged(vg, newState);
            }
        }

        protected abstract String getVideoPlayerLayoutId();

        /**
         * Called from the ViewHolder constructor, so getVideoPlayerLayoutId runs before subclass
         * fields are initialized. The four child views are looked up only when the container found
         * is a RelativeLayout; otherwise they stay null.
         */
        protected void initVideoView(View view, ResourcesToolForPlugin resourcesTool) {

            if (view == null) {
                return;
            }
            String id = getVideoPlayerLayoutId();
            if (TextUtils.isEmpty(id)) {
                return;
            }
            View playerView = view.findViewById(resourcesTool.getResourceIdForID(id));
            if (playerView instanceof RelativeLayout) {
                parentLayout = (RelativeLayout) playerView;

                posterLayout = (RelativeLayout) parentLayout.findViewById(resourcesTool.getResourceIdForID("poster_container"));

                posterView = (ImageView) parentLayout.findViewById(resourcesTool.getResourceIdForID("poster"));

                btnPlay = (CombinedButtonView) parentLayout.findViewById(resourcesTool.getResourceIdForID("btn_play"));

                loadView = parentLayout.findViewById(resourcesTool.getResourceIdForID("video_loading_icon"));

            }
        }

        /**
         * 这个是以屏幕中间像素为准
         */
        public boolean isVisibleInSight() {
            // The visible rect is in global screen coordinates. The check holds only when its
            // horizontal centre equals half the screen width exactly, with integer division. For
            // example, a 1080px-wide screen and a rect from 0 to 1080 give 540 on both sides.
            mVisibleRect.setEmpty();

            mRootView.getGlobalVisibleRect(mVisibleRect);

            int centerW = mVisibleRect.left + mVisibleRect.width() / 2;

            int screenWidth = ConfigUtils.getWidth(mRootView.getContext());

            return centerW == screenWidth / 2;
        }

        public int getVisibleHeight() {
            int visibleHeight = 0;

            View itemView = this.mRootView;
            ViewParent viewParent = itemView.getParent();
            // A detached item has no visible height and returns 0.
            if (viewParent == null) {
                return 0;
            }

            int itemHeight = itemView.getHeight();

            int top = itemView.getTop();
            // Clipped at the top: for example, height 300 and top -120 give 180 visible pixels.
            if (top <= 0) {
                visibleHeight = itemHeight + top;
                return visibleHeight;
            }

            int bottom = itemView.getBottom();
            // Clipped at the bottom: for example, parent height 1000, top 900, bottom 1200 and
            // item height 300 give 300 - 200 = 100. A parent that is not a ViewGroup leaves the
            // result at 0.
            if (viewParent instanceof ViewGroup) {
                int parentHeight = ((ViewGroup) viewParent).getHeight();
                if (bottom > parentHeight) {
                    visibleHeight = itemHeight - (bottom - parentHeight);
                } else {
                    visibleHeight = itemHeight;
                }
            }
            return visibleHeight;
        }

        public Rect getVideoLocation() {
            if (mRootView.getParent() == null) {
                return null;
            }
            // The rect uses the item's position in its parent. When a poster exists, top is
            // shifted by the poster's top within its own parent, and bottom is that top plus the
            // poster's measured height. Without a poster the whole item is used.
            mRect.left = mRootView.getLeft();
            mRect.top = mRootView.getTop();
            mRect.right = mRootView.getRight();
            if (posterView != null) {
                mRect.top += posterView.getTop();
                mRect.bottom = mRect.top + posterView.getMeasuredHeight();
            } else {
                mRect.bottom = mRootView.getBottom();
            }
            return mRect;
        }

        public int getVideoAtListPosition() {
            return position;
        }

        /**
         * A no-op listener that onRecycle puts on the poster, replacing any listener set earlier.
         */
        protected View.OnClickListener postClickListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };

        @Override
        public CardVideoData getVideoData() {
            return mCardVideoData;
        }

        public ICardVideoPlayer getCardVideoPlayer() {
            return mCardVideoPlayer;
        }

        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            // Only the video network-change event is subscribed here. onReceive below rebinds the
            // play button for it, so the free-traffic style follows the current network.
            return new IntentFilter[] {
                    new IntentFilter("NETWORK_CHANGED_FOR_VIDEO")
            };
        }

        @Override
        public void onReceive(Context context, AbstractCardModel model, String localBroadcastEvent, Intent intent, ResourcesToolForPlugin resourceManager, IDependenceHandler dependenceHandler) {
            super.onReceive(context, model, localBroadcastEvent, intent, resourceManager, dependenceHandler);
            if ("NETWORK_CHANGED_FOR_VIDEO".equals(localBroadcastEvent)) {
                // The rebind happens only for models of this class, since bindPlayButton is
                // defined here.
                if (model instanceof AbstractCardItemVideo) {
                    ((AbstractCardItemVideo) model).bindPlayButton(this, btnPlay);
                }
            }
        }

        @Override
        public void play(int playSource) {
            CardVideoViewHolderUtils.play(this, playSource);
        }

        public void play(int playSource, Bundle extra) {
            CardVideoViewHolderUtils.play(this, playSource, extra);
        }

        public void preparePlay() {
            goneView(btnPlay);
            visibileViews(posterLayout);
            // The loader is shown when there is no poster layout, or when the poster is visible
            // after visibileViews.
            if (posterLayout == null || posterLayout.getVisibility() == View.VISIBLE) {
                showLoadView();
            }
        }

        public void bindButtonEvent(View view, String eventId) {

        }

        public void bindButtonEvent(View view, String eventId, Bundle args) {

        }

        protected void onVideoViewAttached() {

        }

        public void onVideoViewLayerEvent(View view, ICardVideoViewLayer layer, CardVideoLayerAction action) {
        }

        public void changeViewEventExtra(View v, String id, String newEventExtra) {

        }

        public ICardVideoEventListener getVideoEventListener() {
            // Null when no player is attached.
            return mCardVideoPlayer == null ? null : mCardVideoPlayer.getVideoManager().getVideoEventListener();
        }

        public void onInterrupted(boolean pause) {
            visibileViews(btnPlay, posterLayout);
            goneView(loadView);
            // Dropping the player reference makes onVideoStateEvent ignore later events until a
            // player is attached again.
            mCardVideoPlayer = null;
        }

        protected void onPreparing() {
            goneView(btnPlay);
            showLoadView();
        }

        protected void onPlaying() {
            goneViews(btnPlay, loadView);
            hidePoster();

        }

        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            goneViews(btnPlay, loadView);
            hidePoster();
        }

        protected void onError(CardVideoPlayerAction action) {
            goneViews(btnPlay, loadView);
            hidePoster();
        }

        protected void onSolveViaEnd(CardVideoPlayerAction action) {

        }

        protected void onSolveViaStart(CardVideoPlayerAction action) {

        }

        protected void onProgressChanged(CardVideoPlayerAction action) {

        }

        protected void onLoadingInterrupted(CardVideoPlayerAction action) {
            goneView(loadView);
            visibileViews(btnPlay, posterLayout);
        }

        protected void onPlayerShared(CardVideoPlayerAction action) {
            visibileViews(btnPlay, posterLayout);
            goneView(loadView);
        }

        protected void onNetWorkChanged(CardVideoPlayerAction action) {
        }

        protected void onPause() {
            visibileViews(btnPlay, posterLayout);
            goneViews(loadView);
        }

        public ICardVideoWindowManager getCardVideoWindowManager() {
            // The video_area view is cached only if it implements ICardVideoWindowManager.
            // Otherwise the lookup repeats on every call and null is returned.
            if (mCardVideoViewParent == null) {
                View parent = (View) findViewById("video_area");
                if (parent instanceof ICardVideoWindowManager) {
                    mCardVideoViewParent = (ICardVideoWindowManager) parent;
                }
            }
            return mCardVideoViewParent;
        }

        // Dispatches the player's state codes to the matching view callbacks
        public void onVideoStateEvent(CardVideoPlayerAction action) {
            if (mCardVideoPlayer == null) {
                return;
            }
            // 7615 and 7619 go to onFinished with error false and true respectively, before the
            // switch. They are not switch cases, so they reach the default branch and nothing more
            // happens. action must be non-null once a player is attached.
            if (action.what == 7615) {
                onFinished(action, false);
            } else if (action.what == 7619) {
                onFinished(action, true);
            }
            switch (action.what) {
                case 761:
                    onVideoViewAttached();
                    break;
                case 763:
                    onPreparing();
                    break;
                // Four different codes all lead to the same playing state: button and loader
                // hidden, poster hidden.
                case 765:
                case 767:
                case 769:
                case 7611:
                    onPlaying();
                    break;
                case 762:
                    onWarnBeforePlay(action);
                    break;
                case 76101:
                    onError(action);
                    break;
                case 76118:
                    onSolveViaStart(action);
                    break;
                case 76111:
                    onSolveViaEnd(action);
                    break;
                case 7617:
                    onInterrupted(true);
                    break;
                case 7616:
                    onInterrupted(false);
                    break;
                case 7610:
                    onPause();
                    break;
                case 76106:
                    onPlayerShared(action);
                    break;
                case 76100:
                    onProgressChanged(action);
                    break;
                case 76107:
                    onLoadingInterrupted(action);
                    break;
                case 76105:
                    onNetWorkChanged(action);
                    break;
                default:
                    break;
            }
        }

        public ICardVideoPlayer obtainPlayer(CardVideoData videoData, int playSource) {
            ICardVideoManager cardVideoManager = getCardAdapter().getCardVideoManager();
            if (cardVideoManager != null) {
                // Returns null when the adapter has no video manager, as when no scroll handler is
                // created.
                return cardVideoManager.getPlayer(videoData, playSource);
            }
            return null;
        }

        public void attachVideoPlayer(ICardVideoPlayer cardVideoPlayer) {
            this.mCardVideoPlayer = cardVideoPlayer;
            // The player is stored before its view is attached, so the view can read it from this
            // holder. The next method differs only in calling attachToViewHolderWithoutAddView on
            // the view.
            ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
            if (cardVideoView != null) {
                cardVideoView.attachToViewHolder(this);
            }
        }

        public void attachVideoPlayerWithoutChangeView(ICardVideoPlayer cardVideoPlayer) {
            this.mCardVideoPlayer = cardVideoPlayer;
            ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
            if (cardVideoView != null) {
                cardVideoView.attachToViewHolderWithoutAddView(this);
            }
        }

        public void judgeAutoPlay(ICardVideoManager cardVideoManager) {
            // cardVideoManager must be non-null; the decision is left entirely to the manager.
            cardVideoManager.judgeAutoPlay(this);
        }

        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }



    }

}
