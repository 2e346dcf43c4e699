/*
 * Builds the view-model holder for a hot ad card. It wraps the holder's card in a
 * CustomADModelHolder, adds a native ad row built from the CupidData, and then adds a divider row
 * when the card has show_control settings. The divider is styled with the card's theme, resolved
 * for the page layout. The result goes to the callback synchronously, and when the holder or its
 * card is null the callback is never invoked.
 */
package com.iqiyi.qyplayercardview.util;

import com.iqiyi.qyplayercardview.block.blockmodel.CustomADModelHolder;
import com.iqiyi.qyplayercardview.block.blockmodel.CustomDividerRowModel;
import com.iqiyi.qyplayercardview.block.blockmodel.PortraitTabHotNativeAdModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidData;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class PlayerHotAdBuilder {
    public void buildHotAdCard(CardModelHolder holder, CupidData data,
            PlayerCardBuilderHelper.IHotAdCardBuildCallback callback) {
        if (holder != null && holder.getCard() != null) {
            Card card = holder.getCard();
            String layout = getLayoutName(holder.getPageBase());
            CardMode cardMode = new CardMode(layout);
            // The theme comes from a CardMode built for the page layout and is used only to style
            // the divider row.
            Theme curCardTheme = cardMode.getTheme(card);
            CustomADModelHolder customModelHolder = new CustomADModelHolder(card);
            //添加热搜视图Block
            PortraitTabHotNativeAdModel portraitTabHotNativeAdModel =
                    new PortraitTabHotNativeAdModel(data);
            customModelHolder.addViewModel(portraitTabHotNativeAdModel);
            //添加空行
            if (card.show_control != null) {
                CustomDividerRowModel optionRowModel = new CustomDividerRowModel(curCardTheme,
                        card.show_control.bottom_separate_style);
                customModelHolder.addViewModel(optionRowModel);
            }
            // The callback must not be null whenever the holder and its card are present.
            callback.onBuildResult(customModelHolder);
        }
    }

    /**
     * Returns "" when the page base or its layout name is null.
     */
    public String getLayoutName(PageBase pageBase) {
        String name = "";
        if (pageBase != null && pageBase.getLayoutName() != null) {
            name = pageBase.getLayoutName();
        }
        return name;
    }

}
