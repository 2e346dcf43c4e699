/*
 * An ImageView that shows a five-layer LayerDrawable of light bitmaps and moves and fades the
 * layers with two ValueAnimators to make a glittering frame. Layer 0 sweeps from right to left in
 * an endless 5420 ms cycle. Layers 1 to 4 travel once along the left, top, right and bottom edges
 * over a single 5420 ms run, near whose end the top light fades back in. onMeasure computes insets
 * from the measured size and the light sizes, and layout() shrinks the frame by them. The scale
 * type is forced to FIT_XY, so the ImageView sizes the LayerDrawable to the view, and the loop
 * methods read those bounds to place each light.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.widget.R;

@SuppressWarnings("unused")
public class GlitterView extends ImageView {
    /**
     * These animators are set to null on cancel, so a null value means not running.
     */
    private ValueAnimator sweepAnimator;
    private ValueAnimator fadeAnimator;
    /**
     * This is true only when a detach cancelled a running sweep. Reattaching restarts the sweep
     * alone; the fade animator is never restarted.
     */
    private boolean sweepStoppedOnDetach;
    
    /**
     * The index order here is the layer order that loopA, loopB and loopD read by index.
     */
    private int[] lightResIds = new int[]{R.drawable.glitter_corver_light, R.drawable.glitter_left_light, R.drawable.glitter_top_light,
            R.drawable.glitter_right_light, R.drawable.glitter_bottom_light};
    /**
     * These are the left, top, right and bottom insets used by layout().
     */
    private int[] paddings = new int[4];
    /**
     * Holds the width and height of each decoded bitmap, in the same order as lightResIds.
     */
    private int[][] lightSizes = new int[5][2];
    /**
     * These are fractions of the measured width or height for the left, top, right and bottom
     * insets.
     */
    private float[] positionRatios = new float[]{0.027f, 0.116f, 0.027f, 0.118f};

    private LayerDrawable layerDrawable;

    public GlitterView(Context context) {
        super(context);
        initView(context);
    }

    public GlitterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GlitterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        setScaleType(ScaleType.FIT_XY);
        loadLightDrawables(context);
        // These two animators are started here; the sweep is also restarted on reattach when a
        // detach stopped it. After stopAnimations they are never recreated.
        startSweepAnimation();
        startFadeAnimation();
    }

    /**
     * Clearing the flag stops a later reattach from restarting the sweep.
     */
    public void stopAnimations() {
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        sweepAnimator = null;
        fadeAnimator = null;
        sweepStoppedOnDetach = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sweepStoppedOnDetach) {
            sweepStoppedOnDetach = false;
            startSweepAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sweepAnimator != null) {
            sweepStoppedOnDetach = true;
            sweepAnimator.cancel();
            sweepAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int mw = getMeasuredWidth();
        final int mh = getMeasuredHeight();
        DebugLog.d("GlitterView", "mw=" + mw + "mh=" + mh);
        // Example: a measured width of 1000 and a left light 40 px wide give 27 - 20 = 7 px. An
        // inset turns negative when half the light is larger than the ratio share, and the view
        // then extends past the frame.
        paddings[0] = (int) (mw * positionRatios[0]) - lightSizes[1][0] / 2;
        paddings[1] = (int) (mh * positionRatios[1]) - lightSizes[2][1] / 2;
        paddings[2] = (int) (mw * positionRatios[2]) - lightSizes[3][0] / 2;
        paddings[3] = (int) (mh * positionRatios[3]) - lightSizes[4][1] / 2;
        
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        DebugLog.d("GlitterView", "l=" + l+"t=" + t+"r=" + r+"b=" + b);
        DebugLog.d("GlitterView", "l=" + paddings[0]+"t=" + paddings[1]+"r=" + paddings[2]+"b=" + paddings[3]);
        super.layout(l + paddings[0], t + paddings[1], r - paddings[2], b - paddings[3]);
    }

    private void loadLightDrawables(Context context) {

        Drawable[] drawables = new Drawable[5];
        for (int i = 0; i < drawables.length; i++) {
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), lightResIds[i]);
            drawables[i] = new BitmapDrawable(context.getResources(), b);
            // Every layer starts fully transparent and stays invisible until an animator gives it
            // alpha.
            drawables[i].setAlpha(0);
            lightSizes[i] = new int[]{b.getWidth(), b.getHeight()};
        }
        
        layerDrawable = new LayerDrawable(drawables);
        setImageDrawable(layerDrawable);
    }

    private void startSweepAnimation() {
        // The value runs from 0 to 2, but sweepListener acts only up to 1. Each 5420 ms cycle is
        // therefore about 2710 ms of sweep and 2710 ms of pause, with layer 0 held in its last
        // state.
        sweepAnimator = ValueAnimator.ofFloat(0, 2);
        sweepAnimator.setDuration(5420);
        sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addUpdateListener(sweepListener);
        sweepAnimator.start();
    }

    private void startFadeAnimation() {
        fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.setDuration(5420);
        fadeAnimator.setRepeatMode(ValueAnimator.RESTART);
        fadeAnimator.setRepeatCount(0);
        fadeAnimator.addUpdateListener(fadeListener);
        fadeAnimator.start();
    }

    private ValueAnimator.AnimatorUpdateListener sweepListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float fraction = (Float) animation.getAnimatedValue();

            if (fraction <= 1) {
                loopA(fraction);
            }
        }
    };

    /**
     * Layer 0 is as tall as the drawable minus the top light's height, and its width keeps the
     * bitmap's aspect ratio. Its left edge moves from gw at fraction 0 to -bw at fraction 1,
     * crossing from fully off the right side to fully off the left.
     */
    private void loopA(float fraction) {
        BitmapDrawable b = (BitmapDrawable) layerDrawable.getDrawable(0);
        Rect gb = layerDrawable.getBounds();
        final int gh = gb.bottom - gb.top - lightSizes[2][1];
        final int gw = gb.right - gb.left;
        final int bw = (int) (gh * (1f * lightSizes[0][0] / lightSizes[0][1]));

        final int l = (int) (gw - (gw + bw) * fraction);
        final int t = lightSizes[2][1] / 2;
        final int r = l + bw;
        final int b2 = gh + t;
        Rect bounds = new Rect(l, t, r, b2);

        // The alpha follows a triangle that peaks at fraction 0.5 and is clamped to 0x19..0x99.
        // For example, fraction 0.25 gives 127, and fraction 0 gives 0, which is raised to 25.
        final int alpha = Math.min(Math.max(0x19, (int) (255 * (1 - Math.abs(fraction - 0.5f) * 2))), 0x99);
        drawLight(b, bounds, alpha);
    }

    private ValueAnimator.AnimatorUpdateListener fadeListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float fraction = (Float) animation.getAnimatedValue();
            // Fade timeline: nothing happens before 0.261, the edge lights travel until 0.815, and
            // the top light fades in after that.
            if (fraction < 0.261f) {
                return;
            }
            if (fraction <= 0.815f) {
                loopB(fraction);
            } else {
                loopD(fraction);
            }
        }
    };

    private void loopB(float fraction) {
        // This maps the 0.261 to 0.815 window onto 0..1, since 0.554 is the window's length. For
        // example, 0.538 maps to 0.5, where the alpha peaks at 255.
        fraction = (fraction - 0.261f) / 0.554f;

        Rect gb = layerDrawable.getBounds();
        final int gw = gb.right - gb.left;
        final int gh = gb.bottom - gb.top;
        final int alpha = (int) (255 * (1 - Math.abs(fraction - 0.5f) * 2));

        BitmapDrawable b;

        // light left
        b = (BitmapDrawable) layerDrawable.getDrawable(1);
        final int[] lsize1 = lightSizes[1];
        final int ll1 = 0;
        // The left light rises along the left edge, from the bottom at 0 to the top at 1.
        final int lt1 = (int) ((gh - lsize1[1]) * (1 - fraction));
        Rect lb1 = new Rect(ll1, lt1, ll1 + lsize1[0], lt1 + lsize1[1]);
        drawLight(b, lb1, alpha);

        b = (BitmapDrawable) layerDrawable.getDrawable(2);
        
        // light top
        final int[] lsize2 = lightSizes[2];
        // The top light moves from the right edge to halfway along the top.
        final int ll2 = (int) ((gw - lsize2[0]) * (1 - fraction / 2));
        final int lt2 = 0;
        Rect lb2 = new Rect(ll2, lt2, ll2 + lsize2[0], lt2 + lsize2[1]);
        drawLight(b, lb2, alpha);

        // light right
        b = (BitmapDrawable) layerDrawable.getDrawable(3);
        final int[] lsize3 = lightSizes[3];
        final int ll3 = gw - lsize3[0];
        // The right light descends along the right edge.
        final int lt3 = (int) ((gh - lsize3[1]) * fraction);
        Rect lb3 = new Rect(ll3, lt3, ll3 + lsize3[0], lt3 + lsize3[1]);
        drawLight(b, lb3, alpha);

        // light bottom
        b = (BitmapDrawable) layerDrawable.getDrawable(4);
        final int[] lsize4 = lightSizes[4];
        // The bottom light's center moves from a quarter of the width at 0 to three quarters at 1.
        final int ll4 = (int) (gw * (0.5f + fraction) / 2 - lsize4[0] / 2);
        final int lt4 = gh - lsize4[1];
        Rect lb4 = new Rect(ll4, lt4, ll4 + lsize4[0], lt4 + lsize4[1]);
        drawLight(b, lb4, alpha);
    }

    private void loopD(float fraction) {
        // This fades the top light from 0 to 255 over the last 0.185 of the timeline. The other
        // lights keep the near-zero alpha they had at the end of loopB.
        BitmapDrawable b = (BitmapDrawable) layerDrawable.getDrawable(2);
        b.setAlpha((int) ((fraction - 0.815f) / 0.185f * 255));
    }

    /**
     * A null layer is skipped. invalidateSelf asks the LayerDrawable's callback to redraw the
     * view.
     */
    private void drawLight(Drawable d, Rect bounds, int alpha) {
        if (d == null) {
            return;
        }
        d.setAlpha(alpha);
        d.mutate();
        d.setBounds(bounds);
        d.invalidateSelf();
    }
}
