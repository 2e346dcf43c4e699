/*
 * Static helpers for chart drawing: dp-to-pixel conversion, turning a drawable into a bitmap,
 * finding the largest or smallest y in a point list, and null-tolerant string and colour
 * operations. The private constructor throws, so the class is never instantiated.
 */
package com.iqiyi.qyplayercardview.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;

class ChartUtils {

    private ChartUtils(){
        throw new UnsupportedOperationException("ChartUtils can't be initialized");
    }


    public static int dip2px(@NonNull Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5, which is 5.
        return (int) (dip * scale + 0.5f);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            // A BitmapDrawable's own bitmap is returned directly, not drawn again.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
                if(bitmapDrawable.getBitmap() != null) {
                    return bitmapDrawable.getBitmap();
                }
            }
            // A drawable without a positive intrinsic size gets a 1x1 bitmap.
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            // The bounds match the new bitmap, so the drawable fills it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Returns the largest y, or 0 for a null or empty list.
     */
    public static int findMaxYInPointList(List<Point> points) {
        int y = 0;
        if (points == null || points.isEmpty()) return y;
        y = points.get(0).y;
        for (int i = 1; i < points.size(); i++) {
            y = Math.max(y, points.get(i).y);
        }
        return y;
    }

    /**
     * Returns the smallest y, which is the highest point on screen, or 0 for a null or empty list.
     */
    public static int getTopY(List<Point> points) {
        int y = 0;
        if (points == null || points.isEmpty()) return y;
        y = points.get(0).y;
        for (int i = 1; i < points.size(); i++) {
            y = Math.min(y, points.get(i).y);
        }
        return y;
    }

    /**
     * Gives "" for null or empty input. The pattern is a regular expression.
     */
    public static String replace(String str,String pattern,String replace) {
        if(TextUtils.isEmpty(str))
            return "";

        return str.replaceAll(pattern,replace);
    }

    public static int applyAlpha(int alpha,int color) {
        // Keeps the low byte of alpha as the top byte and the colour's RGB: alpha 0x80 with
        // 0xFF112233 gives 0x80112233.
        alpha = ((alpha & 0xff) << 24);
        color = (alpha | (color & 0xffffff));
        return color;
    }

    public static String truncate(String str,int startIndex) {
        if(TextUtils.isEmpty(str))
            return "";

        // An index inside the string cuts from there ("abc", 1 gives "bc"). Any other index
        // returns the string whole ("abc", 3 gives "abc").
        if(startIndex>=0 && startIndex <= str.length()-1) {
            return str.substring(startIndex);
        }

        return str;
    }
}
