/*
 * A full-screen completion overlay for the landscape player. When layer action 34 arrives, it
 * shows itself and fills its content from the current video: the title, a rebuilt row of share
 * icons and a content view holder chosen by the end-layer block type. It also sends a show
 * pingback. That holder is registered on the adapter's card event bus. hideThis later unregisters
 * it when player state 76104, 76109 or 76113 arrives, so mContentViewHolder is the state that ties
 * the two paths together. The back image and the back key both ask the video view to switch to
 * portrait.
 */
package org.velreren.basecard.v3.video.layer.landscape;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.layer.completion.ICompletionContentViewHolder;
import org.velreren.basecard.v3.video.layer.completion.ShareContentViewHolder;
import org.velreren.basecard.v3.video.layer.completion.ShareWithFocusContentViewHolder;
import org.velreren.basecard.v3.video.layer.completion.VideoShareViewHelper;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.card.v3.R;

public class HotspotCompletionLayer extends AbsVideoLayerView {

    private TextView mTitleView;
    private ViewGroup mShareViewGroup;
    private ViewGroup mContentContainer;
    private View mBackView;

    /**
     * Created anew by every updateContentView call and kept after hiding. hideThis reads it to
     * unregister the same instance from the event bus.
     */
    private ICompletionContentViewHolder mContentViewHolder;

    /**
     * Recreated each time the share row is built. It is only assigned here and never read again in
     * this class.
     */
    private VideoShareViewHelper mVideoShareViewHelper;

    public HotspotCompletionLayer(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    public HotspotCompletionLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotspotCompletionLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_completion_layer;
    }

    @Override
    protected void initViews(View containerView) {
        mBackView = containerView.findViewById(R.id.back_img);
        // The on-screen back image goes through the same path as the hardware back key.
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackKeyPressed();
            }
        });
        mTitleView = (TextView) containerView.findViewById(R.id.title);
        mShareViewGroup = (ViewGroup) containerView.findViewById(R.id.share_icon_container);
        mContentContainer = (ViewGroup) containerView.findViewById(R.id.content_container);

        //consume all touch event.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    @Override
    public boolean onBackKeyPressed() {
        // Passes this layer as the requester. Returning true reports the back press as handled.
        mVideoView.requestChangeWindow(CardVideoWindowMode.PORTRAIT, HotspotCompletionLayer.this, 1);
        return true;
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer viewLayer, View widget, CardVideoLayerAction action) {
        super.onVideoLayerEvent(viewLayer, widget, action);
        // Only action 34 is handled here. Every other action is left to the superclass call above.
        switch (action.what) {
            case 34:{
                // The views are filled before the pingback is sent.
                updateView();
                sendShowPingback();
            } break;
            default:break;
        }
    }

    private void sendShowPingback() {
        // The pingback is sent only for CardV3VideoData. Its data field is then read as a Video to
        // reach the item's card.
        if (!(mVideoView.getVideoData() instanceof CardV3VideoData)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("rpage", "hot_full_ply");
        bundle.putString("block", "replayshare");
        Video data = (Video) mVideoView.getVideoData().data;
        CardV3PingbackHelper.sendShowSectionPingback(getContext(), 0, data.item.card, -1, -1, bundle);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction videoPlayerAction) {
        super.onVideoStateEvent(videoPlayerAction);
        switch (videoPlayerAction.what) {
            // Runs only while the overlay is showing in portrait mode: it sends layer action 36,
            // then falls through into the shared hide below.
            case 76104:{
                if (getVisibility() == VISIBLE) {
                    if (mVideoView.getVideoWindowMode() == CardVideoWindowMode.PORTRAIT) {
                        sendShowPortraitCompletionViewEvent();
                    }
                }
            } //no break;
            case 76109:
            case 76113: {
                hideThis();
            } break;
            default:break;
        }
    }

    private void hideThis() {
        // The overlay is hidden first. The content holder is then detached from the bus that
        // updateContentView registered it on.
        goneView(HotspotCompletionLayer.this);

        // These are the same conditions under which updateContentView registers the holder.
        // Without a holder or an AbsVideoBlockViewHolder there is nothing to unregister.
        if (mContentViewHolder != null && mVideoView.getVideoViewHolder() instanceof AbsVideoBlockViewHolder) {
            ((AbsVideoBlockViewHolder) mVideoView.getVideoViewHolder())
                    .getAdapter().getCardEventBusRegister().unRegister(mContentViewHolder);
        }
    }

    private void sendShowPortraitCompletionViewEvent() {
        mVideoView.sendVideoLayerEvent(HotspotCompletionLayer.this, HotspotCompletionLayer.this,
                getLayerAction(36));
    }

    private void updateView() {
        // The layer is made visible before its content is filled.
        visibileView(HotspotCompletionLayer.this);
        Video video = getVideo();

        mTitleView.setText(mVideoView.getVideoData().getVideoTitle());

        // The old icons are cleared first, so showing the overlay again does not stack a second
        // set.
        mShareViewGroup.removeAllViews();
        if (showShareIconsOnHead(video)) {
            mVideoShareViewHelper = new VideoShareViewHelper(mVideoView);
            mVideoShareViewHelper.appendShareItemToParent(getContext(), mShareViewGroup, new VideoShareViewHelper.IAfterShareItemCreatedCallback() {
                @Override
                public void afterCreated(View itemView, ViewGroup containerView, int index, int totalCount) {
                    // Each icon is a 30dp square with a 30dp right gap, except the last one. With
                    // 4 icons, indexes 0 to 2 get the gap and index 3 (totalCount − 1) gets none.
                    int size = ScreenUtils.dipToPx(30);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    if (index < totalCount - 1) {
                        params.rightMargin = ScreenUtils.dipToPx(30);
                    }
                    itemView.setLayoutParams(params);
                }
            });
        }

        updateContentView(video);
    }

    /**
     * Share icons are shown for any end-layer block type except 4, and never when there is no
     * video.
     */
    private boolean showShareIconsOnHead(Video video) {
        return video != null && video.endLayerBlock.type != 4;
    }

    private void updateContentView(Video video) {
        // The container is cleared before the null check. With no video, the old content does not
        // stay on screen.
        mContentContainer.removeAllViews();
        if (video == null) {
            return;
        }
        mContentViewHolder = generateCompletionViewHolder(video.endLayerBlock.type);
        View content = mContentViewHolder.initOrCreateView(mContentContainer);
        mContentViewHolder.bindData(video);
        mContentContainer.addView(content);

        // Registered on the adapter's card event bus so the holder receives card events until
        // hideThis unregisters it.
        if (mVideoView.getVideoViewHolder() instanceof AbsVideoBlockViewHolder) {
            ((AbsVideoBlockViewHolder)mVideoView.getVideoViewHolder()).getAdapter().getCardEventBusRegister().register(mContentViewHolder);
        }
    }

    /**
     * Returns null when data is missing or is not CardV3VideoData.
     */
    private Video getVideo() {
        if (mVideoView.getVideoData() == null) {
            return null;
        } else if (!(mVideoView.getVideoData() instanceof CardV3VideoData)) {
            return null;
        }
        return ((CardV3VideoData)mVideoView.getVideoData()).data;
    }

    /**
     * Type 1 gets the focus variant. Every other type, including 4, gets the plain share content.
     */
    private ICompletionContentViewHolder generateCompletionViewHolder(int completionLayerType) {
        if (completionLayerType == 1) {
            return new ShareWithFocusContentViewHolder(getContext(), mVideoView);
        }
        return new ShareContentViewHolder(getContext(), mVideoView);
    }
}
