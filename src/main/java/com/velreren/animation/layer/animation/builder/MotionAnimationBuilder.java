/*
 * Builds "Motion" animations: the base fields plus a motion path string, viewport width and
 * height, and a LayoutElement box position. The path and box are stored as given, and the viewport
 * sizes are 0 unless set. The setters return MotionAnimationBuilder and so must come before the
 * inherited base setters in one chain.
 */
package com.velreren.animation.layer.animation.builder;

import android.view.View;

import com.velreren.animation.layer.model.Animation;
import com.velreren.animation.layer.model.LayoutElement;

public class MotionAnimationBuilder extends AnimationBuilder {

    /**
     * Kept as a raw string; it is neither parsed nor checked here.
     */
    private String motionPath;

    private int viewportWidth;

    private int viewportHeight;

    /**
     * Usually from LayoutElementBuilder.build(); stored by reference, and null is passed through.
     */
    private LayoutElement boxPosition;


    public MotionAnimationBuilder(View targetView) {
        super(targetView);
    }

    @Override
    public Animation build() {
        Animation animation = buildBaseAnimation();
        animation.setType("Motion");
        animation.setMotionPath(motionPath);
        animation.setViewportWidth(viewportWidth);
        animation.setViewportHeight(viewportHeight);
        animation.setBoxPosition(boxPosition);
        return animation;
    }

    public MotionAnimationBuilder boxPosition(LayoutElement boxPosition) {
        this.boxPosition = boxPosition;
        return this;
    }


    public MotionAnimationBuilder motionPath(String motionPath) {
        this.motionPath = motionPath;
        return this;
    }

    public MotionAnimationBuilder viewportHeight(int viewportHeight) {
        this.viewportHeight = viewportHeight;
        return this;
    }

    public MotionAnimationBuilder viewportWidth(int viewportWidth) {
        this.viewportWidth = viewportWidth;
        return this;
    }
}
