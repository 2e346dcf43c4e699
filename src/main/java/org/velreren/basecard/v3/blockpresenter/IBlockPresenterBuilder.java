package org.velreren.basecard.v3.blockpresenter;

import org.velreren.basecard.v3.viewmodel.block.AbsUniversalBlockModel;

/**
 * Builds the presenter that shows a universal block model.
 */
public interface IBlockPresenterBuilder {

    IBlockPresenter build(AbsUniversalBlockModel blockModel);
}
