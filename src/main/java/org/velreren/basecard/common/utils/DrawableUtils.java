package org.velreren.basecard.common.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

public class DrawableUtils {

    /**
     * 改变drawable的color
     *
     * @param drawable 指定的drawable
     * @param argb     色值.
     */
    public static void changeDrawableCurrentColor(Drawable drawable, int argb) {
        // Only the drawable for the current state is recoloured, and only if it is a
        // GradientDrawable. Other types are left unchanged.
        Drawable current = drawable.getCurrent();
        if (current instanceof GradientDrawable) {
            ((GradientDrawable) current).setColor(argb);
        }
    }

    /**
     * 创建ColorStateList，当控件处于不同的状态时，设置不同的颜色
     *
     * @param normal  默认色值
     * @param pressed 点击的时候使用的色值
     * @return ColorStateList
     */
    public static ColorStateList createColorStateList(int normal, int pressed) {
        // The pressed colour is also used for the selected and checked states.
        return createColorStateList(normal, pressed, pressed, pressed);
    }

    /**
     * 创建ColorStateList，当控件处于不同的状态时，设置不同的颜色
     *
     * @param normal   默认色值
     * @param pressed  点击的时候使用的色值.
     * @param selected 当控件是选中状态时使用的色值.
     * @return ColorStateList
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int selected) {
        return createColorStateList(normal, pressed, selected, selected);
    }

    /**
     * 创建ColorStateList，当控件处于不同的状态时，设置不同的颜色
     *
     * @param normal   默认色值
     * @param pressed  点击的时候同色值
     * @param selected 当控件是选中状态时使用的色值
     * @param checked  当控件是checked状态时使用的色值
     * @return ColorStateList
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int selected, int checked) {
        // All zeros give null. A list whose colours are all transparent (0) therefore cannot be
        // built here.
        if (normal == 0 && pressed == 0 && selected == 0 && checked == 0) {
            return null;
        }
        // Each colour matches the states entry at the same index. ColorStateList takes the first
        // match, so pressed wins over selected, and selected wins over checked.
        int[] colors = new int[]{pressed, selected, checked, normal, normal};
        int[][] states = new int[5][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_selected, android.R.attr.state_enabled};
        states[2] = new int[]{android.R.attr.state_checked, android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_enabled};
        // The empty state set matches anything, so disabled views get the normal colour.
        states[4] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * 创建当控件处于不同的状态显示不同drawable的StateListDrawable
     *
     * @param normalColor  默认的色值
     * @param pressedColor 点击的时候使用的色值
     * @param strokeWidth  drawable的border宽度
     * @param cornerRadius drawable边角弧度
     * @param borderColor  drawable的border色值
     * @return StateListDrawable
     */
    public static StateListDrawable createDrawable(int normalColor, int pressedColor,
                                                   int strokeWidth, int cornerRadius, int borderColor) {
        // The pressed drawable is passed as both the checked and the pressed drawable, so selected
        // and checked views look pressed.
        GradientDrawable normalDrawable = createShapeDrawable(borderColor, strokeWidth, cornerRadius, normalColor);
        GradientDrawable pressedDrawable = createShapeDrawable(borderColor, strokeWidth, cornerRadius, pressedColor);
        return createDrawableStateList(normalDrawable, pressedDrawable, pressedDrawable);
    }

    /**
     * 创建当控件处于不同的状态显示不同drawable的StateListDrawable
     *
     * @param normalColor      默认的色值
     * @param pressedColor     点击的时候使用的色值
     * @param strokeWidth      drawable的border宽度
     * @param leftTopRadius    drawable的左上角弧度.
     * @param rightTopRadius   drawable的右上角弧度.
     * @param rightBottomRadius drawable的右下角弧度.
     * @param leftBottomRadius  drawable的左下角弧度.
     * @param borderColor      drawable的边框色值
     * @return StateListDrawable StateListDrawable.
     */
    public static StateListDrawable createDrawable(int normalColor, int pressedColor,
                                                   int strokeWidth, int leftTopRadius, int rightTopRadius,
                                                   int rightBottomRadius, int leftBottomRadius, int borderColor) {
        GradientDrawable normalDrawable = createShapeDrawable(borderColor, strokeWidth,
                leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius, normalColor);
        GradientDrawable pressedDrawable = createShapeDrawable(borderColor, strokeWidth,
                leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius, pressedColor);
        return createDrawableStateList(normalDrawable, pressedDrawable, pressedDrawable);
    }

