/*
 * Row model builder for the waterfall card. It overrides only body row creation, so each body row
 * is a StaggeredGridRowModel built with the card helper's block builder factory.
 */
package com.velreren.video.speaker.card.waterfall;

import java.util.List;

import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 瀑布流的RowModelBuilder
 *
 */
public class StaggeredGridRowModelBuilder extends CommonRowModelBuilder {
	
	/**
	 * The int parameter is passed through as the row model's view type, placed in the
	 * constructor's argument order.
	 */
	@Override
	protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType rowModelType, ICardHelper iCardHelper, ICardMode iCardMode, List<Block> list, int i, CardLayout.CardRow cardRow) {
		return new StaggeredGridRowModel(cardModelHolder,
				iCardMode, iCardHelper.getBlockBuilderFactory(), i, rowModelType, list, cardRow);
	}
	
}
