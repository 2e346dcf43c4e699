package org.velreren.android.video.ui.account.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import ui.view.ViewTreeApplier;

/**
 * Applies the passport's view config to the views of a page (ViewTreeApplier: each view that
 * takes it, children first).
 */
public class PViewConfig {

    public static void apply(Activity activity) {
        if (activity != null) {
            ViewTreeApplier.applyToActivity(activity);
        }
    }

    public static void apply(View view) {
        if (view != null) {
            ViewTreeApplier.applyToView(view);
        }
    }

    /** Fades the logo in. */
    public static void startLogoAlphaIn(ImageView logo) {
        if (logo == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(logo, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.start();
    }
}
