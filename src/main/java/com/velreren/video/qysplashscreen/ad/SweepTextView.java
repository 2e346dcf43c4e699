/*
 * Runs a light sweep across this TextView's text. When sweeping is on, layout installs a
 * horizontal grey-white-grey LinearGradient as the text paint's shader. A ValueAnimator started on
 * attach then moves that gradient on every frame by shifting its local matrix. setIsSweep takes
 * effect at the next layout; until then the animator still invalidates each frame, but the text
 * draws without a gradient.
 */
package com.velreren.video.qysplashscreen.ad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SweepTextView extends AppCompatTextView {

    private int[] gradientColors;
    private float[] gradientPositions;
    private int sweepWidth = 0;
    private LinearGradient gradient;
    private boolean sweeping;
    private Paint paint;
    private ValueAnimator sweepAnimator;
    private Matrix gradientMatrix = new Matrix();
    private float sweepPosition = 0;
    /**
     * A repeat count of 1 plays the sweep twice.
     */
    private int repeatCount = 1;

    public void setSweepListener(SweepListener sweepListener) {
    }

    public interface SweepListener {
    }

    public SweepTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public SweepTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    /**
     * Stops at 0.25, 0.5 and 0.75 of the width put the white peak in the middle. The animator runs
     * from -0.25 to 1.25 over 1400 ms, so the band starts and ends beyond the text.
     */
    private void initAnimator() {
        gradientColors = new int[]{Color.parseColor("#E6B4B4B4"), Color.WHITE, Color.parseColor("#E6B4B4B4")};
        gradientPositions = new float[]{0.25F, 0.5F, 0.75F};
        sweepAnimator = new ValueAnimator();
        sweepAnimator.setFloatValues(-0.25F, 1.25F);
        sweepAnimator.setRepeatCount(repeatCount);
        sweepAnimator.setDuration((40 + 30) * 20);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                sweepPosition = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sweepAnimator == null) {
            initAnimator();
        }
        sweepAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sweeping) {
            // Shifts the gradient by the width times the position, minus 60 px. Example: width 400
            // at position 0.5 shifts it by 140, moving the white peak from 200 to 340. The shift
            // is set after super.onDraw, so it shows on the next frame.
            gradientMatrix.setTranslate((-60 + (sweepWidth * sweepPosition)), 0);
            gradient.setLocalMatrix(gradientMatrix);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initAnimator();
        // The width is captured at the first layout where it is non-zero. Later size changes keep
        // the old value.
        if (sweepWidth == 0) {
            sweepWidth = getMeasuredWidth();
        }
        if (sweepWidth <= 0) {
            return;
        }
        if (sweeping) {
            paint = getPaint();
            paint.setAntiAlias(true);
            gradient = new LinearGradient(0, 0, sweepWidth, 0, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            // A fresh identity matrix, whose translation onDraw sets on each frame.
            gradientMatrix = new Matrix();
        }
    }

    public void setIsSweep(boolean isSweep) {
        sweeping = isSweep;
    }
}
