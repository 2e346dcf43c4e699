package org.velreren.basecard.common.interfaces;

import org.velreren.basecard.common.viewmodel.IHelper;

/**
 * The helper card view models are bound with.
 */
public interface ICardHelperBase extends IHelper {
}
