package org.velreren.basecard.v4.viewmodel;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;

import org.velreren.basecard.v4.viewmodel.row.DynamicRowModel;

/**
 * Data a Kaizen view of a row binds: the dynamic row model it shows.
 */
public interface IRowViewDataBinder extends IDataBinder {

    DynamicRowModel getRowModel();
}
