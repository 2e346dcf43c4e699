package com.iqiyi.videoview.viewcomponent;

/** Told by the gravity detector when the device turns the screen back to portrait. */
public interface ICustomGravityListener {

    void onScreenChangeToPortrait();
}
