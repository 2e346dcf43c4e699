/*
 * A temporary overlay that makes a view appear to burst into particles. explode shakes the target
 * for 150 ms, shrinks and fades it, snapshots it to a bitmap, and adds an ExplosionAnimator over
 * the target's padded rectangle in this field's coordinates. onDraw paints every animator in the
 * list. When an animator ends, it is removed from the list, the field detaches itself from its
 * parent, the listener is told, and the target gets its alpha and scale back. The field must be
 * attached in the window for the coordinate offset and the self-removal to work.
 */
package com.velreren.animation.explosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import view.explosion.ExplosionHelper;

public class ExplosionField extends View {
    /**
     * Animators in flight; each one removes itself when it ends.
     */
    private List<ExplosionAnimator> particles = new ArrayList<>();
    /**
     * The target rectangle grows by 32 dp on every side so particles have room to spread.
     */
    private int[] padding = new int[2];
    /**
     * A weak reference, so the field does not keep the exploded view alive; each explode replaces
     * it.
     */
    WeakReference<View> target;
    private Animator.AnimatorListener listener;


    public ExplosionField(Context context) {
        super(context);
        initPadding();
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPadding();
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPadding();
    }

    private void initPadding() {
        Arrays.fill(padding, ExplosionHelper.dpToPx(32));
    }

    public void addExplosionAnimator(Bitmap bmp, Rect rect, long startDelay, long duration) {
        ExplosionAnimator explosionAnimator = new ExplosionAnimator(this, bmp, rect);
        // Captured now, so a later explode cannot change which view this animator restores.
        final WeakReference<View> endTarget = target;
        explosionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                particles.remove(animation);

                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(ExplosionField.this);
                }

                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }

                // Undoes the shrink and fade applied in explode so the view can be shown again.
                if (endTarget != null) {
                    View targetV = endTarget.get();
                    if (targetV != null) {
                        targetV.setAlpha(1f);
                        targetV.setScaleX(1f);
                        targetV.setScaleY(1f);
                    }
                }
            }
        });

        // Delays of 100 ms here and in view.animate make the particles appear as the view begins
        // to shrink.
        explosionAnimator.setStartDelay(startDelay);
        explosionAnimator.setDuration(duration);

        particles.add(explosionAnimator);

        explosionAnimator.start();
    }

    public void explode(final View view) {
        target = new WeakReference<>(view);

        int[] location = new int[2];

        Rect frame = new Rect();
        // Moves the rectangle into this field's coordinates: global top-left (200, 500) with the
        // field at (0, 80) becomes (200, 420), and then it is padded outward.
        view.getGlobalVisibleRect(frame);
        // The particles are drawn in this field's own coordinates.
        getLocationInWindow(location);

        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        frame.offset(-location[0], -location[1]);
        frame.inset(-padding[0], -padding[1]);

        // Each frame moves the view by a random amount within ±2.5% of its width and height.
        ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(150);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((random.nextFloat() - 0.5f) * view.getWidth() * 0.05f);
                view.setTranslationY((random.nextFloat() - 0.5f) * view.getHeight() * 0.05f);
            }
        });
        va.start();
        view.animate().setDuration(150).setStartDelay(100).scaleX(0f).scaleY(0f).alpha(0f).start();

        // Taken at once, while the 100 ms delay has not yet started the shrink.
        Bitmap bmp = ExplosionHelper.viewToBitmap(view);

        addExplosionAnimator(bmp, frame, 100, ExplosionAnimator.defaultDuration);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ExplosionAnimator particle : particles) {
            particle.drawParticles(canvas);
        }
    }

    /**
     * Only onAnimationEnd is forwarded to this listener.
     */
    public void setAnimationListener(Animator.AnimatorListener listener) {
        this.listener = listener;
    }
}
