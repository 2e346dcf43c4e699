/*
 * Base view model for blocks in which the first video item drives a video view holder. The
 * constructor takes the block's first Video, links the video's first image as the poster, builds
 * the video data through the subclass hook obtainVideoData, and tells the row model whether a
 * video exists. onBindViewData binds the block event and sizes the video container from the
 * poster's style. Then, unless the holder declines the data, it binds the video data, poster, head
 * and foot hooks, the play button and the poster click event, in that order. bindPlayButton styles
 * the button either as a centered play icon or as a wider button with free-flow text.
 */
package org.velreren.basecard.v3.viewmodel.block;

import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.R;

public abstract class AbsVideoBlockModel<VH extends AbsVideoBlockViewHolder> extends AbsBlockModel<VH, BlockParams> {
    protected CardV3VideoData mVideoData;
    private boolean hasVideo;
    protected Image mPosterImage;
    protected Video video;

    public AbsVideoBlockModel(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
        if (mVideoData == null) {
            if (mBlock != null && CollectionUtils.valid(mBlock.videoItemList)) {
                // Only the first video item is used; any later items are ignored.
                video = mBlock.videoItemList.get(0);
                if (video != null && CollectionUtils.valid(video.imageItemList)) {
                    mPosterImage = video.imageItemList.get(0);
                    // The poster image takes the video's item and uses the video as its parent, so
                    // code that walks up from the poster reaches the video.
                    mPosterImage.item = video.item;
                    mPosterImage.parentNode = video;
                }
                mVideoData = obtainVideoData(video);
                hasVideo = true;
            }
        }
        // The row model is told in both cases; hasVideo stays false when the block has no video
        // items.
        rowModel.setHasVideo(hasVideo);
    }

    protected abstract CardV3VideoData obtainVideoData(@NonNull Video video);

    protected void adjustVideoSize(ICardHelper helper, VH holder, String style, Element element) {
        // Styling happens only on the main thread; a call from any other thread returns without
        // sizing.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // Needs a holder with a window manager, a non-empty style and a non-null theme; the
        // container is rendered against the root view's layout width and height.
        if (holder != null && holder.getCardVideoWindowManager() != null) {
            if (!TextUtils.isEmpty(style)) {
                if (theme != null) {
                    helper.getViewStyleRender().render(theme, style, element, holder.getCardVideoWindowManager()
                            .getVideoContainerLayout(), holder
                            .mRootView.getLayoutParams().width
                            , holder.mRootView.getLayoutParams().height);
                }
            }
        }
    }

    /**
     * Empty hooks for subclasses, called in onBindViewData after the poster is bound.
     */
    protected void bindHeadView(VH holder, ICardHelper helper) {
    }

    protected void bindFootView(VH holder, ICardHelper helper) {
    }



