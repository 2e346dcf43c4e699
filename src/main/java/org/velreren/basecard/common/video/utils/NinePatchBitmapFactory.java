package org.velreren.basecard.common.video.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes stretchable drawables of downloaded nine-patch images. A bitmap that carries a compiled
 * nine-patch chunk is used as it is; a bitmap of a raw ".9.png" (the one-pixel border with black
 * marks, as downloaded) has its border read into a chunk and cropped off. Any other bitmap gives a
 * plain BitmapDrawable.
 */
public final class NinePatchBitmapFactory {

    /** The chunk's color value for a region that is not one plain color. */
    private static final int NO_COLOR = 0x00000001;

    private NinePatchBitmapFactory() {
    }

    /**
     * @param padding the content padding of the drawable; null for none
     */
    public static Drawable createNinePatchDrawable(Resources res, Bitmap bitmap, Rect padding) {
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(res, bitmap, chunk, padding != null ? padding : new Rect(), null);
        }
        if (isRawNinePatch(bitmap)) {
            Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
            List<Integer> xDivs = readDivs(bitmap, true);
            List<Integer> yDivs = readDivs(bitmap, false);
            Rect pad = padding != null ? padding : new Rect();
            byte[] rawChunk = buildChunk(xDivs, yDivs, pad);
            return new NinePatchDrawable(res, content, rawChunk, pad, null);
        }
        return new BitmapDrawable(res, bitmap);
    }

    /**
     * A raw nine-patch has a border of transparent or black pixels only, with at least one black
     * mark on the top row and one on the left column.
     */
    private static boolean isRawNinePatch(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 3 || height < 3) {
            return false;
        }
        boolean topMark = false;
        boolean leftMark = false;
        for (int x = 0; x < width; x++) {
            int top = bitmap.getPixel(x, 0);
            int bottom = bitmap.getPixel(x, height - 1);
            if (!isBorderPixel(top) || !isBorderPixel(bottom)) {
                return false;
            }
            topMark |= top == Color.BLACK;
        }
        for (int y = 0; y < height; y++) {
            int left = bitmap.getPixel(0, y);
            int right = bitmap.getPixel(width - 1, y);
            if (!isBorderPixel(left) || !isBorderPixel(right)) {
                return false;
            }
            leftMark |= left == Color.BLACK;
        }
        return topMark && leftMark;
    }

    private static boolean isBorderPixel(int pixel) {
        return pixel == Color.BLACK || Color.alpha(pixel) == 0;
    }

    /**
     * The starts and ends of the black runs of the top row (horizontal) or the left column, in
     * coordinates of the cropped image.
     */
    private static List<Integer> readDivs(Bitmap bitmap, boolean horizontal) {
        List<Integer> divs = new ArrayList<>();
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        boolean inRun = false;
        for (int i = 0; i < length; i++) {
            int pixel = horizontal ? bitmap.getPixel(i + 1, 0) : bitmap.getPixel(0, i + 1);
            boolean black = pixel == Color.BLACK;
            if (black != inRun) {
                divs.add(i);
                inRun = black;
            }
        }
        if (inRun) {
            divs.add(length);
        }
        return divs;
    }

    /**
     * The serialized Res_png_9patch the framework reads: counts, padding, the x and y divs and one
     * color per region (none of them marked as a plain color).
     */
    private static byte[] buildChunk(List<Integer> xDivs, List<Integer> yDivs, Rect padding) {
        int regions = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + regions))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) regions);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int div : xDivs) {
            buffer.putInt(div);
        }
        for (int div : yDivs) {
            buffer.putInt(div);
        }
        for (int i = 0; i < regions; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
