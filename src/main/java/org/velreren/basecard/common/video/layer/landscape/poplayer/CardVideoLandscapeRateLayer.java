/*
 * A landscape pop-up layer that lists the video's available stream rates as tappable text rows and
 * can also show an ad image. State events trigger loadAvailableRates. It asks the player for rates
 * on a worker thread. postBuildVideoRateViews then hands the result to mHandler, where
 * BuildViewsRunnable stores it in mCardVideoRate, fills the reused TextViews and sends a rate
 * update event. Tapping a row goes through switchRate, which records a pending rate, sends a
 * switch event and hides the layer. Layer events show and hide the layer with 200 ms slide
 * animations, and the ad image is loaded only while the layer is visible, normally once the
 * slide-in ends.
 */
package org.velreren.basecard.common.video.layer.landscape.poplayer;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.ad.CardPriveMex;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoRate.CardVideoRateData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * 负责显示码率信息的浮层
 */
public class CardVideoLandscapeRateLayer extends AbsVideoLayerView implements View.OnClickListener {

    /**
     * Holds one TextView per rate row; children are reused between builds, and surplus ones are
     * hidden rather than removed.
     */
    protected LinearLayout mContainer;
    protected RelativeLayout rateAdLayout;
    protected ImageView rateAdImage;
    private ImageView mAdImageMark;
    /**
     * The ad data currently attached to this layer; null means no ad, and resetRateAd puts it back
     * to null.
     */
    private CardPriveMex cardPriveMex;

    /**
     * The rate set from the last build; init and loadAvailableRates clear it, and switchRate and
     * updateRateSelection read it.
     */
    protected CardVideoRate mCardVideoRate;
    protected Animation inAnimation;
    protected Animation outAnimation;
    /**
     * A single reused instance, so removeCallbacks can drop a build that is still queued before
     * the next one is posted.
     */
    private BuildViewsRunnable buildViewsRunnable;

    private class BuildViewsRunnable implements Runnable {
        @Override
        public void run() {
            //保存每次运行时的mCardVideoRate
            CardVideoRate cardVideoRate = this.cardVideoRate;
            mCardVideoRate = cardVideoRate;
            if (cardVideoRate == null) {
                return;
            }
            List<CardVideoRateData> availableVideoRates = cardVideoRate.getAvailableVideoRates();
            // With an empty rate list the new set is already stored in mCardVideoRate, but no rows
            // are rebuilt and no update event is sent.
            if (CollectionUtils.isNullOrEmpty(availableVideoRates)) {
                return;
            }
            buildRateItems(availableVideoRates);
            sendRateUpdateEvent();
        }

        private CardVideoRate cardVideoRate;

        void setCardVideoRate(CardVideoRate cardVideoRate) {
            this.cardVideoRate = cardVideoRate;
        }
    }
    //延迟生成码率的子View
    private void postBuildVideoRateViews(CardVideoRate cardVideoRate) {
        // mHandler comes from the base class; without it, or without rates, nothing is built.
        if (mHandler == null || cardVideoRate == null) {
            return;
        }
        if (buildViewsRunnable == null) {
            buildViewsRunnable = new BuildViewsRunnable();
        }
        buildViewsRunnable.setCardVideoRate(cardVideoRate);
        //避免重复运行
        mHandler.removeCallbacks(buildViewsRunnable);
        mHandler.post(buildViewsRunnable);
    }
    /**
     * Drops the current ad and hides its container; init and state event 7615 call it.
     */
    private void resetRateAd() {
        cardPriveMex = null;
        rateAdLayout.setVisibility(GONE);
    }

    /**
     * Clears any old ad first, so an action whose obj is not a CardPriveMex leaves the layer with
     * no ad; showRateAdImg then only acts if the layer is visible.
     */
    private void setRateAd(CardVideoPlayerAction action) {
        resetRateAd();
        if (action != null && action.obj instanceof CardPriveMex) {
            cardPriveMex = (CardPriveMex) action.obj;
        }
        showRateAdImg();
    }

