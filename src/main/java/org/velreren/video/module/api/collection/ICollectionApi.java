package org.velreren.video.module.api.collection;

import java.util.List;

import org.velreren.video.module.collection.exbean.QidanInfor;

/**
 * The collection module: the items collected on this device.
 */
public interface ICollectionApi {
    List<QidanInfor> getLocalCollectionList();
}
