/*
 * Decodes images downsampled to fit the screen and draws circular or rounded-corner copies of
 * bitmaps. decodeBitmap reads the bytes and does a bounds-only decode. It then gets inSampleSize
 * from computeSampleSize, using the longer screen side and the screen's pixel count, and decodes
 * again at that size. An OutOfMemoryError yields null. The round helpers paint the source through
 * a BitmapShader onto a new ARGB_8888 bitmap.
 */
package com.iqiyi.basepay.imageloader;

import org.velreren.basecore.imageloader.ILog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 处理Bitmap相关的工具类
 */
public class BitmapUtil {

    private static final int BITMAP_BUFFER_SIZE = 16 * 1024;

    /**
     * 根据最小边长和最大像素数计算初始采样率
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {
        int initialSize;
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels.
        // upperBound is the largest factor that keeps both sides at least minSideLength. A value
        // of -1 disables a limit, with 128 as the cap when there is no side limit.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // When the two limits conflict, the pixel budget wins. For example, a 4000x3000 image on a
        // 1080x1920 screen gives lowerBound = ceil(sqrt(12,000,000 / 2,073,600)) = 3 and
        // upperBound = min(floor(4000/1920), floor(3000/1920)) = 1, so 3 is returned.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // With both limits set and no conflict, upperBound is chosen: the coarsest factor that
        // still keeps minSideLength.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            initialSize = 1;
        } else if (minSideLength == -1) {
            initialSize = lowerBound;
        } else {
            initialSize = upperBound;
        }
        return initialSize;
    }

    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        // Factors up to 8 round up to a power of two, and larger ones round up to a multiple of 8.
        // So 3 becomes highestOneBit(2) << 1 = 4, 5 becomes 8, 8 stays 8, and 9 becomes 16.
        return (initialSize <= 8)
                ? (initialSize > 1 ? Integer.highestOneBit(initialSize - 1) << 1 : 1)
                : ((initialSize + 7) / 8 * 8);
    }

    public static Bitmap decodeBitmap(final Context appContext, InputStream is) {
        byte[] byte_t = toByteArray(is);
        return decodeBitmap(appContext, byte_t);
    }

    public static Bitmap decodeBitmap(final Context appContext, byte[] byte_t) {
        BitmapFactory.Options opts;
        opts = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels, so the
        // sample size is known before the real decode.
        opts.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeByteArray(byte_t, 0, byte_t.length, opts);
            final DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
            final int screenWidth = dm.widthPixels;
            final int screenHeight = dm.heightPixels;
            final int turnTo = (screenWidth > screenHeight) ? screenWidth : screenHeight;// 取屏幕较长的一边
            // The screen's total pixel count is the pixel budget, and its longer side is passed as
            // the minimum side length.
            final int scale = screenWidth * screenHeight;
            final int density = dm.densityDpi;
            final int defaultSample = computeSampleSize(opts, turnTo, scale);

            opts.inTargetDensity = density;
            opts.inSampleSize = defaultSample;
            // The second pass reuses the same options with bounds-only decoding off, so the sample
            // size and target density set above apply.
            opts.inJustDecodeBounds = false;
            opts.inDither = true;
            opts.inPurgeable = true;
            opts.inInputShareable = true;

            return BitmapFactory.decodeByteArray(byte_t, 0, byte_t.length, opts);//返回BitMap对象
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    /**
     * Copies in 4 KB chunks until end of stream. Only the output buffer is closed; the input
     * stream is left open for the caller.
     */
    private static byte[] toByteArray(InputStream is) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int size;
            while ((size = is.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            output.flush();
            return output.toByteArray();
        } catch (IOException e) {
            ILog.e("BitmapUtil", e);
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                // ignore it
            }
        }

        // Reached only after an IOException, so the caller sees a read failure the same way as an
        // empty stream.
        return new byte[0];
    }

    /**
     * 剪切出来圆形图片
     *
     * @param bitmap 原图
     * @return 以较短边为直径的圆形图片
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);
        int roundPx = size / 2;
        Bitmap output = Bitmap.createBitmap(size,
                size, Bitmap.Config.ARGB_8888);
        output.setHasAlpha(true);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // 将原图居中裁剪
        if (width > height) {
            // The shader is shifted so the square window sits in the middle of the longer side.
            // For example, a 300x200 bitmap gives size 200 and an x shift of -50.
            matrix.setTranslate(-((width - size) / 2), 0);
        } else {
            matrix.setTranslate(0, -((height - size) / 2));
        }
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);// 设置画笔无锯齿
        paint.setShader(shader);
        Canvas canvas = new Canvas(output); // 画出来一个新的;

        // Clears the new bitmap to transparent so that only the circle carries pixels.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        canvas.setBitmap(null);// 释放对图片的引用
        return output;
    }

    /**
     * Keeps the source size without cropping and rounds every corner by radius pixels, using the
     * same shader approach as toRoundBitmap.
     */
    public static Bitmap toRoundRectBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        output.setHasAlpha(true);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);// 设置画笔无锯齿
        paint.setShader(shader);
        RectF rectF = new RectF(0, 0, output.getWidth(), output.getHeight());
        Canvas canvas = new Canvas(output); // 画出来一个新的;
        // 先清除原来的绘制
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        canvas.setBitmap(null);// 释放对图片的引用
        return output;
    }
}
