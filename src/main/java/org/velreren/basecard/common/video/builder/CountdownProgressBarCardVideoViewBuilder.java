package org.velreren.basecard.common.video.builder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.video.layer.CardVideoCountdownProgressBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

/**
 * The simplest card video view whose footer counts down the time left.
 */
public class CountdownProgressBarCardVideoViewBuilder extends SingleProgressBarCardVideoViewBuilder {

    @Override
    protected ICardVideoViewLayer onCreateVideoFooter(CardVideoViewGroup videoViewGroup, Context context) {
        CardVideoCountdownProgressBar countdownBar = new CardVideoCountdownProgressBar(context, CardVideoLayerType.FOOTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        countdownBar.setLayoutParams(params);
        return countdownBar;
    }
}
