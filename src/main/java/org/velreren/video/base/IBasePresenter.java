package org.velreren.video.base;

/**
 * The presenter side of a screen's MVP contract; each contract adds the calls its view makes.
 */
public interface IBasePresenter {
}
