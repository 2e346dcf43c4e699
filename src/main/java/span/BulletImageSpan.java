package span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.velreren.danmaku.bullet.ImageDescription;

/**
 * A picture that takes the place of one character of an item's text: loaded from a url or a
 * resource, with padding, stroke, rounding, a mask and an alignment. The bullet engine draws it;
 * the span holds what to draw.
 */
public class BulletImageSpan extends CharacterStyle {
    private final Context context;
    private final String url;
    private final int resId;
    private ImageDescription.Padding padding;
    private int maskId;
    private int[] strokeColors;
    private int strokeWidth;
    private boolean round;
    private int alignment;
    private int frameX;
    private int frameY;
    private int frameSize;
    private Rect clipRect;
    private Rect boundsRect;
    private Bitmap bitmap;

    public BulletImageSpan(Context context, String url) {
        this.context = context;
        this.url = url;
        this.resId = 0;
    }

    public BulletImageSpan(Context context, int resId) {
        this.context = context;
        this.url = null;
        this.resId = resId;
    }

    public BulletImageSpan(Context context, String url, ImageDescription.Padding padding) {
        this(context, url);
        this.padding = padding;
    }

    /**
     * A picture already at hand (a loaded bitmap).
     */
    public BulletImageSpan(Context context, Bitmap bitmap, ImageDescription.Padding padding) {
        this.context = context;
        this.url = null;
        this.resId = 0;
        this.bitmap = bitmap;
        this.padding = padding;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public ImageDescription.Padding getPadding() {
        return padding;
    }

    public void setPadding(ImageDescription.Padding padding) {
        this.padding = padding;
    }

    public int getMaskId() {
        return maskId;
    }

    public void setMaskId(int maskId) {
        this.maskId = maskId;
    }

    public int[] getStrokeColors() {
        return strokeColors;
    }

    public void setStrokeColors(int[] strokeColors) {
        this.strokeColors = strokeColors;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public boolean isRound() {
        return round;
    }

    public void setRound(boolean round) {
        this.round = round;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setFrameInfo(int frameX, int frameY, int frameSize, Rect clipRect, Rect boundsRect) {
        this.frameX = frameX;
        this.frameY = frameY;
        this.frameSize = frameSize;
        this.clipRect = clipRect;
        this.boundsRect = boundsRect;
    }

    public int getFrameX() {
        return frameX;
    }

    public int getFrameY() {
        return frameY;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public Rect getClipRect() {
        return clipRect;
    }

    public Rect getBoundsRect() {
        return boundsRect;
    }
}
