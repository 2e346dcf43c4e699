package com.iqiyi.videoview.panelservice.vr;

/** Told when the VR module switches the player into or out of its big (VR) mode. */
public interface IVRStateListener {

    void onVRModeChange(boolean toBigMode);
}
