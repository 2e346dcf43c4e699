/*
 * Common card row builder that hands body rows to StaggeredGridRowModelBuilder, so each body row
 * becomes a StaggeredGridRowModel.
 */
package com.velreren.video.speaker.card.waterfall;

import org.velreren.basecard.v3.builder.card.row.CommonCardRowBuilder;
import org.velreren.basecard.v3.builder.row.IRowModelBuilder;

/**
 * 瀑布流的CardRowBuilder
 *
 */
public class StaggeredGridCardRowBuilder extends CommonCardRowBuilder {
    @Override
    protected IRowModelBuilder createBodyRowModelBuilder() {
        return new StaggeredGridRowModelBuilder();
    }
}
