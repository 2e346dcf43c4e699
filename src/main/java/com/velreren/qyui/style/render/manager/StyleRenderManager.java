package com.velreren.qyui.style.render.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.BackgroundColorStyle;
import com.velreren.qyui.style.css.BackgroundGradientColorStyle;
import com.velreren.qyui.style.css.BackgroundPressColorStyle;
import com.velreren.qyui.style.css.BackgroundSelectedColorStyle;
import com.velreren.qyui.style.css.BorderColorStyle;
import com.velreren.qyui.style.css.BorderRadiusStyle;
import com.velreren.qyui.style.css.BorderWidthStyle;
import com.velreren.qyui.style.css.EndColorStyle;
import com.velreren.qyui.style.css.GradientAngleStyle;
import com.velreren.qyui.style.css.HeightStyle;
import com.velreren.qyui.style.css.ImageModeStyle;
import com.velreren.qyui.style.css.MarginStyle;
import com.velreren.qyui.style.css.MinWidthStyle;
import com.velreren.qyui.style.css.PaddingStyle;
import com.velreren.qyui.style.css.StartColorStyle;
import com.velreren.qyui.style.css.WidthStyle;
import com.velreren.qyui.style.render.RenderContext;
import com.velreren.qyui.style.render.RenderMode;
import com.velreren.qyui.style.theme.ThemeManager;
import com.velreren.qyui.style.unit.StyleSize;
import com.velreren.qyui.style.values.Sizing;

/**
 * Puts a style set on a view: background (colour, gradient, corners, border, pressed and selected
 * colours), padding, size and margins in its layout params, minimum width and, for an image view,
 * the image mode. Percent sizes are taken of the container size that the render gives. The view
 * keeps its last render context, and what the render put on it can be taken back again.
 *
 * @param <V> the kind of view
 */
public class StyleRenderManager<V extends View> {

    /** What the last render put on each view. */
    private static final Map<View, Record> RECORDS = new WeakHashMap<>();

    protected final V mView;

    public StyleRenderManager(V view) {
        mView = view;
    }

    /** Sets the style (day or dark) of every theme. */
    public static void setThemeCurrentStyle(Context context, String style) {
        ThemeManager.INSTANCE.setCurrentStyle(style);
    }

    public RenderContext getRenderContext() {
        Record record = record(mView, false);
        return record != null ? record.context : null;
    }

    public void render(StyleSet styleSet, int width, int height) {
        RenderContext context = getRenderContext();
        if (context == null) {
            context = new RenderContext(styleSet, RenderMode.DEFAULT, width, height);
        } else {
            context.setStyleSet(styleSet);
            context.setRenderMode(RenderMode.DEFAULT);
            context.setWidth(width);
            context.setHeight(height);
        }
        applyRenderContext(context);
    }

    public void applyRenderContext(RenderContext context) {
        if (mView == null || context == null || context.getStyleSet() == null) {
            return;
        }
        Record record = record(mView, true);
        record.context = context;
        onRender(mView, context.getStyleSet(), context, record);
    }

    /** Takes back the background and padding that the last render put on the view. */
    public static void reset(View view) {
        if (view == null) {
            return;
        }
        Record record;
        synchronized (RECORDS) {
            record = RECORDS.remove(view);
        }
        if (record == null) {
            return;
        }
        if (record.background) {
            view.setBackground(null);
        }
        if (record.padding) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    protected void onRender(V view, StyleSet styleSet, RenderContext context, Record record) {
        renderView(view, styleSet, context, record);
    }

    protected static void renderView(View view, StyleSet styleSet, RenderContext context, Record record) {
        if (context.getRenderMode() != RenderMode.IGNORE_BACKGROUND && styleSet.hasBackground()) {
            Drawable background = buildBackground(styleSet);
            if (background != null) {
                view.setBackground(background);
                record.background = true;
            }
        }
        PaddingStyle padding = styleSet.getPadding();
        if (padding != null && padding.valid()) {
            view.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
            record.padding = true;
        }
        MinWidthStyle minWidth = styleSet.getMinWidth();
        if (minWidth != null && minWidth.valid() && minWidth.getAttribute().getUnit() == Sizing.Unit.EXACT) {
            view.setMinimumWidth((int) minWidth.getAttribute().getSize());
        }
        renderLayoutParams(view, styleSet, context);
        if (view instanceof ImageView) {
            ImageModeStyle mode = styleSet.getImageScaleType();
            ImageView.ScaleType scaleType = mode != null && mode.valid() ? scaleType(mode.getAttribute()) : null;
            if (scaleType != null) {
                ((ImageView) view).setScaleType(scaleType);
            }
        }
    }

    private static void renderLayoutParams(View view, StyleSet styleSet, RenderContext context) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        boolean changed = false;
        WidthStyle width = styleSet.getWidth();
        if (width != null && width.valid()) {
            Integer size = size(width.getAttribute(), context.getWidth());
            if (size != null) {
                lp.width = size;
                changed = true;
            }
        }
        HeightStyle height = styleSet.getHeight();
        if (height != null && height.valid()) {
            Integer size = size(height.getAttribute(), context.getHeight());
            if (size != null) {
                lp.height = size;
                changed = true;
            }
        }
        MarginStyle margin = styleSet.getMargin();
        if (margin != null && margin.valid() && lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(margin.getLeft(), margin.getTop(),
                    margin.getRight(), margin.getBottom());
            changed = true;
        }
        if (changed) {
            view.setLayoutParams(lp);
        }
    }

