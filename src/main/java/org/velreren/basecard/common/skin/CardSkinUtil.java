package org.velreren.basecard.common.skin;

import android.view.View;

import org.velreren.basecard.common.video.utils.ICardSkinUtil;

/**
 * The app skin as the cards use it: whether a skin is on, and applying it to a card view.
 */
public interface CardSkinUtil extends ICardSkinUtil {

    boolean isSkinEnabled();

    boolean isSkinActive();

    void applySkin(View view);
}
