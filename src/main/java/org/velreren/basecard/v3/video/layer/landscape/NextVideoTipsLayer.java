/*
 * A tip bar that announces the next video. Layer action 35 shows it with the text carried in
 * action.obj. Layer actions 10 and 13, the close button and player states 7615, 76104, 76109 and
 * 76113 all hide it. The play button hands off to the video view's recommend layer, which starts
 * the next item. The layer keeps no state of its own beyond its views.
 */
package org.velreren.basecard.v3.video.layer.landscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoView;
import org.velreren.card.v3.R;

/**
 * 显示下一个视频提示文案的布局
 */
public class NextVideoTipsLayer extends AbsVideoLayerView {
    private TextView mNextTitleText;
    private View mCloseView;
    private View mPlayView;

    public NextVideoTipsLayer(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    public NextVideoTipsLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NextVideoTipsLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_next_video_tops_layer;
    }

    @Override
    protected void initViews(View containerView) {
        mNextTitleText = (TextView) containerView.findViewById(R.id.next_title);

        mCloseView = containerView.findViewById(R.id.close_btn);
        mPlayView = containerView.findViewById(R.id.play_btn);

        mPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doPlayNext();
            }
        });
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goneView(NextVideoTipsLayer.this);
            }
        });
    }

    /**
     * Does nothing unless the video view is an AbsCardVideoView and its recommend layer is a
     * CardVideoLandscapeRecommendBar. In that case the next video is picked by that bar, not by
     * this layer.
     */
    private void doPlayNext() {
        if (!(mVideoView instanceof AbsCardVideoView)) {
            return;
        }
        ICardVideoViewLayer recommendLayer = ((AbsCardVideoView) mVideoView).getRecommendLayer();
        if (recommendLayer instanceof CardVideoLandscapeRecommendBar) {
            ((CardVideoLandscapeRecommendBar) recommendLayer).playNext();
        }
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer viewLayer, View widget, CardVideoLayerAction action) {
        super.onVideoLayerEvent(viewLayer, widget, action);
        switch (action.what) {
            case 10:
            case 13: {
                goneView(NextVideoTipsLayer.this);
            } break;
            case 35: {//显示提示信息
                // A null obj shows an empty tip. Any other object is shown through its toString.
                String text = action.obj == null ? "" : action.obj.toString();
                showTips(text);
            } break;
            default:break;
        }
    }

    private void showTips(String text) {
        // The layer is made visible before its text is set.
        visibileView(this);
        mNextTitleText.setText(text);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction videoPlayerAction) {
        super.onVideoStateEvent(videoPlayerAction);
        switch (videoPlayerAction.what) {
            // All four player states share one hide branch.
            case 7615:
            case 76104:
            case 76109:
            case 76113: {
                goneView(NextVideoTipsLayer.this);
            }
            break;
            default:
                break;
        }
    }
}
