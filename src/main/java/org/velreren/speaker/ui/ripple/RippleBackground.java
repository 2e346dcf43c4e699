/*
 * Draws a set of concentric circles that grow and fade out one after another. Construction reads
 * the XML attributes, builds one shared Paint and adds rippleCount invisible circle views centred
 * in the layout. It then creates one AnimatorSet holding scale and alpha animators for every
 * circle, each circle starting a fixed delay after the previous one. startRipple shows the circles
 * and plays the set once, and a click on the view calls it too. Every circle draws with the same
 * Paint, so changing its colour changes them all.
 */
package org.velreren.speaker.ui.ripple;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.velreren.speaker.base.ColorIds;
import org.velreren.speaker.base.DrawableIds;
import org.velreren.speaker.base.LayoutResources;

public class RippleBackground extends RelativeLayout {
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Built only in createAnimators, so it stays null when the view is created in edit mode.
     */
    private AnimatorSet animatorSet;
    private ArrayList<RippleCircle> ripples = new ArrayList<>();
    /**
     * Three animators per circle (scale X, scale Y, alpha), in circle order.
     */
    private ArrayList<Animator> animators;
    /**
     * Radius in pixels of the drawn circle before any scaling.
     */
    private float rippleRadius;
    /**
     * Forced to 0 for the filled style; otherwise it enlarges the view size so the stroke fits
     * inside.
     */
    private float strokeWidth;
    private Paint paint;
    private int rippleColor;
    private int duration;
    /**
     * Number of circles; it also divides duration to give startDelay, so it must not be 0.
     */
    private int rippleCount;
    private int startDelay;
    /**
     * End scale factor of each circle; each circle starts at 0.8.
     */
    private float scale;
    /**
     * 0 draws filled circles; any other value draws outlines.
     */
    private int style;

    /**
     * Invisible until startRipple runs, so nothing shows before the first ripple.
     */
    private class RippleCircle extends View {
        public RippleCircle(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Half the shorter side is both the centre coordinate and the outer bound, and
            // subtracting strokeWidth keeps the circle at rippleRadius. Example: radius 64 and
            // stroke 4 give a 136 px view, min 68, circle radius 64.
            int min = Math.min(getWidth(), getHeight()) / 2;
            canvas.drawCircle(min, min, min - strokeWidth, paint);
        }
    }

    public RippleBackground(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        // In a layout editor preview nothing is read or built, so no circles or animators exist.
        if (isInEditMode()) {
            return;
        }
        if (attributeSet == null) {
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, LayoutResources.rippleBackgroundAttrs);
        this.rippleColor = obtainStyledAttributes.getColor(LayoutResources.rippleBackgroundColor, getResources().getColor(ColorIds.rippleDefaultColor));
        this.strokeWidth = obtainStyledAttributes.getDimension(LayoutResources.rippleBackgroundStrokeWidth, getResources().getDimension(DrawableIds.rippleDefaultStrokeWidth));
        this.rippleRadius = obtainStyledAttributes.getDimension(LayoutResources.rippleBackgroundRadius, getResources().getDimension(DrawableIds.rippleDefaultRadius));
        this.duration = obtainStyledAttributes.getInt(LayoutResources.rippleBackgroundDuration, 3000);
        this.rippleCount = obtainStyledAttributes.getInt(LayoutResources.rippleBackgroundCount, 6);
        this.scale = obtainStyledAttributes.getFloat(LayoutResources.rippleBackgroundScale, 6.0f);
        this.style = obtainStyledAttributes.getInt(LayoutResources.rippleBackgroundType, 0);
        obtainStyledAttributes.recycle();
        // Staggers circle starts evenly across one duration. The defaults 3000 / 6 give 500 ms, so
        // circles start at 0, 500, … 2500 ms and the set ends at 5500 ms. A rippleCount of 0 makes
        // this integer division throw ArithmeticException.
        this.startDelay = this.duration / this.rippleCount;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // The filled style needs no stroke room, so strokeWidth is zeroed before it sizes the
        // views and is used in onDraw.
        if (this.style == 0) {
            this.strokeWidth = 0.0f;
            this.paint.setStyle(Paint.Style.FILL);
        } else {
            this.paint.setStyle(Paint.Style.STROKE);
        }
        this.paint.setColor(this.rippleColor);
        this.layoutParams = new RelativeLayout.LayoutParams((int) ((this.rippleRadius + this.strokeWidth) * 2.0f),
                (int) ((this.rippleRadius + this.strokeWidth) * 2.0f));
        // All circles share this one LayoutParams and stack
        // centred.
        this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Circles are added during construction, before the inflater adds any XML children of this
        // layout, so those children draw above them.
        for (int i = 0; i < this.rippleCount; i++) {
            RippleCircle rippleCircle = new RippleCircle(getContext());
            addView(rippleCircle, this.layoutParams);
            this.ripples.add(rippleCircle);
        }
        // Must run after the circles exist, because createAnimators reads ripples by index up to
        // rippleCount.
        createAnimators();
    }

    private void createAnimators() {
        this.animatorSet = new AnimatorSet();
        this.animators = new ArrayList<>();
        // Set on the AnimatorSet, so it is applied to every child animator.
        this.animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        for (int i = 0; i < this.rippleCount; i++) {
            RippleCircle rippleCircle = this.ripples.get(i);
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(rippleCircle, "ScaleX", new float[]{0.8f, this.scale});
            // A repeat count of 0 makes each circle animate once per start.
            ofFloat.setRepeatCount(0);
            ofFloat.setRepeatMode(1);
            // Circle i waits i × startDelay, which produces the staggered waves.
            ofFloat.setStartDelay((long) (this.startDelay * i));
            ofFloat.setDuration((long) this.duration);
            this.animators.add(ofFloat);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(rippleCircle, "ScaleY", new float[]{0.8f, this.scale});
            ofFloat2.setRepeatCount(0);
            ofFloat2.setRepeatMode(1);
            ofFloat2.setStartDelay((long) (this.startDelay * i));
            ofFloat2.setDuration((long) this.duration);
            this.animators.add(ofFloat2);
            // Fades from opaque to transparent while growing, so when the set ends the circles
            // remain visible but fully transparent.
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(rippleCircle, "Alpha", new float[]{1.0f, 0.0f});
            ofFloat3.setRepeatCount(0);
            ofFloat3.setRepeatMode(1);
            ofFloat3.setStartDelay((long) (this.startDelay * i));
            ofFloat3.setDuration((long) this.duration);
            this.animators.add(ofFloat3);
        }
        this.animatorSet.playTogether(this.animators);
        this.animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    public void startRipple() {
        // A call while the set is running is ignored, so rapid clicks do not restart the waves
        // partway through.
        if (!this.animatorSet.isRunning()) {
            Iterator<RippleCircle> it = this.ripples.iterator();
            while (it.hasNext()) {
                // Circles start INVISIBLE; they are shown here and this class never hides them
                // again.
                it.next().setVisibility(VISIBLE);
            }
            this.animatorSet.start();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        // The given listener is wrapped: each click first tries startRipple and then forwards to
        // it. A null listener still leaves the view clickable with the ripple.
        super.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RippleBackground.this.startRipple();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Only the shared Paint changes and no redraw is requested, so the new colour shows the next
     * time the circles draw.
     */
    public void setRippleBgColor(int color) {
        this.rippleColor = color;
        paint.setColor(color);
    }

    /**
     * Same setup as the two-argument constructor; outside edit mode a null attribute set throws
     * here too.
     */
    public RippleBackground(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(context, attributeSet);
    }
}
