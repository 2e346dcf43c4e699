package org.velreren.basecard.common.video.builder;

import android.content.Context;

import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoViewBuilder;

/**
 * The default card video view without the title bar.
 */
public class NoTitleCardVideoViewBuilder extends AbsCardVideoViewBuilder {

    @Override
    protected ICardVideoViewLayer onCreateVideoHeader(CardVideoViewGroup type, Context context) {
        return null;
    }
}
