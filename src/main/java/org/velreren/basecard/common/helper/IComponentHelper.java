package org.velreren.basecard.common.helper;

import org.velreren.basecard.common.interfaces.ICardHelperBase;

/**
 * A card helper that hands out the components the card library does not own.
 */
public interface IComponentHelper extends ICardHelperBase {
}
