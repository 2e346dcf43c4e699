/*
 * Card video builder that supplies a CardSimpleVideoView and control layers for the PUBLIC group
 * alone. Each layer hook overridden here returns null instead of a layer. A subclass can therefore
 * turn on one layer by overriding a single hook, as SingleProgressBarCardVideoViewBuilder does for
 * the footer.
 */
package org.velreren.basecard.common.video.builder;

import android.content.Context;

import java.util.EnumMap;
import java.util.List;

import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoViewBuilder;
import org.velreren.basecard.common.video.view.impl.CardSimpleVideoView;
import org.velreren.basecard.common.video.view.impl.CardVideoView;

/**
 * 简单的播放器构造器
 */
public class SimpleCardVideoViewBuilder extends AbsCardVideoViewBuilder {

    /**
     * The EnumMap holds only the PUBLIC key, so get on PORTRAIT or LANDSCAPE returns null and
     * iteration visits one entry.
     */
    @Override
    public EnumMap<CardVideoViewGroup, List<ICardVideoViewLayer>> onCreateControlGroupLayers(Context context) {
        EnumMap<CardVideoViewGroup, List<ICardVideoViewLayer>> enumMap = new EnumMap<>(CardVideoViewGroup.class);
        enumMap.put(CardVideoViewGroup.PUBLIC, onCreateControlLayers(CardVideoViewGroup.PUBLIC, context));
        return enumMap;

    }

    /**
     * This hook and the others down to onCreateVideoRateTipLayer return null for every group and
     * never read their arguments.
     */
    @Override
    protected ICardVideoViewLayer onCreateBuyInfo(CardVideoViewGroup videoViewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreatePauseLayer(CardVideoViewGroup videoViewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoGestureTipLayer(CardVideoViewGroup videoViewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoRateLayer(CardVideoViewGroup videoViewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoHeader(CardVideoViewGroup videoViewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateFragmentLayer(CardVideoViewGroup videoViewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoFooter(CardVideoViewGroup videoViewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoShareLayer(CardVideoViewGroup videoViewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoRateTipLayer(CardVideoViewGroup videoViewGroup, Context context) {
        return null;
    }

    /**
     * Each call creates a new CardSimpleVideoView, the one view type this builder produces.
     */
    @Override
    public CardVideoView onCreateVideoView(Context context) {
        return new CardSimpleVideoView(context);
    }
}
