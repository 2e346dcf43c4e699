/*
 * Decodes images downsampled to roughly the screen size, and renders circular or rounded-corner
 * copies of bitmaps. decodeBitmap first reads only the image bounds. It then gets a factor from
 * computeSampleSize, using the longer screen side and the screen pixel count, and decodes a second
 * time with that factor. computeInitialSampleSize produces the raw factor, and computeSampleSize
 * rounds it to a power of two up to 8, or to a multiple of 8 above that. The round helpers draw
 * the source through a BitmapShader onto a new ARGB_8888 bitmap.
 */
package org.velreren.basecore.imageloader;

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

public class BitmapUtil {

    /**
     * The read loop in toByteArray uses a quarter of this value, which gives 4096-byte chunks.
     */
    private static final int BITMAP_BUFFER_SIZE = 16384;

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor that keeps the decoded pixel count under
        // maxNumOfPixels. upperBound is the largest factor that keeps both sides at least
        // minSideLength. A value of -1 disables either limit.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / ((double) maxNumOfPixels)));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / ((double) minSideLength)), Math.floor(h / ((double) minSideLength)));
        // Example: a 4000x3000 image on a 1080x1920 screen has a minSideLength of 1920 and a
        // maxNumOfPixels of 2073600. sqrt(12000000/2073600) is about 2.41, so lowerBound is 3.
        // upperBound is min(2, 1), which is 1. Because 1 < 3, the result is 3.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // With both limits at -1, lowerBound is 1 and upperBound is 128, so this branch returns 1.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        }
        if (minSideLength == -1) {
            return lowerBound;
        }
        // This is reached only when upperBound is at least lowerBound and a side limit was given.
        return upperBound;
    }

    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Examples: an initial size of 3 doubles 1, 2, 4 and gives 4. An initial size of 10 gives
        // (10+7)/8*8, which is 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * The whole stream is read into memory first. The stream is not closed here.
     */
    public static Bitmap decodeBitmap(Context context, InputStream inputStream) {
        return decodeBitmap(context, toByteArray(inputStream));
    }

    public static Bitmap decodeBitmap(Context context, byte[] data) {
        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight; no pixels are decoded.
        decodeOpts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOpts);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int w = metrics.widthPixels;
            int h = metrics.heightPixels;
            int dpi = metrics.densityDpi;
            // The longer screen side becomes minSideLength and the screen pixel count becomes the
            // pixel cap. With the numbers above, the raw factor of 3 is rounded to an inSampleSize
            // of 4.
            int size = w > h ? w : h;
            int sampleSize = computeSampleSize(decodeOpts, size, w * h);
            decodeOpts.inTargetDensity = dpi;
            decodeOpts.inSampleSize = sampleSize;
            // Must be reset before the second pass, otherwise no bitmap would be returned.
            decodeOpts.inJustDecodeBounds = false;
            decodeOpts.inDither = true;
            decodeOpts.inPurgeable = true;
            decodeOpts.inInputShareable = true;
            return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOpts);
        } catch (OutOfMemoryError err) {
            System.gc();
            return null;
        }
    }

    private static byte[] toByteArray(InputStream inputStream) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[BITMAP_BUFFER_SIZE / 4];
            int len;
            while (-1 != (len = inputStream.read(buffer))) {
                bao.write(buffer, 0, len);
            }
            bao.flush();
            return bao.toByteArray();
        } catch (IOException e) {
            ILog.e("BitmapUtil", e);
        } finally {
            try {
                bao.close();
            } catch (IOException e) {
                // ignore
            }
        }
        // An IOException discards any bytes already read and yields an empty array instead of
        // throwing.
        return new byte[0];
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The output is a square with the shorter side's length.
        int maxW = Math.min(w, h);
        //Canvas设置BitmapShader后，绘制出来的Bitmap会是BitmapShader中的图.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();

        // 将较长的一边居中裁剪
        if (w > h) {
            // Example: for 400x300, maxW is 300 and the shift is -50, so the shader samples
            // columns 50 to 349. Integer division drops half a pixel when the difference is odd.
            matrix.setTranslate(-((w - maxW) / 2), 0);
        } else {
            matrix.setTranslate(0, -((h - maxW) / 2));
        }
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        //新建一个空白的图片的Canvas.
        Bitmap output = Bitmap.createBitmap(maxW, maxW, Bitmap.Config.ARGB_8888);
        output.setHasAlpha(true);
        Canvas mCanvas = new Canvas(output);
        // CLEAR leaves every pixel outside the drawn circle fully transparent.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mCanvas.drawCircle(maxW / 2, maxW / 2, maxW / 2, paint);
        // Detaches the canvas, so the returned bitmap is no longer its drawing target.
        mCanvas.setBitmap(null);

        return output;
    }

    /**
     * corners is used as both the x and y radius. The output keeps the source size, with no
     * cropping.
     */
    public static Bitmap toRoundRectBitmap(Bitmap bitmap, int corners) {
        //新建一个空白的图片的Canvas.
        Bitmap roundedCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        roundedCornerBitmap.setHasAlpha(true);

        //Canvas设置BitmapShader后，绘制出来的Bitmap会是BitmapShader中的图.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        RectF rectF = new RectF(0, 0, roundedCornerBitmap.getWidth(), roundedCornerBitmap.getHeight());

        Canvas mCanvas = new Canvas(roundedCornerBitmap);
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mCanvas.drawRoundRect(rectF, corners, corners, paint);

        mCanvas.setBitmap(null);
        return roundedCornerBitmap;
    }
}
