package com.iqiyi.videoview.panelservice.vr;

/**
 * Contract of the guide that is shown before VR rendering starts.
 */
public interface VRGuideContract {

    interface IPresenter {
        void showGuideView();

        void hideVRGuideView();

        /** Drops the views and the controller; the presenter is not used again. */
        void release();
    }
}
