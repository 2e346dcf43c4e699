/*
 * Supplies the video layers for a playback page that carries a recommendation list, on top of the
 * two-progress-bar builder. Each onCreate hook checks whether the requested group is LANDSCAPE.
 * For landscape, the alpha background, next-video tips, completion and recommendation layers are
 * built here with their own RelativeLayout params, and the header and footer the parent builds are
 * adjusted. For every other group, the parent's layer is returned untouched.
 */
package org.velreren.basecard.v3.video.builder;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.builder.TwoProgressBarCardVideoViewBuilder;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.video.layer.landscape.AlphaBgLayer;
import org.velreren.basecard.v3.video.layer.landscape.CardVideoLandscapeRecommendBar;
import org.velreren.basecard.v3.video.layer.landscape.HotspotCompletionLayer;
import org.velreren.basecard.v3.video.layer.landscape.NextVideoTipsLayer;

/**
 * 带推荐列表的播放页的视频视图构建器
 */
public class WithRecommendVideoViewBuilder extends TwoProgressBarCardVideoViewBuilder {

    /**
     * Adds no state; all behaviour comes from the overridden hooks.
     */
    public WithRecommendVideoViewBuilder() {

    }

    @Override
    protected ICardVideoViewLayer onCreateAlphaBgLayer(CardVideoViewGroup cardVideoViewGroup, Context context) {
        // The group values are compared by reference, so only the LANDSCAPE constant itself
        // selects the landscape layer.
        if (CardVideoViewGroup.LANDSCAPE == cardVideoViewGroup) {
            AlphaBgLayer layer = new AlphaBgLayer(context, CardVideoLayerType.BG_LAYER);
            // The background layer fills the whole video area in both dimensions.
            layer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            return layer;
        }
        return super.onCreateAlphaBgLayer(cardVideoViewGroup, context);
    }

    @Override
    protected ICardVideoViewLayer onCreateNextVideoTipsLayer(CardVideoViewGroup cardVideoViewGroup, Context context) {
        if (CardVideoViewGroup.LANDSCAPE == cardVideoViewGroup) {
            NextVideoTipsLayer layer = new NextVideoTipsLayer(context, CardVideoLayerType.NEXT_VIDEO_TIPS_LAYER);
            // Full width and content height, pinned to the bottom; RelativeLayout rules such as
            // ALIGN_PARENT_BOTTOM only take effect inside a RelativeLayout parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                    .WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layer.setLayoutParams(params);
            return layer;
        }
        return super.onCreateNextVideoTipsLayer(cardVideoViewGroup, context);
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoCompletionLayer(CardVideoViewGroup cardVideoViewGroup, Context context) {
        if (CardVideoViewGroup.LANDSCAPE == cardVideoViewGroup) {
            // The completion layer covers the whole video area, unlike the tips and recommendation
            // layers, which sit at the bottom.
            HotspotCompletionLayer layer = new HotspotCompletionLayer(context, CardVideoLayerType.COMPLETE);
            layer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            return layer;
        }
        return super.onCreateVideoCompletionLayer(cardVideoViewGroup, context);
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoFooter(CardVideoViewGroup cardVideoViewGroup, Context context) {
        // Unlike the other hooks, the parent builds the footer for every group first, and this
        // method only changes it afterwards.
        ICardVideoViewLayer backLayer = super.onCreateVideoFooter(cardVideoViewGroup, context);
        // Both conditions must hold; a landscape footer that is not an AbsVideoLayerView is
        // returned as the parent built it.
        if (backLayer instanceof AbsVideoLayerView && cardVideoViewGroup == CardVideoViewGroup.LANDSCAPE) {
            AbsVideoLayerView layerView = (AbsVideoLayerView) backLayer;
            // Only the bottom padding is replaced, set to 22dp in pixels; the left, top and right
            // padding are kept from the parent's layer.
            layerView.setPadding(layerView.getPaddingLeft(), layerView.getPaddingTop(), layerView.getPaddingRight(), ScreenUtils.dipToPx(22));
            layerView.setContentBgColor(Color.TRANSPARENT);
        }
        return backLayer;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoHeader(CardVideoViewGroup cardVideoViewGroup, Context context) {
        // The header follows the same pattern as the footer, but only its content background is
        // made transparent and its padding is left alone.
        ICardVideoViewLayer backLayer = super.onCreateVideoHeader(cardVideoViewGroup, context);
        if (backLayer instanceof AbsVideoLayerView && cardVideoViewGroup == CardVideoViewGroup.LANDSCAPE) {
            AbsVideoLayerView layerView = (AbsVideoLayerView) backLayer;
            layerView.setContentBgColor(Color.TRANSPARENT);
        }
        return backLayer;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoRecommendLayer(CardVideoViewGroup cardVideoViewGroup, Context context) {
        if (CardVideoViewGroup.LANDSCAPE == cardVideoViewGroup) {
            CardVideoLandscapeRecommendBar layer = new CardVideoLandscapeRecommendBar(context, CardVideoLayerType.RECOMMEND_LAYER);
            // Uses the same full-width, wrap-height, bottom-aligned params as the next-video tips
            // layer.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                    .WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layer.setLayoutParams(params);
            return layer;
        }
        return super.onCreateVideoRecommendLayer(cardVideoViewGroup, context);
    }

}