    public void bindPlayButton(AbsVideoBlockViewHolder holder, ButtonView playButton, Video mVideo) {
        if (playButton != null && mVideo != null) {
            // The plain centered icon is used when any one of these holds: a local file, a
            // non-mobile network, system core, no purchased data flow, or live play not supported.
            // The free-flow button is used only on a mobile network with purchased flow, live play
            // supported and no local file.
            if (!TextUtils.isEmpty(mVideo.localPath)
                    || !NetworkUtils.isMobileNetwork(CardContext.currentNetwork())
                    || CardContext.isSystemCore() || !CardVideoDataUtils.hasBuyCPDataFlow()
                    || !CardVideoDataUtils.isSupportLivePlay(mVideoData)) {
                // The button is restyled only while its text is visible, so a button already
                // reduced to an icon is left unchanged.
                if (playButton.isTextVisibile()) {
                    //show play logo in center
                    ViewGroup.LayoutParams layoutParams = playButton.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    playButton.setBackgroundResource(0);
                    playButton.hideTextView();
                    playButton.setLayoutParams(layoutParams);
                    // 播放按钮显示在中间
                    ImageView logo = playButton.getFirstIcon();
                    logo.setImageResource(R.drawable.card_video_play_btn);

                    layoutParams = logo.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // The icon becomes a 45 dp square with no right margin; the cast requires the
                    // icon's layout params to be margin params.
                    layoutParams.height = UIUtils.dip2px(holder.mRootView.getContext(), 45);
                    layoutParams.width = UIUtils.dip2px(holder.mRootView.getContext(), 45);
                    ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = 0;
                    logo.setLayoutParams(layoutParams);
                }
            } else {
                //show free-flow play button
                ImageView logo = playButton.getFirstIcon();
                logo.setImageResource(R.drawable.card_flow_play_btn);

                ViewGroup.LayoutParams layoutParams = logo.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Here the icon is 14 dp square with a 6 dp right margin that separates it from
                // the free-flow text.
                layoutParams.height = UIUtils.dip2px(holder.mRootView.getContext(), 14);
                layoutParams.width = layoutParams.height;
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = UIUtils.dip2px(holder.mRootView.getContext(), 6);

                TextView textView = playButton.getTextView();
                textView.setText(R.string.card_video_play_with_free_flow);
                textView.setTextColor(0xff0bbe06);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setVisibility(View.VISIBLE);

                playButton.setBackgroundResource(R.drawable.card_video_play_long_bg);
                layoutParams = playButton.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // The button is 35 dp tall and wraps its width, with 18 dp of left padding and 20
                // dp of right padding.
                layoutParams.height = UIUtils.dip2px(holder.mRootView.getContext(), 35);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                playButton.setPadding(UIUtils.dip2px(holder.mRootView.getContext(), 18), 0,
                        UIUtils.dip2px(holder.mRootView.getContext(), 20), 0);
            }
            // Both branches end by binding the video element's event to the button.
            bindElementEvent(holder, playButton, mVideo, null);
        }
    }

    protected void bindPoster(VH holder, Image posterImg, ICardHelper cardHelper) {
        if (posterImg != null) {
            // The poster is sized to the root view's layout params, the same size adjustVideoSize
            // uses.
            bindImage(posterImg, holder.mPoster
                    , holder.mRootView.getLayoutParams().width
                    , holder.mRootView.getLayoutParams().height
                    , cardHelper);
            bindElementEvent(holder, holder.mPoster, posterImg);
            bindMarks(posterImg, holder, holder.mPosterLayout, holder.mPoster, cardHelper);
        }
    }

    protected void bindPosterVideoEvent(AbsVideoBlockViewHolder holder, ImageView poster, Video video) {
        // If the poster image has its own click event, the poster keeps it; otherwise the video's
        // event is bound to the poster.
        if (mPosterImage != null && mPosterImage.getClickEvent() != null) {
            //event in image,ignore;
            return;
        }
        bindElementEvent(holder, poster, video, null);
    }

    @Override
    public CardV3VideoData getVideoData() {
        return mVideoData;
    }

    @Override
    public boolean hasVideo() {
        return hasVideo;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, VH holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);

        bindBlockEvent(holder, mBlock);

        if (mPosterImage != null) {
            adjustVideoSize(helper, holder, mPosterImage.item_class, mPosterImage);
        }
        //data is in preload cache, or data is invalid
        if (holder.ignoreDatabind(mVideoData)) {
            return;
        }
        holder.bindVideoData(mVideoData);
        bindPoster(holder, mPosterImage, helper);
        bindHeadView(holder, helper);
        bindFootView(holder, helper);
        bindPlayButton(holder, holder.btnPlay, video);
        bindPosterVideoEvent(holder, holder.mPoster, video);
    }

    protected void renderVideoArea(ICardHelper helper, Theme theme, String rpage, View videoArea, int parentHeight, int parentwidth) {
        if (helper.getViewStyleRender() != null) {
            // render takes width before height, while this method receives the height first, so
            // the two are swapped here on purpose.
            helper.getViewStyleRender().render(theme, rpage, mBlock, videoArea, parentwidth, parentHeight);
        }
    }
}
