package org.velreren.basecard.v3.viewmodel.row.gallery;

import org.velreren.basecard.common.observer.ShareDataObservable;

/**
 * The holder of a gallery row: gives the controller of its paging (null when it does not page by
 * itself) and the observable through which its pages share data.
 */
public interface IViewPagerGetter {

    IViewPagerController getViewPagerController();

    ShareDataObservable getViewPagerShareDataObservable();
}
