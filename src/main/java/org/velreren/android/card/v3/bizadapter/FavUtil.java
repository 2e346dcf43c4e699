/*
 * Answers whether a collection exists for the given collection, wall, user and app ids by
 * delegating to CardV3CollectionUtils.
 */
package org.velreren.android.card.v3.bizadapter;

import org.velreren.android.card.v3.CardV3CollectionUtils;
import org.velreren.basecard.common.video.utils.ICollectionUtil;

public class FavUtil implements ICollectionUtil {
    public boolean hasCollection(String collectionId, String wallId, String userId, String appId) {
        return CardV3CollectionUtils.isHasCollection(collectionId, wallId, userId, appId);
    }
}
