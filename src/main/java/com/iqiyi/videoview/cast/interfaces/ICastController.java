package com.iqiyi.videoview.cast.interfaces;

/** The host's cast (DLAN) support, as the player screen asks about it. */
public interface ICastController {

    boolean isEnableCastModule();
}
