/*
 * Builds drawables and view backgrounds: grayscale filters, bitmaps rendered from resources,
 * tinted vectors, and rectangular GradientDrawables with a gradient or solid fill, a stroke and
 * per-corner radii. Most helpers take radii in dp and convert them with DensityUtils.dpToPx.
 * setCornerGradientBackground and setCornerGradientBackgroundWithOrientation use the numbers as
 * pixels. Each background helper creates a new drawable and replaces the view's background with
 * it.
 */
package org.velreren.speaker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import io.DensityUtils;

public class DrawableUtils {

    /**
     * Null is ignored; otherwise any color filter already set on this drawable is replaced.
     */
    public static void setGrayscale(Drawable d) {

        if (d != null) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns every color into its gray level and keeps alpha unchanged.
            matrix.setSaturation(0);  //0灰色 1饱和
            ColorFilter cf = new ColorMatrixColorFilter(matrix);
            d.setColorFilter(cf);
        }

    }

    /**
     * The bitmap takes the drawable's intrinsic size, so the resource must report a positive width
     * and height; a plain color drawable reports none and makes createBitmap fail.
     */
    public static Bitmap drawableToBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // The bounds must match the canvas; otherwise the drawable draws at its old bounds, which
        // default to zero size, and the bitmap stays blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * 构建GradientDrawable
     */
    public static GradientDrawable createGradientDrawable(Context c, int startColor, int endColor,
                                                          int topLeftRadius,
                                                          int topRightRadius,
                                                          int bottomRightRadius,
                                                          int bottomLeftRadius,
                                                          GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        int topLeftRadiusPixel = DensityUtils.dpToPx(c, topLeftRadius);
        int topRightRadiusPixel = DensityUtils.dpToPx(c, topRightRadius);
        int bottomRightRadiusPixel = DensityUtils.dpToPx(c, bottomRightRadius);
        int bottomLeftRadiusPixel = DensityUtils.dpToPx(c, bottomLeftRadius);
        // setCornerRadii expects eight values, an x and a y radius for each corner, clockwise from
        // top-left; each corner repeats the same value so its curve is circular.
        float[] radius = new float[]{(float) topLeftRadiusPixel, (float) topLeftRadiusPixel, (float) topRightRadiusPixel, (float) topRightRadiusPixel, (float) bottomRightRadiusPixel, (float) bottomRightRadiusPixel, (float) bottomLeftRadiusPixel, (float) bottomLeftRadiusPixel};
        drawable.setCornerRadii(radius);
        drawable.setOrientation(orientation);

        // Colors run from startColor to endColor along the given orientation; for example,
        // TOP_BOTTOM puts startColor at the top.
        drawable.setColors(new int[]{startColor, endColor});

        return drawable;
    }

    /**
     * 对VectorDrawable进行颜色着色
     *
     * @param vectorId 如 R.drawable.icon_edit_save
     * @param color    如 Color.WHITE
     */
    public static Drawable createTintedVectorDrawable(Context context, int vectorId, int color) {
        try {
            // Any failure here, including a missing resource or a null result from create, is only
            // printed, and the method returns null, so callers must check the result.
            VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), vectorId, null);
            drawable.setTint(color);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置水平渐变背景色
     */
    public static void setHorizontalGradientBackground(View view, int fromColor, int toColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);

        // No corner radius is set, so the gradient fills a rectangle with square corners.
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setColors(new int[]{fromColor, toColor});

        view.setBackgroundDrawable(gd);
    }

    /**
     * 设置带圆角的水平渐变背景色
     */
    public static void setCornerGradientBackground(View view, int fromColor, int toColor
            , int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {

        // The radii pass straight through as pixels; setCornerGradientBackgroundDp is the variant
        // that takes dp values.
        DrawableUtils.setCornerGradientBackgroundWithOrientation(view, fromColor, toColor, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    public static void setCornerGradientBackgroundWithOrientation(View view, int fromColor, int toColor
            , int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius,GradientDrawable.Orientation orientation) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // These radii are used as pixel values and are not converted, unlike in
        // createGradientDrawable and setRoundedBackgroundWithColor.
        gd.setCornerRadii(new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        });

        gd.setOrientation(orientation);
        gd.setColors(new int[]{fromColor, toColor});

        view.setBackgroundDrawable(gd);
    }

    /**
     * 设置带圆角的水平渐变背景色（参数传dp值）
     */
    public static void setCornerGradientBackgroundDp(View view, int fromColor, int toColor
            , int topLeftRadiusDp, int topRightRadiusDp, int bottomRightRadiusDp, int bottomLeftRadiusDp) {
        // Each dp radius is converted with the view's own context, and the result is handed to the
        // pixel-based left-to-right version.
        DrawableUtils.setCornerGradientBackground(view, fromColor, toColor
                , DensityUtils.dpToPx(view.getContext(),topLeftRadiusDp)
                , DensityUtils.dpToPx(view.getContext(),topRightRadiusDp)
                , DensityUtils.dpToPx(view.getContext(),bottomRightRadiusDp)
                , DensityUtils.dpToPx(view.getContext(),bottomLeftRadiusDp)
        );
    }

    /**
     * 设置带描边的圆角背景（参数传dp值）
     */
    public static void setStrokeBackground(View view, int strokeWidthDp, int strokeColor,
                                           int topLeftRadiusDp, int topRightRadiusDp, int bottomRightRadiusDp, int bottomLeftRadiusDp) {
        int topLeftRadius = DensityUtils.dpToPx(view.getContext(), topLeftRadiusDp);
        int topRightRadius = DensityUtils.dpToPx(view.getContext(), topRightRadiusDp);
        int bottomRightRadius = DensityUtils.dpToPx(view.getContext(), bottomRightRadiusDp);
        int bottomLeftRadius = DensityUtils.dpToPx(view.getContext(), bottomLeftRadiusDp);
        GradientDrawable gd = new GradientDrawable();

        gd.setShape(GradientDrawable.RECTANGLE);

        // The stroke width is converted from dp as well; no fill color is set, so only the outline
        // and the corner shape are drawn.
        gd.setStroke(DensityUtils.dpToPx(view.getContext(), strokeWidthDp), strokeColor);

        float[] radius = new float[]{(float) topLeftRadius, (float) topLeftRadius, (float) topRightRadius, (float) topRightRadius, (float) bottomRightRadius, (float) bottomRightRadius, (float) bottomLeftRadius, (float) bottomLeftRadius};
        gd.setCornerRadii(radius);

        view.setBackgroundDrawable(gd);
    }

    /**
     * 设置圆角
     * @param conerRadius dp值
     */
    public static void setRoundedBackground(View view, int solidColor, float conerRadius){
        // The single radius, in dp, applies to all four corners.
        setRoundedBackgroundWithColor(view, solidColor, conerRadius, conerRadius, conerRadius, conerRadius);
    }

    /**
     * 为View设置圆角背景
     */
    public static void setRoundedBackgroundWithColor(View view, int solidColor,
                                                     float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);

        // dpToPx returns an int here, so the float dp radii always end up as whole-pixel radii.
        int topLeftRadiusPixel = DensityUtils.dpToPx(view.getContext(), topLeftRadius);
        int topRightRadiusPixel = DensityUtils.dpToPx(view.getContext(), topRightRadius);
        int bottomRightRadiusPixel = DensityUtils.dpToPx(view.getContext(), bottomRightRadius);
        int bottomLeftRadiusPixel = DensityUtils.dpToPx(view.getContext(), bottomLeftRadius);

        float[] radius = new float[]{
                (float) topLeftRadiusPixel, (float) topLeftRadiusPixel,
                (float) topRightRadiusPixel, (float) topRightRadiusPixel,
                (float) bottomRightRadiusPixel, (float) bottomRightRadiusPixel,
                (float) bottomLeftRadiusPixel, (float) bottomLeftRadiusPixel};
        gd.setCornerRadii(radius);

        // This is the only helper in this class that fills with a single solid color instead of a
        // gradient or an outline.
        gd.setColor(solidColor);

        view.setBackgroundDrawable(gd);
    }
}
