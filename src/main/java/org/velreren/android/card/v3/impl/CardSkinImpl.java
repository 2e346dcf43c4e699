package org.velreren.android.card.v3.impl;

import android.view.View;

import org.velreren.basecard.common.skin.CardSkinUtil;

/**
 * The app skin for the cards: a theme skin in use skins the card backgrounds.
 */
public class CardSkinImpl extends org.velreren.android.card.v3.bizadapter.CardSkinUtil implements CardSkinUtil {

    @Override
    public boolean isSkinEnabled() {
        return isSkinInUse();
    }

    @Override
    public boolean isSkinActive() {
        return isSkinInUse();
    }

    @Override
    public void applySkin(View view) {
        setSkinBackground(view);
    }
}
