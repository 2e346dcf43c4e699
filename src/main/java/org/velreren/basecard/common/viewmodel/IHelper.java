package org.velreren.basecard.common.viewmodel;

/**
 * The helper a view model is bound with.
 */
public interface IHelper {
}
