/*
 * Callbacks a page uses to switch between landscape and portrait: it hears page lifecycle and
 * video play dispatch, records whether a change was user-triggered, requests a change, and turns
 * sensor input off or on.
 */
package org.velreren.basecard.common.video;

import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;

public interface IPageOrientationChanger extends IPageLifeCycleObserver {

    void onDispatchVideoPlay(ICardVideoManager manager, ICardVideoPlayer player);

    void updateUserTriggerTag(boolean userTrigger);


    /**
     * 改变横竖屏
     */
    void requestChangeOrientation(int state, boolean userTrigger);

    void disableSensor();

    void enableSensor();

    void disableGravitySensor(boolean disable);

}
