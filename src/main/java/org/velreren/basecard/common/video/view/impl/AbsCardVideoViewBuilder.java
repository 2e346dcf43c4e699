/*
 * Default ICardVideoViewBuilder that creates a CardVideoView and builds overlay layers for each of
 * the LANDSCAPE, PORTRAIT and PUBLIC groups. onCreateControlGroupLayers asks onCreateControlLayers
 * for each group. That method calls a fixed series of protected hooks, and each hook returns
 * either a layer with RelativeLayout parameters or null for a group it does not serve. Subclasses
 * change the layer set by overriding single hooks; BaseCardVideoViewFactory then passes the
 * resulting map to setCardVideoViewGroupListEnumMap. The builder keeps no state, so every call
 * yields new views.
 */
package org.velreren.basecard.common.video.view.impl;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.video.ICardVideoViewBuilder;
import org.velreren.basecard.common.video.layer.CardVideoBuyInfoLayer;
import org.velreren.basecard.common.video.layer.CardVideoExceptionLayer;
import org.velreren.basecard.common.video.layer.CardVideoFloatTipBar;
import org.velreren.basecard.common.video.layer.CardVideoFragmentLayer;
import org.velreren.basecard.common.video.layer.CardVideoLoadingBar;
import org.velreren.basecard.common.video.layer.CardVideoPauseBar;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeBottomTipsLayer;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeFooterBar;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeGestureLayer2;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeHeaderBar;
import org.velreren.basecard.common.video.layer.landscape.poplayer.CardVideoLandscapeRateLayer;
import org.velreren.basecard.common.video.layer.landscape.poplayer.CardVideoLandscapeShareLayer;
import org.velreren.basecard.common.video.layer.landscape.poplayer.CardVideoLandscapeSpeedLayer;
import org.velreren.basecard.common.video.layer.portrait.CardVideoPortraitFooterBar;
import org.velreren.basecard.common.video.layer.portrait.CardVideoPortraitGestureLayer;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

/**
 * Convenience Builder.
 * <p/>
 * Builder Layer 只构建图层插件，对业务部分不做处理。
 */
public abstract class AbsCardVideoViewBuilder implements ICardVideoViewBuilder {

    /**
     * Each call makes a new CardVideoView. The layers from onCreateControlGroupLayers are not
     * added to it here; they are handed over separately, as BaseCardVideoViewFactory does with
     * setCardVideoViewGroupListEnumMap.
     */
    @Override
    public CardVideoView onCreateVideoView(Context context) {
        return new CardVideoView(context);
    }

    /**
     * Fills exactly three keys. With the default hooks PUBLIC gets 6 layers (fragment, loading,
     * exception, pause, float tip, buy info), LANDSCAPE gets 7 (header, footer, bottom tips,
     * gesture, rate, share, speed) and PORTRAIT gets 2 (footer, gesture). Other groups such as
     * TINY get no key, so looking them up in the map yields null.
     */
    @Override
    public Map<CardVideoViewGroup, List<ICardVideoViewLayer>> onCreateControlGroupLayers(Context context) {
        // EnumMap keeps its keys in enum declaration order, whatever the put order, and rejects
        // null keys.
        Map<CardVideoViewGroup, List<ICardVideoViewLayer>> layerHashMap = new EnumMap<>(CardVideoViewGroup.class);
        layerHashMap.put(CardVideoViewGroup.LANDSCAPE, onCreateControlLayers(CardVideoViewGroup.LANDSCAPE, context));
        layerHashMap.put(CardVideoViewGroup.PORTRAIT, onCreateControlLayers(CardVideoViewGroup.PORTRAIT, context));
        layerHashMap.put(CardVideoViewGroup.PUBLIC, onCreateControlLayers(CardVideoViewGroup.PUBLIC, context));
        // Each value comes from a separate call, so no layer instance is shared between groups.
        return layerHashMap;
    }

