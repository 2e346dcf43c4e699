package org.velreren.video.module.api.mymain;

/**
 * The "my" page module: the user's download preferences.
 */
public interface IMyMainApi {
    boolean downloadHighBitFirst();

    boolean downloadHighFrameFirst();
}
