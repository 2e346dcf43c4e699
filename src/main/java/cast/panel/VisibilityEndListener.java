/*
 * Applies the target visibility stored in a VisibilityRunnable once its fade-out animation ends,
 * so the view is hidden only after it fades.
 */
package cast.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class VisibilityEndListener extends AnimatorListenerAdapter {
    final VisibilityRunnable runnable;

    VisibilityEndListener(VisibilityRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runnable.targetView.setVisibility(runnable.visibility);
    }
}
