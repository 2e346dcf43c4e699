/*
 * Extends the simple builder so that it fills both the PORTRAIT and PUBLIC groups and gives each a
 * CardVideoLineProgressBar as its footer. Every other layer hook still returns null from the
 * parent.
 */
package org.velreren.basecard.common.video.builder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.EnumMap;
import java.util.List;

import org.velreren.basecard.common.video.layer.CardVideoLineProgressBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

/**
 * 最简单的播放器构造器，只有一个进度控制条
 */
public class SingleProgressBarCardVideoViewBuilder extends SimpleCardVideoViewBuilder {
    @Override
    public EnumMap<CardVideoViewGroup, List<ICardVideoViewLayer>> onCreateControlGroupLayers(Context context) {
        EnumMap<CardVideoViewGroup, List<ICardVideoViewLayer>> enumMap = new EnumMap<>(CardVideoViewGroup.class);
        // Insertion order does not matter, because an EnumMap iterates in the declaration order of
        // CardVideoViewGroup.
        enumMap.put(CardVideoViewGroup.PORTRAIT, onCreateControlLayers(CardVideoViewGroup.PORTRAIT, context));
        enumMap.put(CardVideoViewGroup.PUBLIC, onCreateControlLayers(CardVideoViewGroup.PUBLIC, context));
        return enumMap;
    }

    /**
     * The group argument is ignored, so every group that asks for a footer gets its own bar,
     * pinned to the bottom edge at full width and wrapped height.
     */
    @Override
    protected ICardVideoViewLayer onCreateVideoFooter(CardVideoViewGroup videoViewGroup, Context context) {
        CardVideoLineProgressBar portraitBar = new CardVideoLineProgressBar(context, CardVideoLayerType.FOOTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        portraitBar.setLayoutParams(params);
        return portraitBar;
    }
}