    /** A layout size in pixels, or null when the size can't be told (a percent of nothing). */
    protected static Integer size(StyleSize size, int container) {
        switch (size.getUnit()) {
            case EXACT:
                return (int) size.getSize();
            case AUTO:
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            case PERCENT:
                return container > 0 ? (int) (container * size.getSize()) : null;
            default:
                return null;
        }
    }

    private static Drawable buildBackground(StyleSet styleSet) {
        BackgroundColorStyle color = styleSet.getBackgroundColor();
        BackgroundGradientColorStyle gradient = styleSet.getBackgroundGradient();
        StartColorStyle start = styleSet.getStartColor();
        EndColorStyle end = styleSet.getEndColor();
        GradientDrawable normal = shape(styleSet);
        if (gradient != null && gradient.valid()) {
            normal.setColors(gradient.getAttribute());
        } else if (start != null && start.valid() && end != null && end.valid()) {
            normal.setColors(new int[]{start.getAttribute(), end.getAttribute()});
        } else if (color != null && color.valid()) {
            normal.setColor(color.getAttribute());
        } else if (styleSet.getBorderWidth() == null) {
            return null;
        }
        GradientAngleStyle angle = styleSet.getGradientAngle();
        if (angle != null && angle.valid()) {
            normal.setOrientation(orientation(angle.getAttribute()));
        }
        BackgroundPressColorStyle pressed = styleSet.getBackgroundPressedColor();
        BackgroundSelectedColorStyle selected = styleSet.getBackgroundSelectedColor();
        if ((pressed == null || !pressed.valid()) && (selected == null || !selected.valid())) {
            return normal;
        }
        StateListDrawable states = new StateListDrawable();
        if (pressed != null && pressed.valid()) {
            GradientDrawable d = shape(styleSet);
            d.setColor(pressed.getAttribute());
            states.addState(new int[]{android.R.attr.state_pressed}, d);
        }
        if (selected != null && selected.valid()) {
            GradientDrawable d = shape(styleSet);
            d.setColor(selected.getAttribute());
            states.addState(new int[]{android.R.attr.state_selected}, d);
        }
        states.addState(new int[0], normal);
        return states;
    }

    /** A rectangle with the corners and the border of the style set. */
    private static GradientDrawable shape(StyleSet styleSet) {
        GradientDrawable d = new GradientDrawable();
        BorderRadiusStyle radius = styleSet.getBorderRadius();
        if (radius != null && radius.valid()) {
            d.setCornerRadii(radius.getRadii());
        }
        BorderWidthStyle borderWidth = styleSet.getBorderWidth();
        BorderColorStyle borderColor = styleSet.getBorderColor();
        if (borderWidth != null && borderWidth.valid() && borderColor != null && borderColor.valid()) {
            d.setStroke((int) borderWidth.getAttribute().getSize(), borderColor.getAttribute());
        }
        return d;
    }

    private static GradientDrawable.Orientation orientation(int degrees) {
        switch (((degrees % 360) + 360) % 360 / 45) {
            case 1:
                return GradientDrawable.Orientation.BL_TR;
            case 2:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 3:
                return GradientDrawable.Orientation.BR_TL;
            case 4:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 5:
                return GradientDrawable.Orientation.TR_BL;
            case 6:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 7:
                return GradientDrawable.Orientation.TL_BR;
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }

    private static ImageView.ScaleType scaleType(String mode) {
        switch (mode.toLowerCase().replace('-', '_')) {
            case "fit_xy":
            case "fill":
                return ImageView.ScaleType.FIT_XY;
            case "center_crop":
            case "crop":
                return ImageView.ScaleType.CENTER_CROP;
            case "center_inside":
                return ImageView.ScaleType.CENTER_INSIDE;
            case "fit_center":
            case "fit":
                return ImageView.ScaleType.FIT_CENTER;
            case "center":
                return ImageView.ScaleType.CENTER;
            default:
                return null;
        }
    }

    private static Record record(View view, boolean create) {
        synchronized (RECORDS) {
            Record record = RECORDS.get(view);
            if (record == null && create) {
                record = new Record();
                RECORDS.put(view, record);
            }
            return record;
        }
    }

    /** The last render context of a view, and what the render put on it. */
    protected static final class Record {
        RenderContext context;
        boolean background;
        boolean padding;
    }
}
