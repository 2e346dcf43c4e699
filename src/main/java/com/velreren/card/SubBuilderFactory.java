package com.velreren.card;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.tool.ISubCardBuilder;
import org.velreren.basecore.card.tool.ISubCardBuilderFactory;

/**
 * The builders of the sub-cards that tab cards show, by show type and sub show type. This build
 * has no sub-card builders, so a tab shows no sub-card.
 */
public final class SubBuilderFactory implements ISubCardBuilderFactory {

    public static final SubBuilderFactory INSTANCE = new SubBuilderFactory();

    private SubBuilderFactory() {
    }

    @Override
    public ISubCardBuilder getBuilder(int showType, int subshowType, CardMode mode) {
        return null;
    }
}
