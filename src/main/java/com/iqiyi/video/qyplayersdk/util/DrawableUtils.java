/*
 * Builds colours and drawables that change with view state, where pressed is matched first, then
 * selected, then a default. The resource-id and Bitmap overloads of createStateListDrawable turn
 * their inputs into Drawables and delegate to the Drawable overload. That overload checks context
 * and normal for null and adds the states in that order.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class DrawableUtils {
    private DrawableUtils() {
        // Throwing here stops even reflective creation of an instance.
        throw new UnsupportedOperationException("DrawableUtils can't be initialized");
    }

    public static ColorStateList createColorStateList(@ColorInt int normalColor
            , @ColorInt int selectedColor, @ColorInt int pressedColor) {
        // A state list uses the first entry that matches, so a view that is both pressed and
        // selected shows pressedColor. The empty set matches every state and must stay last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        int[] colors = new int[]{pressedColor, selectedColor, normalColor};
        return new ColorStateList(states, colors);
    }

    public static StateListDrawable createStateListDrawable(Context context, @DrawableRes int normalResId
            , @DrawableRes int selectedResId, @DrawableRes int pressedResId) {
        // Context is not null-checked before these calls; an unknown resource id makes getDrawable
        // throw before delegation.
        final Drawable normalDrawable = ContextCompat.getDrawable(context, normalResId);
        final Drawable selectedDrawable = ContextCompat.getDrawable(context, selectedResId);
        final Drawable pressedDrawable = ContextCompat.getDrawable(context, pressedResId);
        return createStateListDrawable(context, normalDrawable, selectedDrawable, pressedDrawable);
    }

    public static StateListDrawable createStateListDrawable(Context context, Bitmap normal
            , Bitmap selected, Bitmap pressed) {
        // normal is required; a null selected or pressed bitmap is passed on as a null drawable.
        if (null == context || null == normal) {
            return null;
        }
        final Drawable normalDrawable = new BitmapDrawable(context.getResources(), normal);
        final Drawable pressedDrawable = null != pressed ? new BitmapDrawable(context.getResources(), pressed) : null;
        final Drawable selectedDrawable = null != selected ? new BitmapDrawable(context.getResources(), selected) : null;
        return createStateListDrawable(context, normalDrawable, selectedDrawable, pressedDrawable);
    }

    public static StateListDrawable createStateListDrawable(Context context, Drawable normal
            , Drawable selected, Drawable pressed) {
        if (null == context || null == normal) {
            return null;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] statePressed = new int[]{android.R.attr.state_pressed};
        // The insertion order gives the same priority as createColorStateList: pressed before
        // selected before default.
        stateListDrawable.addState(statePressed, pressed);

        int[] stateSelected = new int[]{android.R.attr.state_selected};
        stateListDrawable.addState(stateSelected, selected);

        int[] stateNormal = new int[]{};
        // The empty state set matches any state, so it is added last as the fallback.
        stateListDrawable.addState(stateNormal, normal);
        return stateListDrawable;
    }
}
