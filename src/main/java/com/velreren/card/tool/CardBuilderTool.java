/*
 * Maps a card type and subtype pair to a builder singleton: 903/1, 904/1 and 105/5 each have one,
 * and every other pair yields null. useNewBuilder is handed straight to each builder's
 * getInstance.
 */
package com.velreren.card.tool;

import com.velreren.card.builder.ADFreeTipsCardBuilder;
import com.velreren.card.builder.PopupActivityCardBuilder;
import com.velreren.card.builder.VipMessageCardBuilder;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.builder.IOptCardBuilder;

public class CardBuilderTool {

    public IOptCardBuilder getBuilder(int cardType, int cardSubType, CardMode cardMode, boolean useNewBuilder) {
        switch (cardType){
            case 903:
                switch (cardSubType){
                    case 1:
                        return ADFreeTipsCardBuilder.getInstance(useNewBuilder);
                }
                // An unmatched subtype breaks out here and reaches the null return below; for
                // example 903/2 returns null.
                break;
            case 904:
                switch (cardSubType){
                    case 1:
                        return VipMessageCardBuilder.getInstance(useNewBuilder);
                }
                break;
            case 105:
                switch (cardSubType){
                    case 5:
                        return PopupActivityCardBuilder.getInstance(useNewBuilder);
                }
                break;
        }
        return null;
    }


}
