package org.velreren.basecore.card.tool;

import org.velreren.basecore.card.CardModelHolder;
import com.velreren.video.speaker.galroto.v2.bean.Divider;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.divider.BannerDividerCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;
import org.velreren.basecore.card.view.divider.PaddingLineDividerCardModel;

/**
 * Makes the divider row of a card's top or bottom divider: divider_type 2 is a line, 3 a padded
 * line, anything else the card background band.
 */
public final class CardDividerBuilder {

    private CardDividerBuilder() {
    }

    /** Null when there is no divider or it is switched off. */
    public static AbstractCardDivider createDivider(Divider divider, CardModelHolder holder) {
        if (divider == null || !divider.has_divider) {
            return null;
        }
        switch (divider.divider_type) {
            case 2:
                return new LineDividerCardModel(divider, holder);
            case 3:
                return new PaddingLineDividerCardModel(divider, holder);
            default:
                return new BannerDividerCardModel(divider, holder);
        }
    }
}
