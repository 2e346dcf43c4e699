/*
 * Header that paints, inside the strip the pull has revealed, an optional solid color and then a
 * skin drawable whose bottom edge follows the pull position. A per-instance local drawable takes
 * priority over the skin shared by all instances through setSkinBg. Each drawable is scaled to the
 * view's width while keeping its aspect ratio, and its size is computed on the first draw after it
 * is set.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class HeaderWithSkin extends HeaderNewView {

    /**
     * These fields are static and shared by every instance. The skin size is shared by every
     * instance, while a local drawable keeps its own size.
     */
    protected static Drawable skinBackground;
    protected Drawable localSiteDrawable;
    protected int mBackgroundColor = Color.WHITE;

    private static int skinWidth;
    private static int skinHeight;
    private static boolean skinMeasured = false;
    private boolean skinDrawn = false;
    private int localWidth;
    private int localHeight;

    public HeaderWithSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderWithSkin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void measureSkin(final Drawable drawable){
        if (drawable == null){
            return;
        }
        skinWidth = getMeasuredWidth();
        if (skinWidth > 0){
            // The height is scaled by the width ratio: a 540x200 drawable in a 1080px-wide view
            // gives ratio 2 and a height of 400.
            float ratio = (float)skinWidth / drawable.getIntrinsicWidth();
            skinHeight = (int)(drawable.getIntrinsicHeight() * ratio);
        }
    }

    private void drawBackground(Canvas canvas, int offset) {
        // White is treated as no fill, so only a non-default color paints anything.
        if (mBackgroundColor != Color.WHITE) {
            ColorDrawable mHeaderBg = new ColorDrawable(mBackgroundColor);
            mHeaderBg.setBounds(0, 0, canvas.getWidth(), offset);
            mHeaderBg.draw(canvas);
        }
    }

    private void drawSkin(Canvas canvas, int offset){
        if (localSiteDrawable != null){
            // The size is computed once per setLocalSiteDrawable call, using the width at that
            // first draw; the flag is set even when that width is still 0.
            if (!skinDrawn){
                localWidth = getMeasuredWidth();
                if (localWidth > 0){
                    float ratio = (float)localWidth / localSiteDrawable.getIntrinsicWidth();
                    localHeight = (int)(localSiteDrawable.getIntrinsicHeight() * ratio);
                }
                skinDrawn = true;
            }
            // The top sits localHeight above the pull edge, so the drawable's lower part shows
            // first and more is uncovered as the pull grows; the clip in onDraw hides the part
            // above the view.
            localSiteDrawable.setBounds(getLeft(), offset - localHeight, getLeft() + localWidth, offset);
            localSiteDrawable.draw(canvas);
            return;
        }
        if (skinBackground == null){
            return;
        }
        if (!skinMeasured){
            measureSkin(skinBackground);
            skinMeasured = true;
        }
        skinBackground.setBounds(getLeft(), offset - skinHeight, getLeft() + skinWidth, offset);
        skinBackground.draw(canvas);
    }

    public static void setSkinBg(Drawable background){
        skinBackground = background;
        //need measure again
        skinMeasured = false;
    }

    public void setLocalSiteDrawable(Drawable drawable){
        localSiteDrawable = drawable;
        //need measure again
        skinDrawn = false;
    }

    @Override
    protected void initView(Context context){
        super.initView(context);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mIndicator != null && mIndicator.getCurrentPos() > 0) {
            canvas.save();
            int offset = mIndicator.getCurrentPos();
            if (offset < 0) {
                offset = 0;
            }
            canvas.clipRect(0, 0, canvas.getWidth(), offset);
            drawBackground(canvas, offset);
            // The skin is drawn after the color fill so that it sits on top of it.
            drawSkin(canvas,offset);

            canvas.restore();
        }

        super.onDraw(canvas);
    }

    public void setLocalBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }
}
