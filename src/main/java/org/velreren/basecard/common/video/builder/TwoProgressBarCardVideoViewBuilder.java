/*
 * Builder on AbsCardVideoViewBuilder that keeps the base layers and group map. It only swaps the
 * LANDSCAPE footer for a CardVideoLandscapeFooterBar pinned to the bottom at full width.
 */
package org.velreren.basecard.common.video.builder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeFooterBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoViewBuilder;

/**
 * 最简单的播放器构造器,有两个进度控制条
 */
public class TwoProgressBarCardVideoViewBuilder extends AbsCardVideoViewBuilder {

    @Override
    protected ICardVideoViewLayer onCreateVideoFooter(CardVideoViewGroup videoViewGroup, Context context) {
        // For an enum, equals matches only the same constant, just like ==. A null group would
        // throw NullPointerException here before super is reached.
        if (videoViewGroup.equals(CardVideoViewGroup.LANDSCAPE)) {
            CardVideoLandscapeFooterBar cardVideoFooterLayer = new CardVideoLandscapeFooterBar(context, CardVideoLayerType.FOOTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cardVideoFooterLayer.setLayoutParams(params);
            return cardVideoFooterLayer;
        }
        // Every other group gets whatever footer the base builder makes.
        return super.onCreateVideoFooter(videoViewGroup, context);
    }
}