    /**
     * 获取分组图层。
     *
     * @param type    分组
     * @param context 上下文
     * @return ICardVideoViewLayer collection
     */
    protected List<ICardVideoViewLayer> onCreateControlLayers(CardVideoViewGroup type, Context context) {
        // Calls the hooks in a fixed sequence and appends each non-null result, so the list order
        // follows the call order and a hook that returns null leaves no gap. A new list is made
        // per call. type must be non-null: onCreateFragmentLayer compares with ==, but
        // onCreateVideoLoader calls type.equals.
        List<ICardVideoViewLayer> cardVideoViewLayers = new ArrayList<>();
        // Reused for every hook; each result is checked and added before the next hook overwrites
        // it.
        ICardVideoViewLayer cardVideoViewLayer;
        // FRAGMENT_LAYER
        cardVideoViewLayer = onCreateFragmentLayer(type, context);
        // Every hook gets the same type and context, and the null check lets any hook opt out of a
        // group.
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // LOADING layer, added second, after the fragment layer.
        cardVideoViewLayer = onCreateVideoLoader(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // EXCEPTION_TIPS
        cardVideoViewLayer = onCreateVideoTip(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // PAUSE_LAYER
        cardVideoViewLayer = onCreatePauseLayer(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // Mask layer
        cardVideoViewLayer = onCreateAlphaBgLayer(type, context);
        // Null by default, so this slot is filled only when a subclass overrides
        // onCreateAlphaBgLayer; that layer then lands after the pause layer and before the header.
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // HEADER_LAYER
        cardVideoViewLayer = onCreateVideoHeader(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // FOOTER_LAYER
        cardVideoViewLayer = onCreateVideoFooter(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // RATE_TIPS
        cardVideoViewLayer = onCreateVideoRateTipLayer(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // TIPS
        cardVideoViewLayer = onCreateVideoFloatTip(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // GESTURE_TIPS_LAYER
        cardVideoViewLayer = onCreateVideoGestureTipLayer(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // NEXT_TIPS_LAYER
        cardVideoViewLayer = onCreateNextVideoTipsLayer(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // COMPLETION_LAYER
        cardVideoViewLayer = onCreateVideoCompletionLayer(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // RECOMMEND_LAYER
        cardVideoViewLayer = onCreateVideoRecommendLayer(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // RATE_LAYER
        cardVideoViewLayer = onCreateVideoRateLayer(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // SHARE_LAYER
        cardVideoViewLayer = onCreateVideoShareLayer(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // SPEED_LAYER
        cardVideoViewLayer = onCreateVideoSpeedLayer(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // BUY_LAYER
        cardVideoViewLayer = onCreateBuyInfo(type, context);
        if (cardVideoViewLayer != null) {
            cardVideoViewLayers.add(cardVideoViewLayer);
        }
        // Never null but may be empty. For TINY, a group the default map skips, only the footer
        // hook answers, so the list would hold just a CardVideoPortraitFooterBar.
        return cardVideoViewLayers;
    }

    /**
     * Footer Layer
     * 底部的操作按钮条
     *
     * @param type    分组
     * @param context 上下文
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateVideoFooter(CardVideoViewGroup type, Context context) {
        // Landscape and portrait use different footer classes but the same placement: full width,
        // wrap-content height, pinned to the bottom. TINY shares the portrait bar.
        if (CardVideoViewGroup.LANDSCAPE == type) {
            CardVideoLandscapeFooterBar cardVideoFooterBar = new CardVideoLandscapeFooterBar(context, CardVideoLayerType.FOOTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // addRule only takes effect when the view is laid out inside a RelativeLayout; the
            // same holds for every rule below.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cardVideoFooterBar.setLayoutParams(layoutParams);
            return cardVideoFooterBar;
        } else if (type.equals(CardVideoViewGroup.TINY) || type.equals(CardVideoViewGroup.PORTRAIT)) {
            CardVideoPortraitFooterBar cardVideoFooterBar = new CardVideoPortraitFooterBar(context, CardVideoLayerType.FOOTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cardVideoFooterBar.setLayoutParams(layoutParams);
            return cardVideoFooterBar;
        }
        // Reached for PUBLIC, so that group has no footer.
        return null;
    }

    /**
     * Header Layer
     * 顶部的标题条
     *
     * @param type    分组
     * @param context 上下文
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateVideoHeader(CardVideoViewGroup type, Context context) {
        // Only landscape has a header, full width and pinned to the top; every other group gets
        // null.
        if (CardVideoViewGroup.LANDSCAPE == type) {
            CardVideoLandscapeHeaderBar headerBar = new CardVideoLandscapeHeaderBar(context, CardVideoLayerType.HEADER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            headerBar.setLayoutParams(layoutParams);
            return headerBar;
        }
        return null;
    }

    /**
     * Gesture tip layer
     * 手势操作提示
     *
     * @param type    分组
     * @param context 上下文
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateVideoGestureTipLayer(CardVideoViewGroup type, Context context) {
        // Each orientation gets its own gesture class and its own layer type,
        // GESTURE_TIPS_LANDSCAPE or GESTURE_TIPS_PORTRAIT, and both fill the parent. PUBLIC and
        // TINY get null.
        if (type.equals(CardVideoViewGroup.LANDSCAPE)) {
            CardVideoLandscapeGestureLayer2 cardVideoFloatTipBar = new CardVideoLandscapeGestureLayer2(context, CardVideoLayerType.GESTURE_TIPS_LANDSCAPE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cardVideoFloatTipBar.setLayoutParams(layoutParams);
            return cardVideoFloatTipBar;
        } else if (type.equals(CardVideoViewGroup.PORTRAIT)) {
            CardVideoPortraitGestureLayer cardVideoFloatTipBar = new CardVideoPortraitGestureLayer(context, CardVideoLayerType.GESTURE_TIPS_PORTRAIT);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cardVideoFloatTipBar.setLayoutParams(layoutParams);
            return cardVideoFloatTipBar;
        }
        return null;
    }

    /**
     * Float tip
     * 居中的浮动提示
     *
     * @param type    分组
     * @param context 上下文
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateVideoFloatTip(CardVideoViewGroup type, Context context) {
        // Only PUBLIC gets the float tip; unlike the full-size layers, it wraps its content and is
        // centered.
        if (type.equals(CardVideoViewGroup.PUBLIC)) {
            CardVideoFloatTipBar cardVideoFloatTipBar = new CardVideoFloatTipBar(context, CardVideoLayerType.TIPS);
            // Declared as the base ViewGroup.LayoutParams, so the next line has to cast back to
            // RelativeLayout.LayoutParams to reach addRule.
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
            cardVideoFloatTipBar.setLayoutParams(layoutParams);
            return cardVideoFloatTipBar;
        }
        return null;
    }

    /**
     * Pause Layer
     *
     * @param type    分组
     * @param context 上下文
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreatePauseLayer(CardVideoViewGroup type, Context context) {
        // The pause layer fills the parent and exists only in PUBLIC.
        if (CardVideoViewGroup.PUBLIC == type) {
            CardVideoPauseBar cardVideoLoadingBar = new CardVideoPauseBar(context, CardVideoLayerType.PAUSE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cardVideoLoadingBar.setLayoutParams(layoutParams);
            return cardVideoLoadingBar;
        }
        return null;
    }

    /**
     * 视频暂停后，遮罩层
     * 也可以意思为暂停与播放之间的过渡层
     */
    protected ICardVideoViewLayer onCreateAlphaBgLayer(CardVideoViewGroup type, Context context){
        // Null by default; overriding this hook is the only way to fill the mask slot in
        // onCreateControlLayers.
        return null;
    }

    /**
     * Rate Layer
     * 横屏右侧弹出
     *
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateVideoRateLayer(CardVideoViewGroup type, Context context) {
        // Landscape only: wrap-content width, full height, pinned to the right edge. The share and
        // speed hooks below use the same placement.
        if (type.equals(CardVideoViewGroup.LANDSCAPE)) {
            CardVideoLandscapeRateLayer cardVideoHeaderBar = new CardVideoLandscapeRateLayer(context, CardVideoLayerType.RATE_LAYER);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cardVideoHeaderBar.setLayoutParams(layoutParams);
            return cardVideoHeaderBar;
        }
        return null;
    }

    /**
     * Share Layer
     * 分享，横屏右侧弹出
     *
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateVideoShareLayer(CardVideoViewGroup type, Context context) {
        // Same right-edge placement as the rate layer, tagged SHARE_LAYER.
        if (type.equals(CardVideoViewGroup.LANDSCAPE)) {
            CardVideoLandscapeShareLayer cardVideoHeaderBar = new CardVideoLandscapeShareLayer(context, CardVideoLayerType.SHARE_LAYER);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cardVideoHeaderBar.setLayoutParams(layoutParams);
            return cardVideoHeaderBar;
        }
        return null;
    }

    /**
     * Speed Layer
     * 倍速，横屏右侧弹出
     *
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateVideoSpeedLayer(CardVideoViewGroup type, Context context) {
        // Same right-edge placement, tagged SPEED_LAYER. This is the last hook in the sequence
        // that yields a landscape layer.
        if (type.equals(CardVideoViewGroup.LANDSCAPE)) {
            CardVideoLandscapeSpeedLayer cardVideoHeaderBar = new CardVideoLandscapeSpeedLayer(context, CardVideoLayerType.SPEED_LAYER);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cardVideoHeaderBar.setLayoutParams(layoutParams);
            return cardVideoHeaderBar;
        }
        return null;
    }

    /**
     * Loading bar
     *
     * @param type    分组
     * @param context 上下文
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateVideoLoader(CardVideoViewGroup type, Context context) {
        // PUBLIC only, full size and centered, tagged LOADING.
        if (type.equals(CardVideoViewGroup.PUBLIC)) {
            CardVideoLoadingBar cardVideoLoadingBar = new CardVideoLoadingBar(context, CardVideoLayerType.LOADING);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cardVideoLoadingBar.setLayoutParams(layoutParams);
            return cardVideoLoadingBar;
        }
        return null;
    }

    /**
     * Completion Layer
     * 播放完成后显示
     *
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateVideoCompletionLayer(CardVideoViewGroup type, Context context) {
        // Null by default; an override lands after the next-tips slot and before the recommend
        // slot.
        return null;
    }

    /**
     * Exception Layer
     *
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateVideoTip(CardVideoViewGroup type, Context context) {
        // PUBLIC only, full size and centered, tagged EXCEPTION_TIPS.
        if (type.equals(CardVideoViewGroup.PUBLIC)) {
            CardVideoExceptionLayer cardVideoFloatTipBar = new CardVideoExceptionLayer(context, CardVideoLayerType.EXCEPTION_TIPS);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cardVideoFloatTipBar.setLayoutParams(layoutParams);
            return cardVideoFloatTipBar;
        }
        return null;
    }

    /**
     * 横屏底部的提示条
     *
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateVideoRateTipLayer(CardVideoViewGroup type, Context context) {
        // Landscape only, tagged RATE_TIPS, with the same full-width, bottom-pinned placement as
        // the landscape footer; it is added right after the footer.
        if (type.equals(CardVideoViewGroup.LANDSCAPE)) {
            CardVideoLandscapeBottomTipsLayer cardVideoLandscapeBottomTipsLayer = new CardVideoLandscapeBottomTipsLayer(context, CardVideoLayerType.RATE_TIPS);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cardVideoLandscapeBottomTipsLayer.setLayoutParams(layoutParams);
            return cardVideoLandscapeBottomTipsLayer;
        }
        return null;
    }

    /**
     * 下一视频提示
     *
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateNextVideoTipsLayer(CardVideoViewGroup type, Context context) {
        // Null by default; its slot sits after the gesture layer.
        return null;
    }

    /**
     * 推荐场景
     *
     * @return ICardVideoViewLayer
     */
    protected ICardVideoViewLayer onCreateVideoRecommendLayer(CardVideoViewGroup type, Context context) {
        // Null by default; its slot sits after completion and before rate.
        return null;
    }

    /**
     * Create Fragment Layer
     */
    protected ICardVideoViewLayer onCreateFragmentLayer(CardVideoViewGroup type, Context context) {
        // First hook in the sequence, so in PUBLIC this is the first layer. It is tagged
        // EXCEPTION_TIPS, like the exception and buy-info layers, and gets full-size params with
        // no positioning rule.
        if (CardVideoViewGroup.PUBLIC == type) {
            CardVideoFragmentLayer cardVideoNoticeLayer = new CardVideoFragmentLayer(context, CardVideoLayerType.EXCEPTION_TIPS);
            cardVideoNoticeLayer.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return cardVideoNoticeLayer;
        }
        return null;
    }

    /**
     * Last hook in the sequence, so its full-size, centered layer ends the PUBLIC list. It is also
     * tagged EXCEPTION_TIPS, which makes three PUBLIC layers that report that type.
     */
    protected ICardVideoViewLayer onCreateBuyInfo(CardVideoViewGroup type, Context context) {
        if (type.equals(CardVideoViewGroup.PUBLIC)) {
            CardVideoBuyInfoLayer cardVideoFloatTipBar = new CardVideoBuyInfoLayer(context, CardVideoLayerType.EXCEPTION_TIPS);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cardVideoFloatTipBar.setLayoutParams(layoutParams);
            return cardVideoFloatTipBar;
        }
        return null;
    }
}
