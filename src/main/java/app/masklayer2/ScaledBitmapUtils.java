/*
 * Sets a view's background from a drawable resource decoded at reduced resolution, so a large
 * bitmap is not loaded at full size. It decodes the bounds once, picks a sample size from them and
 * then decodes again.
 */
package app.masklayer2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public final class ScaledBitmapUtils {

    /**
     * Rounds each side's ratio to the nearest whole number and takes the larger one. For example,
     * 3000x2000 into 1000x1000 gives max(3, 2) = 3, which BitmapFactory rounds down to the power
     * of two 2, giving 1500x1000. A width of 1400 into 1000 rounds 1.4 down to 1, so no
     * downsampling happens.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        if (width > maxWidth || height > maxHeight) {
            sampleSize = Math.max(
                    Math.round((float) width * 1.0f / maxWidth),
                    Math.round((float) height * 1.0f / maxHeight)
            );
        }
        return sampleSize;
    }

    public static void setSampledBackground(View view, int resId, int maxW, int maxH) {
        // Zero means no limit on that side: with Integer.MAX_VALUE as the maximum, that side is
        // never larger, so it never forces sampling.
        if (maxW == 0) {
            maxW = Integer.MAX_VALUE;
        }
        if(maxH == 0){
            maxH = Integer.MAX_VALUE;
        }
        // 第一步：只加载尺寸，不加载像素
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(view.getResources(), resId, options);
        // 第二步：计算 sampleSize
        options.inSampleSize = calculateInSampleSize(options, maxW, maxH);
        // 第三步：真正解码
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), resId, options);
        // 设置为 Drawable
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }
}
