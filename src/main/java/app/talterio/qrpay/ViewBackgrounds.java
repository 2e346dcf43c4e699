/*
 * Builds rectangular GradientDrawable backgrounds with a separate radius for each corner and
 * installs them on a view. applyStrokeAndCorners uses its radii as given and adds a stroke.
 * applyCornerRadii has no stroke and passes each radius through CommonUtils2.dpToPx first.
 */
package app.talterio.qrpay;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import vip.common.CommonUtils2;

public class ViewBackgrounds {

    public static void applyStrokeAndCorners(
            View view, int strokeWidth, int strokeColor, int fill,
            int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {

        // A null view is ignored here, whereas applyCornerRadii needs a non-null view for its
        // context.
        if (view == null) {
            return;
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(strokeWidth, strokeColor);
        // The array holds an x and a y radius per corner, clockwise from top-left; equal pairs
        // make circular corners.
        gd.setCornerRadii(new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        });
        gd.setColor(fill);
        view.setBackgroundDrawable(gd);
    }

    public static void applyCornerRadii(
            View view, int fill, float topLeftRadius, float topRightRadius,
            float bottomRightRadius, float bottomLeftRadius) {

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // The conversion overwrites the parameters, so the radius array below holds the converted
        // values.
        topLeftRadius = CommonUtils2.dpToPx(view.getContext(), topLeftRadius);
        topRightRadius = CommonUtils2.dpToPx(view.getContext(), topRightRadius);
        bottomRightRadius = CommonUtils2.dpToPx(view.getContext(), bottomRightRadius);
        bottomLeftRadius = CommonUtils2.dpToPx(view.getContext(), bottomLeftRadius);
        gd.setCornerRadii(new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        });
        gd.setColor(fill);
        view.setBackgroundDrawable(gd);
    }
}
