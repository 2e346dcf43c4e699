package org.velreren.android.card.v3.impl;

import org.velreren.android.card.v3.bizadapter.FavUtil;
import org.velreren.basecard.common.interfaces.service.CollectionUtil;

/**
 * The user's collections for the cards.
 */
public class CollectionUtilImpl extends FavUtil implements CollectionUtil {
}
