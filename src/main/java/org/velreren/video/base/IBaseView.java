package org.velreren.video.base;

/**
 * The view side of a screen's MVP contract: it is handed its presenter.
 */
public interface IBaseView<P extends IBasePresenter> {

    void setPresenter(P presenter);
}
