/*
 * Blends two ARGB colors fixed at construction for a GradientDrawable animator. The inputs' own
 * colors are ignored, and the result is written into endValue, which is returned, so each frame
 * recolors one drawable instance. Red, green and blue are raised to the power 2.2, blended
 * linearly by fraction and raised to 1/2.2 again. Alpha is blended directly.
 */
package org.velreren.card.v3.biz;

import android.animation.TypeEvaluator;
import android.graphics.drawable.GradientDrawable;

public class DrawableEvaluator implements TypeEvaluator<GradientDrawable> {

    private int startColor;
    private int endColor;

    @Override
    public GradientDrawable evaluate(float fraction, GradientDrawable startValue, GradientDrawable endValue) {
        // Each channel is shifted down, masked to 8 bits and scaled to 0..1. For 0xfff5f5f5, red
        // is 0xf5 = 245, giving about 0.961.
        float startA = ((startColor >> 24) & 0xff) / 255.0f;
        float startR = ((startColor >> 16) & 0xff) / 255.0f;
        float startG = ((startColor >> 8) & 0xff) / 255.0f;
        float startB = (startColor & 0xff) / 255.0f;

        float endA = ((endColor >> 24) & 0xff) / 255.0f;
        float endR = ((endColor >> 16) & 0xff) / 255.0f;
        float endG = ((endColor >> 8) & 0xff) / 255.0f;
        float endB = (endColor & 0xff) / 255.0f;

        // convert from sRGB to linear
        startR = (float) Math.pow(startR, 2.2);
        startG = (float) Math.pow(startG, 2.2);
        startB = (float) Math.pow(startB, 2.2);

        endR = (float) Math.pow(endR, 2.2);
        endG = (float) Math.pow(endG, 2.2);
        endB = (float) Math.pow(endB, 2.2);

        // compute the interpolated color in linear space
        float a = startA + fraction * (endA - startA);
        float r = startR + fraction * (endR - startR);
        float g = startG + fraction * (endG - startG);
        float b = startB + fraction * (endB - startB);

        // convert back to sRGB in the [0..255] range
        a = a * 255.0f;
        r = (float) Math.pow(r, 1.0 / 2.2) * 255.0f;
        g = (float) Math.pow(g, 1.0 / 2.2) * 255.0f;
        b = (float) Math.pow(b, 1.0 / 2.2) * 255.0f;
        // Example at fraction 0.5 from red 245 to red 35: 0.961^2.2 ≈ 0.916 and 0.137^2.2 ≈ 0.013,
        // whose average 0.464 maps back to about 180, not the plain average 140.
        endValue.setColor(Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b));
        return endValue;
    }

    public DrawableEvaluator(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

}
