package org.velreren.basecard.common.video.utils;

/**
 * Whether the user collected an item.
 */
public interface ICollectionUtil {

    boolean hasCollection(String collectionId, String wallId, String userId, String appId);
}
