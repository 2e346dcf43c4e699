package com.velreren.video.speaker.card;

import org.velreren.basecard.v3.builder.row.IRowModelBuilder;

/**
 * A common card row builder whose body rows come from FocusGroupWithIndicatorRowModelBuilder.
 */
public class FocusGroupWithIndicatorCardRowBuilder extends org.velreren.basecard.v3.builder.card.row.CommonCardRowBuilder{
	@Override
	protected IRowModelBuilder createBodyRowModelBuilder() {
		return new FocusGroupWithIndicatorRowModelBuilder();
	}

}
