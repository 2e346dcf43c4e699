/*
 * Shows only a thin line progress bar along the bottom, with no controls. Player state events are
 * forwarded to that bar when the layout contains it. The layer-event overload that takes an int
 * code and a Bundle does nothing.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

/**
 * 默认footer层,用于单纯的进度提示，无交互等动作,确切的应该是底部的进度层
 */
public class CardVideoFooterBar3 extends AbsVideoLayerView {
    protected ICardVideoViewLayer lineProgressBar;

    public CardVideoFooterBar3(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_footer_line_progress;
    }

    @Override
    protected void initViews(View convertView) {
        // The lookup gives null if the layout has no line_progress_bar, and state forwarding then
        // does nothing.
        lineProgressBar = (ICardVideoViewLayer) convertView.findViewById(R.id.line_progress_bar);
    }

    public void onVideoLayerEvent(ICardVideoViewLayer parent, View view, int event, Bundle bundle) {

    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        if (lineProgressBar != null) {
            lineProgressBar.onVideoStateEvent(action);
        }
    }
}
