/*
 * Builds card pop windows by simple type through the base builder, returning null without building
 * when no Context is supplied.
 */
package org.velreren.card.v3.pop;

import android.content.Context;

import org.velreren.basecard.v3.pop.ICardWindow;

public class CardPopWindowBuilder extends BaseCardPopWindowBuilder {


    public CardPopWindowBuilder(int simpleType) {
        super(simpleType);
    }


    @Override
    public ICardWindow build(Context context) {
        if (context == null) {
            return null;
        }
        return super.build(context);
    }
}
