/*
 * Card row builder whose body rows are built by TipsAutoSwitcherRowModelBuilder, so those rows
 * become TipsAutoSwitcherRowModel instances.
 */
package com.velreren.video.speaker.card;

import org.velreren.basecard.v3.builder.card.row.CommonCardRowBuilder;
import org.velreren.basecard.v3.builder.row.IRowModelBuilder;

public final class TipsAutoSwitcherCardRowBuilder extends CommonCardRowBuilder {

    @Override
    protected IRowModelBuilder createBodyRowModelBuilder() {
        return new TipsAutoSwitcherRowModelBuilder();
    }
}
