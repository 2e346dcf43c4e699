package org.velreren.video.qyskin;

import org.velreren.video.qyskin.base.PrioritySkin;

/**
 * Told when a skin has loaded, or why it could not.
 */
public interface ILoadSkinListener {
    void onSuccess(PrioritySkin skin);

    void onError(Exception e);
}
