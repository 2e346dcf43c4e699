/*
 * Both getters call DensityProvider.get() and unbox the result as a Float, so density and density
 * DPI come from the same source.
 */
package com.velreren.video.speaker.aop;

import density.DensityProvider;

public class ScreenCompatDefault {
    private static final String TAG = "ScreenCompatDefault";

    public float getScreenDensity() {
        return (Float) DensityProvider.get();
    }

    public float getScreenDensityDpi() {
        return (Float) DensityProvider.get();
    }

}
