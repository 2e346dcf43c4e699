/*
 * Finishes the collapse animation that FloatIconUI starts: it clears the view's hiding flag and
 * makes sure the title is gone, even if the update listener already hid it.
 */
package org.velreren.basecore.widget.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TitleHideListener extends AnimatorListenerAdapter {

    final DlanFloatCastIcon.FloatIconUI ui;

    TitleHideListener(DlanFloatCastIcon.FloatIconUI ui) {
        this.ui = ui;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ui.isHiding = false;
        if (ui.titleView.getVisibility() != View.GONE) {
            ui.titleView.setVisibility(View.GONE);
        }
        super.onAnimationEnd(animation);
    }
}
