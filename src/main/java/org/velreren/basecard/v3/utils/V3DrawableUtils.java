/*
 * Builds color state lists and state-list drawables from normal, pressed and selected colors. A
 * missing color is marked with Integer.MIN_VALUE in the int overload and with null in the Color
 * overloads. The normal color is required, and a missing pressed color borrows the selected one
 * and vice versa before the work goes to DrawableUtils.
 */
package org.velreren.basecard.v3.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.v3.style.attribute.Color;

public final class V3DrawableUtils {

    /**
     * For example, normal set, pressed unset and selected set produces (normal, selected,
     * selected). Only normal set gives a single-color list for every state, and a missing normal
     * color yields null even when the other two are set.
     */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor, int selectedColor) {
        if (normalColor == Integer.MIN_VALUE
                && pressedColor == Integer.MIN_VALUE
                && selectedColor == Integer.MIN_VALUE) {
            return null;
        } else if (normalColor != Integer.MIN_VALUE
                && pressedColor != Integer.MIN_VALUE
                && selectedColor != Integer.MIN_VALUE) {
            return DrawableUtils.createColorStateList(normalColor, pressedColor, selectedColor);
        } else if (normalColor != Integer.MIN_VALUE && pressedColor != Integer.MIN_VALUE) {
            return DrawableUtils.createColorStateList(normalColor, pressedColor, pressedColor);
        } else if (normalColor != Integer.MIN_VALUE && selectedColor != Integer.MIN_VALUE) {
            return DrawableUtils.createColorStateList(normalColor, selectedColor, selectedColor);
        } else if (normalColor != Integer.MIN_VALUE) {
            return ColorStateList.valueOf(normalColor);
        } else {
            return null;
        }
    }

    /**
     * Same fallback rules as the int overload, using each Color's attribute value and null as the
     * missing marker.
     */
    public static ColorStateList createColorStateList(Color color, Color pressedColor, Color selectedColor) {
        if (color == null && pressedColor == null
                && selectedColor == null) {
            return null;
        } else if (color != null && pressedColor != null
                && selectedColor != null) {
            return DrawableUtils.createColorStateList(color.getAttribute(), pressedColor.getAttribute(), selectedColor.getAttribute());
        } else if (color != null && pressedColor != null) {
            return DrawableUtils.createColorStateList(color.getAttribute(), pressedColor.getAttribute(), pressedColor.getAttribute());
        } else if (color != null && selectedColor != null) {
            return DrawableUtils.createColorStateList(color.getAttribute(), selectedColor.getAttribute(), selectedColor.getAttribute());
        } else if (color != null) {
            return ColorStateList.valueOf(color.getAttribute());
        } else {
            return null;
        }
    }

    public static StateListDrawable createDrawableStateList(Color color, Color pressedColor, Color selectedColor) {
        if (color == null && pressedColor == null
                && selectedColor == null) {
            return null;
        } else if (color != null && pressedColor != null
                && selectedColor != null) {
            return DrawableUtils.createDrawableStateList(color.getAttribute(), pressedColor.getAttribute(), selectedColor.getAttribute());
        } else if (color != null && pressedColor != null) {
            return DrawableUtils.createDrawableStateList(color.getAttribute(), pressedColor.getAttribute(), pressedColor.getAttribute());
        } else if (color != null && selectedColor != null) {
            return DrawableUtils.createDrawableStateList(color.getAttribute(), selectedColor.getAttribute(), selectedColor.getAttribute());
        } else if (color != null) {
            // Unlike createColorStateList, a lone normal color is still passed three times to
            // DrawableUtils rather than turned into a single color.
            return DrawableUtils.createDrawableStateList(color.getAttribute(), color.getAttribute(), color.getAttribute());
        } else {
            return null;
        }
    }

    /**
     * 创建仅在enabled且pressed状态下显示给定drawable的StateListDrawable
     */
    public static StateListDrawable createImageDrawableStateList(Drawable normal) {
        // A null drawable gives null rather than an empty state list.
        if (null == normal) {
            return null;
        }
        // In any other state, including enabled but not pressed, no entry matches, so the returned
        // drawable draws nothing.
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, normal);
        return res;
    }
}
