package com.iqiyi.video.qyplayersdk.cupid.vr;

/**
 * Passes VR changes of the video (an action code) to the views that follow them.
 */
public interface VRSubject {
    void registerVRObserver();

    void unregisterVRObserver();

    void notifyObservers(int action);
}
