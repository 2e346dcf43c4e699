package org.velreren.basecard.common.video.view.impl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The card video view of the simple builders: a plain CardVideoView.
 */
public class CardSimpleVideoView extends CardVideoView {

    public CardSimpleVideoView(Context context) {
        super(context);
    }

    public CardSimpleVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CardSimpleVideoView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
