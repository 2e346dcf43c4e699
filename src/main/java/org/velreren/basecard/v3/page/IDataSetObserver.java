package org.velreren.basecard.v3.page;

/**
 * Told when the data of a page config changes (see {@link BasePageConfig#setDataSetObserver}).
 */
public interface IDataSetObserver {

    void onChanged();
}
