package com.iqiyi.basepay.base;

/**
 * The view side of a pay page's MVP contract: it is handed its presenter.
 */
public interface IBaseView<T> {

    void setPresenter(T presenter);
}
