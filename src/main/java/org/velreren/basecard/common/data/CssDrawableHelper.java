package org.velreren.basecard.common.data;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

/**
 * Builds a view's background from css values: a rounded rectangle with background colour or
 * gradient and border, plus other looks for the pressed and selected states and an optional
 * ripple. Colours of 0 and sizes of Integer.MIN_VALUE mean "not set". When nothing is set the
 * view's background is left unchanged.
 */
public class CssDrawableHelper {

    private static final int UNSET = Integer.MIN_VALUE;

    /**
     * Same as the form with a gradient, without one.
     */
    public void setCssDrawable(View view, int color, int backgroundColor, int backgroundSelectedColor,
                               int borderColor, int borderWidth, float[] borderRadii, float borderRadius,
                               int backgroundPressedRippleColor, int backgroundPressedColor,
                               int pressBorderColor, int pressBorderWidth, float[] pressBorderRadii,
                               float pressBorderRadius) {
        setCssDrawable(view, color, backgroundColor, backgroundSelectedColor, borderColor, borderWidth,
                borderRadii, borderRadius, backgroundPressedRippleColor, backgroundPressedColor,
                pressBorderColor, pressBorderWidth, pressBorderRadii, pressBorderRadius, null);
    }

    /**
     * @param color the css text colour of the view; a background does not use it
     */
    public void setCssDrawable(View view, int color, int backgroundColor, int backgroundSelectedColor,
                               int borderColor, int borderWidth, float[] borderRadii, float borderRadius,
                               int backgroundPressedRippleColor, int backgroundPressedColor,
                               int pressBorderColor, int pressBorderWidth, float[] pressBorderRadii,
                               float pressBorderRadius, GradientState gradientState) {
        if (view == null) {
            return;
        }
        boolean hasGradient = gradientState != null && gradientState.isValid();
        boolean hasBorder = borderWidth != UNSET && borderWidth > 0 && borderColor != 0;
        boolean hasPressed = backgroundPressedColor != 0 || pressBorderColor != 0;
        boolean hasSelected = backgroundSelectedColor != 0;
        boolean hasRipple = backgroundPressedRippleColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (backgroundColor == 0 && !hasGradient && !hasBorder && !hasPressed && !hasSelected && !hasRipple) {
            return;
        }

        GradientDrawable normal = createShape(backgroundColor, gradientState, borderColor, borderWidth,
                borderRadii, borderRadius);
        Drawable background = normal;
        if (hasPressed || hasSelected) {
            StateListDrawable states = new StateListDrawable();
            if (hasPressed) {
                int pressedColor = backgroundPressedColor != 0 ? backgroundPressedColor : backgroundColor;
                int pBorderColor = pressBorderColor != 0 ? pressBorderColor : borderColor;
                int pBorderWidth = pressBorderWidth != UNSET ? pressBorderWidth : borderWidth;
                float[] pRadii = pressBorderRadii != null ? pressBorderRadii : borderRadii;
                float pRadius = pressBorderRadius != UNSET ? pressBorderRadius : borderRadius;
                states.addState(new int[]{android.R.attr.state_pressed},
                        createShape(pressedColor, backgroundPressedColor != 0 ? null : gradientState,
                                pBorderColor, pBorderWidth, pRadii, pRadius));
            }
            if (hasSelected) {
                states.addState(new int[]{android.R.attr.state_selected},
                        createShape(backgroundSelectedColor, null, borderColor, borderWidth, borderRadii, borderRadius));
            }
            states.addState(new int[]{}, normal);
            background = states;
        }
        if (hasRipple) {
            GradientDrawable mask = createShape(0xffffffff, null, 0, UNSET, borderRadii, borderRadius);
            background = new RippleDrawable(ColorStateList.valueOf(backgroundPressedRippleColor), background, mask);
        }
        view.setBackground(background);
    }

    private static GradientDrawable createShape(int color, GradientState gradient, int borderColor, int borderWidth,
                                                float[] radii, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (gradient != null && gradient.isValid()) {
            drawable.setColors(new int[]{gradient.startColor, gradient.endColor});
            drawable.setOrientation(orientationOf(gradient.angle));
            if (gradient.centerX != UNSET && gradient.centerY != UNSET) {
                drawable.setGradientCenter(gradient.centerX, gradient.centerY);
            }
        } else {
            drawable.setColor(color);
        }
        if (borderWidth != UNSET && borderWidth > 0 && borderColor != 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        float[] cornerRadii = toCornerRadii(radii);
        if (cornerRadii != null) {
            drawable.setCornerRadii(cornerRadii);
        } else if (radius != UNSET && radius > 0) {
            drawable.setCornerRadius(radius);
        }
        return drawable;
    }

    /**
     * Radii given as 4 values (top left, top right, bottom right, bottom left) or as the 8 values
     * GradientDrawable takes; anything else means none.
     */
    private static float[] toCornerRadii(float[] radii) {
        if (radii == null) {
            return null;
        }
        if (radii.length == 8) {
            return radii;
        }
        if (radii.length == 4) {
            return new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]};
        }
        return null;
    }

    private static GradientDrawable.Orientation orientationOf(int angle) {
        if (angle == UNSET) {
            return GradientDrawable.Orientation.LEFT_RIGHT;
        }
        int a = ((angle % 360) + 360) % 360;
        a = (Math.round(a / 45f) * 45) % 360;
        switch (a) {
            case 45:
                return GradientDrawable.Orientation.BL_TR;
            case 90:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 135:
                return GradientDrawable.Orientation.BR_TL;
            case 180:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 225:
                return GradientDrawable.Orientation.TR_BL;
            case 270:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 315:
                return GradientDrawable.Orientation.TL_BR;
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }
}
