/*
 * When its animation ends, slides the controller's control panel up and hands the stored listener
 * to that slide.
 */
package org.teldetix.video.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ControlPanelSlideListener extends AnimatorListenerAdapter {
    AbstractDlanController controller;
    AnimatorListenerAdapter listener;

    @Override
    public void onAnimationEnd(Animator animation) {
        this.controller.slideControlPanelUp(this.listener);
    }
}
