package org.velreren.basecard.v4.viewmodel;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;

/**
 * Data a Kaizen view of a block binds: the dynamic block model it shows.
 */
public interface IBlockViewDataBinder<T extends DynamicBlockModel> extends IDataBinder {

    T getBlockModel();
}
