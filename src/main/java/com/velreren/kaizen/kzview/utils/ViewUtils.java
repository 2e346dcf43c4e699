package com.velreren.kaizen.kzview.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.velreren.kaizen.protocol.utils.SizeSpec;

/**
 * Size and background helpers of the Kaizen views. In reference mode a px size of a template is a
 * design px (written for a density of 2) and is scaled to the screen.
 */
public final class ViewUtils {

    private static final float REFERENCE_DENSITY = 2f;
    private static volatile boolean sReferenceMode;

    private ViewUtils() {
    }

    public static void setReferenceMode(boolean referenceMode) {
        sReferenceMode = referenceMode;
    }

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * metrics(context).density);
    }

    /**
     * A size spec of a template (see {@link SizeSpec}) in screen pixels: px (scaled in reference
     * mode), dp, sp, pt (screen pixels), em (of a 16sp text), and percent, vw and vh of the screen.
     */
    public static int sizeSpecToPx(Context context, int sizeSpec) {
        int size = SizeSpec.getSize(sizeSpec);
        DisplayMetrics dm = metrics(context);
        switch (SizeSpec.getUnit(sizeSpec)) {
            case SizeSpec.UNIT_DP:
                return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, dm));
            case SizeSpec.UNIT_SP:
                return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, dm));
            case SizeSpec.UNIT_PT:
                return size;
            case SizeSpec.UNIT_EM:
                return Math.round(size * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
            case SizeSpec.UNIT_PERCENT:
            case SizeSpec.UNIT_VW:
                return Math.round(dm.widthPixels * size / 100f);
            case SizeSpec.UNIT_VH:
                return Math.round(dm.heightPixels * size / 100f);
            default:
                return sReferenceMode ? Math.round(size / REFERENCE_DENSITY * dm.density) : size;
        }
    }

    /** Sets the colour as the background, keeping a background drawable's other states out. */
    public static void setBackgroundColor(View view, int color) {
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            ((ColorDrawable) background.mutate()).setColor(color);
            view.invalidate();
        } else {
            view.setBackgroundColor(color);
        }
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }
}
