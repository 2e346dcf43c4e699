package com.velreren.kaizen.kzview.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * State lists of drawables and colours for the Kaizen views.
 */
public final class DrawableUtils {

    private static final int NOT_SET = 0;

    private DrawableUtils() {
    }

    /** Pressed (the ripple one first), selected and normal drawables; a null one is left out. */
    public static StateListDrawable createDrawableStateList(Drawable normal, Drawable pressed, Drawable selected,
                                                            Drawable pressedWithRipple) {
        StateListDrawable states = new StateListDrawable();
        Drawable press = pressedWithRipple != null ? pressedWithRipple : pressed;
        if (press != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, press);
        }
        if (selected != null) {
            states.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (normal != null) {
            states.addState(new int[0], normal);
        }
        return states;
    }

    /** Pressed, selected and normal colours; a colour of 0 (not set) is left out. */
    public static ColorStateList createColorStateListV2(int normal, int pressed, int selected) {
        List<int[]> states = new ArrayList<>(3);
        List<Integer> colors = new ArrayList<>(3);
        if (pressed != NOT_SET) {
            states.add(new int[]{android.R.attr.state_pressed});
            colors.add(pressed);
        }
        if (selected != NOT_SET) {
            states.add(new int[]{android.R.attr.state_selected});
            colors.add(selected);
        }
        states.add(new int[0]);
        colors.add(normal);
        int[] c = new int[colors.size()];
        for (int i = 0; i < c.length; i++) {
            c[i] = colors.get(i);
        }
        return new ColorStateList(states.toArray(new int[0][]), c);
    }
}
