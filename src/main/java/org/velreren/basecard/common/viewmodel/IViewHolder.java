/*
 * Contract for holders that carry a view model, a list position, a view type and their owning
 * adapter.
 */
package org.velreren.basecard.common.viewmodel;

public interface IViewHolder<Adapter> {
    void setViewModel(IViewModel iViewModel);

    IViewModel getViewModel();

    int getListPosition();

    void setListPosition(int pos);

    Adapter getAdapter();


    void setViewType(int viewType);

    int getViewType();

}
