package org.velreren.basecard.v3.utils;

import android.content.Context;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * The card view helper under its other name: the same pooled view getters.
 */
public class CardViewHelpler extends CardViewHelper {

    /** The pooled card image view, as the drawee view it is. */
    public static QiyiDraweeView getCardImageView(Context context) {
        return (QiyiDraweeView) CardViewHelper.getCardImageView(context);
    }
}
