package org.velreren.basecard.v4.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

/**
 * A view that holds some of a row's block models.
 */
public interface IBlockCollection {

    List<AbsBlockModel> getBlockModels();
}
