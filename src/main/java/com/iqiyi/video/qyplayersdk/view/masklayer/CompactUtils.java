/*
 * Sets a drawable resource as a view's background after decoding it at a reduced sample size, so a
 * large image is not loaded at full resolution when the target is smaller.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

public final class CompactUtils {

    /**
     * Takes the larger rounded ratio of source to requested size, or 1 when the image fits.
     * Example: 1920x1080 into 480x270 gives 4 and 4, so 4; 1000x500 into 600x600 gives
     * round(1.67)=2 and round(0.83)=1, so 2.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            //计算实际宽高和目标宽高的比率
            int widthRatio = Math.round(1.0f * width / reqWidth);
            int heightRatio = Math.round(1.0f * height / reqHeight);
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    @SuppressWarnings("deprecation")
    public static void setViewBackground(View view, int resId, int reqWidth, int reqHeight) {
        // Zero means no limit on that side: with MAX_VALUE that side never exceeds the limit and
        // its ratio rounds to 0, so the other side decides.
        if (reqWidth == 0) {
            reqWidth = Integer.MAX_VALUE;
        }

        if (reqHeight == 0) {
            reqHeight = Integer.MAX_VALUE;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        //inJustDecodeBounds属性为true则不加载图片到内存，只返回bitmap的宽高信息
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight, which the sample size is computed
        // from.
        BitmapFactory.decodeResource(view.getResources(), resId, options);

        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        //计算inSampleSize之后，需要重置inJustDecodeBounds才能真正加载图片
        options.inJustDecodeBounds = false;
        Bitmap bit = BitmapFactory.decodeResource(view.getResources(), resId, options);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(view.getResources() , bit);

        // setBackground() exists only from API 16, so older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(bitmapDrawable);
        } else {
            view.setBackground(bitmapDrawable);
        }
    }
}
