package org.velreren.basecard.common.interfaces.service;

import org.velreren.basecard.common.video.utils.ICollectionUtil;

/**
 * The user's collections as the cards see them.
 */
public interface CollectionUtil extends ICollectionUtil {
}