    /**
     * 创建当控件处于不同的状态显示不同drawable的StateListDrawable
     *
     * @param normal  默认的色值
     * @param pressed 点击的时候使用的色值.
     * @param checked 控件是checked状态的时候使用的色值.
     * @return StateListDrawable
     */
    public static StateListDrawable createDrawableStateList(int normal, int pressed, int checked) {
        // All zeros give null. This matches the ColorStateList variant.
        if (normal == 0 && pressed == 0 && checked == 0) {
            return null;
        }
        StateListDrawable drawable = new StateListDrawable();
        ColorDrawable normalDrawable = new ColorDrawable(normal);
        ColorDrawable pressDrawable = new ColorDrawable(pressed);
        ColorDrawable checkDrawable = new ColorDrawable(checked);
        // StateListDrawable takes the first matching entry. Selected and checked are added before
        // pressed, so a selected view that is pressed keeps the checked colour. Specific entries
        // must come before the bare state_enabled one.
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected},
                checkDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                checkDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                pressDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled},
                normalDrawable);
        // The catch-all for disabled or stateless views uses the normal colour.
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }


    /**
     * 创建当控件处于不同的状态显示不同drawable的StateListDrawable
     *
     * @param normal  控件普通状态下使用的色值.
     * @param checked 控件checked或者select状态下使用的色值.
     * @param press   控件点击状态下使用的色值.
     * @return StateListDrawable
     */
    public static StateListDrawable createDrawableStateList(Drawable normal, Drawable checked, Drawable press) {
        // Returns null only when all three are null. A missing checked or press drawable leaves
        // that state falling through to normal.
        if (normal == null && checked == null && press == null) {
            return null;
        }
        StateListDrawable drawable = new StateListDrawable();

        if (null != checked) {
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, checked);
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, checked);
        }

        if (null != press) {
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, press);
        }

        if (null != normal) {
            drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        } else {
            // A null normal becomes an empty ColorDrawable, so enabled and disabled views still
            // have an entry.
            normal = new ColorDrawable();
            drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        }
        drawable.addState(new int[]{}, normal);
        return drawable;
    }


    /**
     * 创建当控件处于不同的状态显示不同drawable的StateListDrawable
     *
     * @param normal         控件普通状态下使用的色值.
     * @param checked        控件checked或者select状态下使用的色值.
     * @param press1         控件点击状态下使用的色值.
     * @param press2         控件点击状态下使用的色值.
     * @param focusedDrawable drawable
     * @return StateListDrawable
     */
    public static StateListDrawable createDrawableStateList(Drawable normal, Drawable checked,
                                                            Drawable press1, Drawable press2, Drawable focusedDrawable) {
        // focusedDrawable is not part of this check. If it is the only drawable given, null is
        // returned.
        if (normal == null && checked == null && press1 == null && press2 == null) {
            return null;
        }
        StateListDrawable drawable = new StateListDrawable();

        // The bare state_enabled entry is added first, so focusedDrawable matches every enabled
        // state. Here normal is reached only when the view is disabled.
        if (null != focusedDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.addState(new int[]{android.R.attr.state_enabled}, focusedDrawable);
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focusedDrawable);
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, focusedDrawable);
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_hovered}, focusedDrawable);

        } else {
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, checked);
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, checked);

            // press1 takes precedence over press2. At most one pressed entry is added.
            if (null != press1) {
                drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, press1);
            } else if (null != press2) {
                drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, press2);
            }
        }

        if (null == normal) {
            // A missing normal draws nothing.
            normal = new ColorDrawable(Color.TRANSPARENT);
        }
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        drawable.addState(new int[]{}, normal);
        return drawable;

    }

    /**
     * 创建一个圆角弧度为四个角的弧度都是cornerRadius的矩形
     *
     * @param strokeColor  border色值
     * @param strokeWidth  边框宽度
     * @param cornerRadius 四个角的弧度大小
     * @param drawable     上色值
     * @return GradientDrawable
     */
    public static GradientDrawable createShapeDrawable(int strokeColor, int strokeWidth,
                                                       int cornerRadius, int drawable) {
        // A width and height of -1 leave the drawable with no intrinsic size, so it fills whatever
        // bounds it gets.
        return createShapeDrawable(-1, -1, strokeColor, strokeWidth, cornerRadius, drawable);
    }

    /**
     * 创建一个圆角弧度为四个角的弧度都是cornerRadius的矩形
     *
     * @param elementWidth   drawable的宽度
     * @param elementHeight  drawable的高度
     * @param strokeColor    border色值
     * @param strokeWidth    边框宽度
     * @param cornerRadius   四个角的弧度大小
     * @param drawableSolid  上色值
     * @return GradientDrawable
     */
    public static GradientDrawable createShapeDrawable(int elementWidth, int elementHeight,
                                                       int strokeColor, int strokeWidth, int cornerRadius, int drawableSolid) {
        GradientDrawable background = new GradientDrawable();
        background.setSize(elementWidth, elementHeight);
        background.setShape(GradientDrawable.RECTANGLE);
        // setDrawableBorder returns the same instance. It returns null only for null input, which
        // cannot happen here.
        background = setDrawableBorder(background,
                strokeColor, strokeWidth, cornerRadius);
        background.setColor(drawableSolid);
        return background;
    }

    /**
     * A rectangle with only a border: no fill, so what lies behind shows through.
     *
     * @param elementWidth  drawable的宽度
     * @param elementHeight drawable的高度
     * @param strokeWidth   边框宽度
     * @param cornerRadius  四个角的弧度大小
     * @param strokeColor   border色值
     * @return GradientDrawable
     */
    public static GradientDrawable createShapeDrawable(int elementWidth, int elementHeight,
                                                       int strokeWidth, int cornerRadius, int strokeColor) {
        GradientDrawable background = new GradientDrawable();
        background.setSize(elementWidth, elementHeight);
        background.setShape(GradientDrawable.RECTANGLE);
        return setDrawableBorder(background, strokeColor, strokeWidth, cornerRadius);
    }

    /**
     * 创建一个矩形，四个角的弧度可以指定
     *
     * @param strokeColor      边框色值
     * @param strokeWidth      边框宽度
     * @param leftTopRadius    左上角的弧度
     * @param rightTopRadius   右上角的弧度
     * @param rightBottomRadius 右下角的弧度
     * @param leftBottomRadius 左下角的弧度
     * @param drawable         上色值
     * @return GradientDrawable GradientDrawable
     */
    private static GradientDrawable createShapeDrawable(int strokeColor, int strokeWidth,
                                                        int leftTopRadius, int rightTopRadius,
                                                        int rightBottomRadius, int leftBottomRadius, int drawable) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background = setDrawableBorder(background,
                strokeColor, strokeWidth, leftTopRadius,
                rightTopRadius, rightBottomRadius, leftBottomRadius);
        background.setColor(drawable);
        return background;
    }


    /**
     * 设置控件border
     *
     * @param drawable     drawable.
     * @param strokeColor  border的色值.
     * @param strokeWidth  border的宽度.
     * @param cornerRadius 边角的弧度.
     * @return 包含border的GradientDrawable
     */
    private static GradientDrawable setDrawableBorder(GradientDrawable drawable, int strokeColor, int strokeWidth, int cornerRadius) {
        // Null in gives null out.
        if (drawable == null) {
            return null;
        }
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }


    /**
     * 设置控件border
     *
     * @param drawable     drawable.
     * @param strokeColor  border的色值.
     * @param strokeWidth  border的宽度.
     * @param leftTopRadius    左上角的弧度.
     * @param rightTopRadius   右上角的弧度.
     * @param rightBottomRadius 右下角的弧度.
     * @param leftBottomRadius 左下角的弧度.
     * @return 包含border的GradientDrawable
     */
    private static GradientDrawable setDrawableBorder(GradientDrawable drawable, int strokeColor,
                                                      int strokeWidth, int leftTopRadius, int rightTopRadius,
                                                      int rightBottomRadius, int leftBottomRadius) {
        if (drawable == null) {
            return null;
        }
        drawable.setStroke(strokeWidth, strokeColor);
        // setCornerRadii takes x/y pairs clockwise from top-left. Each corner gets equal x and y,
        // so corners are circular. Example: (8, 8, 0, 0) rounds only the top corners.
        float[] radius = new float[8];
        radius[0] = radius[1] = leftTopRadius;
        radius[2] = radius[3] = rightTopRadius;
        radius[4] = radius[5] = rightBottomRadius;
        radius[6] = radius[7] = leftBottomRadius;
        drawable.setCornerRadii(radius);
        return drawable;
    }

}
