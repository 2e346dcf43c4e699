/*
 * Slides a full-size panel up from the bottom of its root when it is added, and down when it is
 * removed. Each slide takes 200 ms, and every call reuses the same two translate animations.
 */
package com.iqiyi.qyplayercardview.portraitv3.panelanimation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 面板从底部进出的动画
 */
public class BIBOFloatPanelAnimation implements IFloatPanelAnimation {

    /**
     * Duration in milliseconds, used for both directions.
     */
    private static final int SHOW_WITH_ANIM_DURATION = 200;

    private TranslateAnimation bottomInAnim;
    private TranslateAnimation bottomOutAnim;

    public BIBOFloatPanelAnimation() {
        // Y moves from one view height below the panel's place up to its resting position; X does
        // not change.
        bottomInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        bottomInAnim.setDuration(SHOW_WITH_ANIM_DURATION);
        bottomOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        bottomOutAnim.setDuration(SHOW_WITH_ANIM_DURATION);
    }

    @Override
    public void addContentViewWithAnimation(ViewGroup root, View content) {
        if (root == null || content == null) {
            return;
        }
        // A view already attached to a parent is ignored, since addView throws for a child that
        // already has a parent.
        if (content.getParent() != null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        content.startAnimation(bottomInAnim);
        root.addView(content, layoutParams);
    }

    @Override
    public void removeContentViewWithAnimation(ViewGroup root, View content) {
        if (root == null || content == null) {
            return;
        }
        // The view is removed from root right after its exit animation starts.
        content.startAnimation(bottomOutAnim);
        root.removeView(content);
    }
}
