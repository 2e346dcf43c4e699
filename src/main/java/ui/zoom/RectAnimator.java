/*
 * Animates a Rect between two values and writes each frame into a target through a RectProperty.
 * ofRect sets start and end, the 0 to 1 float values drive the animator, and each update
 * interpolates into one reused Rect before calling the property's set.
 */
package ui.zoom;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import java.lang.ref.WeakReference;

/**
 * RECT 动画
 */

public class RectAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
    private Rect start;
    private Rect end;
    private final RectProperty property;
    /**
     * Weak reference: once the target is collected, the next frame cancels the animation instead
     * of writing to it.
     */
    private final WeakReference target;
    
    /**
     * Reused on every frame, so a receiver that keeps this reference sees later values.
     */
    private final Rect current = new Rect();
    
    protected RectAnimator(Object target,RectProperty property){
        super();
        this.target = new WeakReference(target);
        this.property = property;
        this.setFloatValues(0.0f,1.0f);
        this.addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object tg = target.get();
        if(tg == null) {
            cancel();
            return;
        }
        float fraction = animation.getAnimatedFraction();
        interpolate(current,fraction);
        property.set(tg,current);
    }

    private void interpolate(Rect current, float fraction) {
        // Example: fraction 0.25 with left going from 0 to 100 gives 25; the int cast truncates
        // toward zero.
        current.left = (int) lerp(fraction,start.left,end.left);
        current.top = (int) lerp(fraction,start.top,end.top);
        current.right = (int) lerp(fraction,start.right,end.right);
        current.bottom = (int) lerp(fraction,start.bottom,end.bottom);
    }

    protected static float lerp(float ratio,float s,float e){
        return  s + (e - s) * ratio;
    }

    public static <T> RectAnimator ofRect(T target, RectProperty<T> property,Rect start, Rect end) {
        if(target == null || property == null) return null;
        RectAnimator animator = new RectAnimator(target,property);
        animator.start = start;
        animator.end = end;
        return animator;
    }


}
