/*
 * Integer tags that tell a DLNA device-list payload apart from a connected-device payload.
 */
package com.velreren.video.pad.service;

public interface QYConstants {

    int DATA_TYPE_DLNA_DEVICE_LIST = 1;
    int DATA_TYPE_DLNA_CONNECTED_DEVICE = 2;
}
