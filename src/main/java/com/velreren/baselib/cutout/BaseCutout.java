package com.velreren.baselib.cutout;

import android.app.Activity;

/**
 * One phone maker's way of letting a full-screen page draw into the screen cutout (the notch),
 * and of giving the cutout area back when the page leaves full screen.
 */
public abstract class BaseCutout {

    public abstract void enterFullScreenDisplay(Activity activity);

    public abstract void exitFullScreenDisplay(Activity activity);
}
