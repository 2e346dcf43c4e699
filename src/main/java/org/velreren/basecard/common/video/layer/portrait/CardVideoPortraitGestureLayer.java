/*
 * Portrait seek-gesture panel built on GestureLayer. It sits top-center, pxToPx(20) below the top,
 * with rounded corners and a custom typeface. During a seek drag it shows the target time and the
 * total time and pauses the progress updater. Layer action 10 moves it to the center, while action
 * 33 or a new init puts it back top-center. The FrameLayout params captured in initViews are kept
 * in mLayoutParams and edited in place afterwards.
 */
package org.velreren.basecard.common.video.layer.portrait;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.layer.GestureLayer;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public class CardVideoPortraitGestureLayer extends GestureLayer {

    private TextView mGestureTextProgress;
    private TextView mGestureTextDuration;
    private TextView mGestureTextDivider;

    /**
     * The layer view's own params object, so editing its fields changes the placement without
     * calling setLayoutParams again.
     */
    private FrameLayout.LayoutParams mLayoutParams;

    public CardVideoPortraitGestureLayer(Context context, CardVideoLayerType viewType) {
        super(context, viewType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_gesture_portrait;
    }

    @Override
    public void init() {
        super.init();
        // Restores the top-center placement, undoing any centering done by layer action 10.
        if (mLayoutParams != null) {
            mLayoutParams.topMargin = ScreenUtils.pxToPx(20);
            mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Transparent stroke, corners from pxToPx(35), filled with a fixed ARGB color value.
        view.setBackgroundDrawable(DrawableUtils.createShapeDrawable(Color.TRANSPARENT, Color.TRANSPARENT, ScreenUtils.pxToPx(35), 1711276032));
        Typeface typeFace = CardFontFamily.getTypeFace(getContext(), "avenirnext-medium");
        mGestureTextProgress = (TextView) ViewUtils.findViewById(view, R.id.guesture_text_progress);
        mGestureTextDuration = (TextView) ViewUtils.findViewById(view, R.id.guesture_text_pduration);
        mGestureTextDivider = (TextView) ViewUtils.findViewById(view, R.id.guesture_text_divider);
        mGestureTextProgress.setTypeface(typeFace);
        mGestureTextDuration.setTypeface(typeFace);
        mGestureTextDivider.setTypeface(typeFace);
        // The cast requires the layer's parent to lay it out with FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.topMargin = ScreenUtils.pxToPx(20);
            view.setLayoutParams(layoutParams);
        }
        mLayoutParams = layoutParams;
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        super.onVideoStateEvent(action);
    }

    @Override
    protected int getSeekIconRes(boolean forward) {
        if (forward) {
            return R.drawable.card_player_gesture_forward_portrait;
        } else {
            return R.drawable.card_player_gesture_backward_portrait;
        }
    }

    @Override
    public void setViewVisibility(int visibility) {
        super.setViewVisibility(visibility);
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layer, View targetArea, CardVideoLayerAction layerAction) {
        super.onVideoLayerEvent(layer, targetArea, layerAction);
        // Base handling runs first. An early return here only skips the placement change when no
        // params were captured.
        switch (layerAction.what) {
            case 10:
                if (mLayoutParams == null) {
                    return;
                }
                mLayoutParams.gravity = Gravity.CENTER;
                break;
            case 33:
                if (mLayoutParams == null) {
                    return;
                }
                mLayoutParams.topMargin = ScreenUtils.pxToPx(20);
                mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            default:
                break;
        }
    }

    @Override
    protected void sendSeekEvent(int width, float scrollPercent, int curSeekTime) {
        super.sendSeekEvent(width, scrollPercent, curSeekTime);
        // Texts are updated only for a positive width. The progress text formats curSeekTime, and
        // the total text comes from getTimeText(width). An empty result leaves the previous text
        // in place.
        if (width > 0) {
            String durationStr = StringUtils.stringForTime(curSeekTime);
            if (!TextUtils.isEmpty(durationStr)) {
                mGestureTextProgress.setText(durationStr);
            }
            String totalStr = super.getTimeText(width);
            if (!TextUtils.isEmpty(totalStr)) {
                mGestureTextDuration.setText(totalStr);
            }
        }
        // Runs on every seek event, even when width is not positive. It uses mVideoView without a
        // null check.
        ICardVideoProgressUpdater progressUpdater = mVideoView.getVideoProgressUpdater();
        if (progressUpdater != null) {
            progressUpdater.pause();
        }
    }
}