    /**
     * 设置码率TextView文字。
     *
     * @param tv         指定的TextView
     * @param dataAtView 码率Tag内容
     */
    private void setTextViewText(TextView tv, CardVideoRateData dataAtView, boolean isMobileNetwork) {
        String rateDesc = CardVideoDataUtils.getVideoRateDesc(tv.getContext(), mResourcesTool, dataAtView);
        // The size is added only on a mobile network, for non-live video and with a non-empty
        // description. Example: description "720P" and size text "120M" give "720P  120M", with
        // two spaces.
        if (!TextUtils.isEmpty(rateDesc) && isMobileNetwork && !CardVideoDataUtils.isPlayingLiveVideo(mVideoView)) {
            String sizeText = dataAtView.getSizeText();
            if (!TextUtils.isEmpty(sizeText)) {
                rateDesc = rateDesc + "  " + sizeText;
            }
        }
        tv.setText(rateDesc);
    }

    private void showHeadAndFooterLayer() {
        if (mVideoView != null) {
            // Sends layer action 10 to the video view; the share layer in this document hides
            // itself on action 10.
            CardVideoLayerAction action = getLayerAction(10);
            mVideoView.sendVideoLayerEvent(this, null, action);
        }
    }

    private void showRateAdImg() {
        // Does nothing while the layer is hidden; show and the in-animation listener call this
        // again once it is visible.
        if (getViewVisibility() != View.VISIBLE) {
            return;
        }
        // This report goes out on every visible call, even when there is no ad, in which case obj
        // is null.
        showRatePingback();
        if (cardPriveMex == null) {
            rateAdLayout.setVisibility(View.GONE);
            return;
        }
        // A visible container means the image was already loaded earlier, so only the start report
        // is sent and the image is not fetched again.
        if (rateAdLayout.getVisibility() == View.VISIBLE) {
            onRateAdStart();
        } else {
            onRateAdLoading();
            // Tagging the image with the URL lets the callback ignore a response that no longer
            // matches the current request.
            rateAdImage.setTag(cardPriveMex.url);
            ImageLoader.loadImage(getContext(), cardPriveMex.url, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(final Bitmap result, String imageUrl) {
                    // cardPriveMex may have been cleared by resetRateAd while loading, and the tag
                    // must still equal the requested URL.
                    if (cardPriveMex != null && TextUtils.equals(imageUrl, String.valueOf(rateAdImage.getTag()))) {
                        onRateAdStart();
                        mAdImageMark.setVisibility(cardPriveMex.needAdBadge ? View.VISIBLE : View.GONE);
                        rateAdLayout.setVisibility(View.VISIBLE);
                        // Replacing the URL tag with the ad object makes onClick treat taps on the
                        // image as ad clicks, and a later response for the same URL no longer
                        // matches.
                        rateAdImage.setTag(cardPriveMex);
                        rateAdImage.setOnClickListener(CardVideoLandscapeRateLayer.this);
                        onRateAdSucess();
                        rateAdImage.setImageBitmap(result);
                    }
                }

                @Override
                public void onErrorResponse(int statusCode) {
                    // On failure only the report is sent; the container stays gone.
                    onRateAdFail();
                }
            });
        }
    }

    private void showRatePingback() {
        // The ad report methods below send event 11728 or 11729 with obj set to the current ad and
        // arg1 as a code: loading 0, success 1 and fail 5 under 11728; start 0 and click 3 under
        // 11729; this one sends 11723 with 2.
        CardVideoEventData data = createBaseEventData(11723);
        if (data != null) {
            data.obj = cardPriveMex;
            data.arg1 = 2;
            sendVideoEvent(data);
        }
    }

    private void onRateAdClick() {
        CardVideoEventData data = createBaseEventData(11729);
        if (data != null) {
            data.obj = cardPriveMex;
            data.arg1 = 3;
            sendVideoEvent(data);
        }
    }

    private void onRateAdFail() {
        CardVideoEventData data = createBaseEventData(11728);
        if (data != null) {
            data.obj = cardPriveMex;
            data.arg1 = 5;
            sendVideoEvent(data);
        }
    }

    private void onRateAdLoading() {
        CardVideoEventData data = createBaseEventData(11728);
        if (data != null) {
            data.obj = cardPriveMex;
            data.arg1 = 0;
            sendVideoEvent(data);
        }
    }

    private void onRateAdStart() {
        CardVideoEventData data = createBaseEventData(11729);
        if (data != null) {
            data.obj = cardPriveMex;
            data.arg1 = 0;
            sendVideoEvent(data);
        }
    }

    private void onRateAdSucess() {
        CardVideoEventData data = createBaseEventData(11728);
        if (data != null) {
            data.obj = cardPriveMex;
            data.arg1 = 1;
            sendVideoEvent(data);
        }
    }

    /**
     * Always forwards mCardVideoRate to the video view as layer action 6 with arg1 1 or 0. The
     * rows' selected states are refreshed from their tags' isPlayingRate only when showAnim is
     * true.
     */
    protected void updateRateSelection(boolean showAnim) {
        if (mVideoView != null) {
            CardVideoLayerAction action = getLayerAction(6);
            action.obj = mCardVideoRate;
            action.arg1 = showAnim ? 1 : 0;
            mVideoView.sendVideoLayerEvent(this, null, action);
        }
        if (!showAnim) {
            return;
        }
        //遍历子View
        int count = mContainer.getChildCount();
        for (int index = 0; index < count; index++) {
            View childAt = mContainer.getChildAt(index);
            if (childAt == null) {
                continue;
            }
            // Only rate rows carry a CardVideoRateData tag; other children are left alone.
            if (childAt.getTag() instanceof CardVideoRateData) {
                CardVideoRateData data = (CardVideoRateData) childAt.getTag();
                childAt.setSelected(data.isPlayingRate);
            }
        }
    }

    protected void sendVideoEvent(CardVideoEventData data) {
        // Events are dropped when there is no video view or no data.
        if (mVideoView == null || data == null) {
            return;
        }
        mVideoView.onVideoEvent(null, data);
    }

    /**
     * Ignores a tap on the rate already playing. It also ignores any tap while a pending rate
     * exists, so only one switch is in flight. The pending rate is set only when the event data
     * could be created.
     */
    protected void switchRate(CardVideoRateData data) {
        if (mCardVideoRate == null || data == null) {
            return;
        }
        CardVideoRateData current = mCardVideoRate.getCurrentVideoRateData();
        if (current != null && data.rate == current.rate) {
            return;
        }
        if (mCardVideoRate.getPendingVideoRateData() != null) {
            return;
        }
        CardVideoEventData eventData = createBaseEventData(11720);
        if (eventData != null) {
            mCardVideoRate.setPendingVideoRateData(data);
            eventData.obj = mCardVideoRate;
            sendVideoEvent(eventData);
        }
    }

    /**
     * Delays the ad until the slide-in has finished.
     */
    private Animation.AnimationListener mInListener = new Animation.AnimationListener() {
        // 动画结束后显示广告
        @Override
        public void onAnimationEnd(Animation animation) {
            showRateAdImg();
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Sets GONE only when the slide-out finishes, so the layer stays visible and animating until
     * then.
     */
    private Animation.AnimationListener mOutListener = new Animation.AnimationListener() {
        // 动画结束后设置不可见
        @Override
        public void onAnimationEnd(Animation animation) {
            setViewVisibility(GONE);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public CardVideoLandscapeRateLayer(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_rate;
    }

    /**
     * Runs the slide-out only when the layer is visible, and falls back to hiding at once without
     * an animation.
     */
    protected void hide() {
        if (getViewVisibility() == VISIBLE) {
            if (outAnimation != null) {
                outAnimation.setAnimationListener(mOutListener);
                startAnimation(outAnimation);
            } else {
                setViewVisibility(GONE);
            }
        }
    }

    @Override
    public void init() {
        // Clears the rate data and the ad; the existing row views stay and are reused by the next
        // build.
        mCardVideoRate = null;
        resetRateAd();
    }

    @Override
    protected void initViews(View convertView) {
        mContainer = (LinearLayout) convertView.findViewById(R.id.card_video_rate_container);
        rateAdLayout = (RelativeLayout) convertView.findViewById(R.id.rl_image);
        rateAdImage = (ImageView) convertView.findViewById(R.id.image);
        mAdImageMark = (ImageView) convertView.findViewById(R.id.mark);
        // Both animations are forced to 200 ms, and the layer starts hidden.
        inAnimation = AnimationUtils.loadAnimation(convertView.getContext(), R.anim.video_right_pop_layer_in);
        outAnimation = AnimationUtils.loadAnimation(convertView.getContext(), R.anim.video_right_pop_layer_out);
        outAnimation.setDuration(200);
        inAnimation.setDuration(200);
        setViewVisibility(GONE);
    }

    /**
     * 填充码率视图
     *
     * @param rates 码率信息列表
     */
    protected void buildRateItems(List<CardVideoRateData> rates) {
        // Needs the rate set from BuildViewsRunnable. Rows are reused: with 3 children and 5 rates
        // two TextViews are added; with 5 children and 3 rates the children at indices 3 and 4 are
        // hidden. The child count never shrinks.
        if (mCardVideoRate == null) {
            return;
        }
        if (mContainer == null) {
            return;
        }
        // The network type is read once and used for every row.
        boolean isMobileNetwork = NetworkUtils.isMobileNetwork(CardContext.currentNetwork());
        int childCount = mContainer.getChildCount();
        int rateCount = rates.size();
        if (childCount < rateCount) {//补足不够的子View
            int num = rateCount - childCount;
            for (int i = 0; i < num; i++) {
                View view = new TextView(mContainer.getContext());
                LinearLayout.LayoutParams layoutParams
                        = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mContainer.addView(view, layoutParams);
            }
        } else if (childCount > rateCount) {//多余的子View需要隐藏
            for (int i = rateCount; i < childCount; i++) {
                View childAt = mContainer.getChildAt(i);
                if (childAt != null) {
                    childAt.setVisibility(View.GONE);
                }
            }
        }
        // Converted once outside the loop: 15 dp vertical padding, 26 dp left padding for VIP rows
        // and a 3 dp gap before the VIP icon.
        int verticalPadding = UIUtils.dip2px(getContext(), 15f);
        int dp26 = UIUtils.dip2px(getContext(), 26f);
        int gap = UIUtils.dip2px(getContext(), 3f);
        for (int index = 0; index < rateCount; index++) {
            View tempView = mContainer.getChildAt(index);
            // Only TextView children are filled; the rate at an index holding any other view gets
            // no row.
            if (tempView instanceof TextView) {
                TextView textView = (TextView) tempView;
                CardVideoRateData data = rates.get(index);
                textView.setTag(data);
                textView.setTextSize(15f);
                textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.card_player_ad_text));
                textView.setSelected(data.isPlayingRate);
                textView.setOnClickListener(this);
                textView.setVisibility(View.VISIBLE);
                if (data.isPlayingRate) {
                    // The current rate comes from the row flagged as playing. If several are
                    // flagged the last one wins, and if none is flagged the earlier current value
                    // stays.
                    mCardVideoRate.setCurrentVideoRateData(data);
                }
                if (data.isVip){
                    textView.setPadding(dp26, verticalPadding, 0, verticalPadding);
                    textView.setCompoundDrawablePadding(gap);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rate_item_all_vip_tag_with_blank, 0);
                } else {
                    textView.setPadding(0, verticalPadding, 0, verticalPadding);
                    textView.setCompoundDrawablePadding(0);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                setTextViewText(textView, data, isMobileNetwork);
            }
        }
    }

    protected void loadAvailableRates() {
        // Cleared at once, so switchRate ignores taps until the new build runs; for local video it
        // stays null and no query is made.
        mCardVideoRate = null;
        if (CardVideoDataUtils.isPlayingLocalVideo(mVideoView)) {
            return;
        }
        // The player query runs on the card worker thread, and the result is handed back through
        // mHandler by postBuildVideoRateViews.
        CardWorkerThreadManager.getCardWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                ICardVideoPlayer videoPlayer = getVideoPlayer();
                if (videoPlayer == null) {
                    return;
                }
                CardVideoRate cardVideoRate = videoPlayer.getAvailableStreamRates();
                postBuildVideoRateViews(cardVideoRate);
            }
        });
    }

    protected void sendRateUpdateEvent() {
        if (mVideoView == null) {
            return;
        }
        // Notifies the video view with player action 76119 after a rebuild or a selection change.
        CardVideoPlayerAction action = CardVideoDataUtils.createCardVideoPlayerAction(76119);
        mVideoView.onVideoStateEvent(action);
    }

    @Override
    public boolean onBackKeyPressed() {
        // Consumes the back key only while visible and starts the hide; otherwise the base class
        // decides.
        if (getViewVisibility() == VISIBLE) {
            hide();
            return true;
        }
        return super.onBackKeyPressed();
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // A rate row switches rate, reports and hides the layer. The ad image sends event 11724
        // with its tagged ad, after the click report.
        if (tag instanceof CardVideoRateData) {
            switchRate((CardVideoRateData) tag);
            showRatePingback();
            hide();
        } else if (tag instanceof CardPriveMex) {
            CardPriveMex ad = (CardPriveMex) tag;
            CardVideoEventData data = createBaseEventData(11724);
            if (data == null) {
                return;
            }
            data.obj = ad;
            onRateAdClick();
            sendVideoEvent(data);
        }
    }

    protected void onNetworkChanged() {
        // Only relabels rows, adding or removing the size text; it skips local video and players
        // that have not started.
        if (CardVideoDataUtils.isPlayingLocalVideo(mVideoView)) {
            return;
        }
        final ICardVideoPlayer videoPlayer = getVideoPlayer();
        if (videoPlayer == null) {
            return;
        }
        if (!videoPlayer.isStarted()) {
            return;
        }
        boolean isMobileNetwork = NetworkUtils.isMobileNetwork(CardContext.currentNetwork());
        int childCount = mContainer.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View tempView = mContainer.getChildAt(index);
            if (tempView instanceof TextView) {
                TextView textView = (TextView) tempView;

                Object tag = textView.getTag();
                // Hidden surplus rows keep their old tags, so they are relabelled too.
                if (tag instanceof CardVideoRateData) {
                    CardVideoRateData data = (CardVideoRateData) tag;
                    setTextViewText(textView, data, isMobileNetwork);
                }
            }
        }
    }

    @Override
    public boolean onSingleTap(View view) {
        super.onSingleTap(view);
        // When shown, a tap is turned into layer action 8 for this layer, which hides it and
        // requests the head and footer layer; the tap is consumed.
        if (isShown()) { // 只有在自身不是隐藏的情况下才向父层抛出
            onVideoLayerEvent(this, view, getLayerAction(8));
            return true;
        }
        return false;
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layer, View view, CardVideoLayerAction action) {
        // Action 3 shows the layer, action 8 hides it and requests the head and footer layer, and
        // actions 4 and 7 hide it; the share layer here reverses 3 and 7.
        if (action.what == 3) {
            show();
        } else if (action.what == 8) {
            if (isShown()) { // 只有在自身不是隐藏的情况下才向父层抛出
                hide();
                showHeadAndFooterLayer();
            }
        } else if (action.what == 4
                || action.what == 7) {
            hide();
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Codes 769 and 76108 reload the rates. 7621 refreshes selection, with arg1 as the animate
        // flag. 7620 forwards a rate set as layer action 5. 76105 relabels for the network, 7623
        // and 7615 set and clear the ad, and 76104 and 767 hide.
        if (action.what == 769
                || action.what == 76108) {
            loadAvailableRates();
        } else if (action.what == 7621) {
            updateRateSelection(action.arg1 != 0);
            sendRateUpdateEvent();
        } else if (action.what == 7620) {
            if (action.obj instanceof CardVideoRate) {
                CardVideoLayerAction videoLayerAction = getLayerAction(5);
                videoLayerAction.obj = action.obj;
                mVideoView.sendVideoLayerEvent(this, null, videoLayerAction);
            }
        } else if (action.what == 76105) {
            onNetworkChanged();
        } else if (action.what == 7623) {
            setRateAd(action);
        } else if (action.what == 7615) {
            resetRateAd();
        } else if (action.what == 76104
                || action.what == 767) {
            hide();
        }
    }

    protected void show() {
        // Visibility is set before the slide-in so that it is drawn. The ad waits for the
        // animation end, or is shown at once when there is no animation.
        if (getViewVisibility() != VISIBLE) {
            setViewVisibility(VISIBLE);
            if (inAnimation != null) {
                inAnimation.setAnimationListener(mInListener);
                startAnimation(inAnimation);
            } else {
                showRateAdImg();
            }
        }
    }

}
