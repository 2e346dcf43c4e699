package org.velreren.basecard.v3.pipeline;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.builder.row.ICardRowBuilderFactory;
import org.velreren.basecard.v3.style.viewrender.IViewStyleRenderHelper;

/**
 * The parts of the card pipeline: the builders that turn card data into row and block models,
 * the mark views, and the css renderer of the views.
 */
public interface IPipelineOrganizer {

    IBlockBuilderFactory getBlockBuilderFactory();

    ICardRowBuilderFactory getCardRowBuilderFactory();

    IMarkViewController getMarkViewController();

    IViewStyleRenderHelper getViewStyleRender();
}
