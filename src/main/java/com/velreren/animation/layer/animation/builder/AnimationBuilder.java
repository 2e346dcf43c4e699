/*
 * Base fluent builder that collects the settings every Animation shares. A subclass build() calls
 * buildBaseAnimation and then adds its type string and its own fields. The setters here return
 * AnimationBuilder, so a chain that calls them before a subclass setter no longer has the subclass
 * type; subclass setters have to come first.
 */
package com.velreren.animation.layer.animation.builder;

import android.view.View;

import com.velreren.animation.layer.internal.Utils;
import com.velreren.animation.layer.model.Action;
import com.velreren.animation.layer.model.Animation;

public abstract class AnimationBuilder {

    /**
     * Stays 0 when unset; on dismiss, AnimationManager uses the largest duration as the delay
     * before dismissing.
     */
    private int duration;


    /**
     * Defaults to "onShow", so a built animation runs from triggerAnimationsOnShow unless another
     * trigger is set.
     */
    private String trigger = "onShow";

    private String timingFunction;

    private int repeatCount;

    private String repeatMode = "restart";


    /**
     * Its id becomes the animation's target string, which the manager resolves back to a view.
     */
    protected View targetView;

    private int startDelay;

    private Action onAnimationStart;

    private Action onAnimationEnd;

    private String description;

    public AnimationBuilder(View targetView) {
        this.targetView = targetView;
    }

    public abstract Animation build() ;

    public AnimationBuilder description(String description) {
        this.description = description;
        return this;
    }

    public AnimationBuilder duration(int duration) {
        this.duration = duration;
        return this;
    }


    /**
     * Meant to be called from a subclass build(). It copies every base field and may give the view
     * a new id, so it changes the view. The id is written as a decimal string, e.g. id 42 becomes
     * "42".
     */
    protected Animation buildBaseAnimation() {
        Animation animation = new Animation();
        //give the target an id so it can be referenced by string
        if (targetView.getId()==-1) {
            targetView.setId(Utils.generateViewId());
        }
        animation.setTarget(String.valueOf(targetView.getId()));
        animation.setDuration(duration);
        animation.setTrigger(trigger);
        animation.setTimingFunction(timingFunction);
        animation.setRepeatCount(repeatCount);
        animation.setRepeatMode(repeatMode);
        animation.setStartDelay(startDelay);
        animation.setOnAnimationStart(onAnimationStart);
        animation.setOnAnimationEnd(onAnimationEnd);
        animation.setDescription(description);
        return animation;
    }


    public AnimationBuilder onAnimationEnd(Action action) {
        this.onAnimationEnd = action;
        return this;
    }

    public AnimationBuilder onAnimationStart(Action action) {
        this.onAnimationStart = action;
        return this;
    }

    public AnimationBuilder repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public AnimationBuilder repeatMode(String repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public AnimationBuilder startDelay(int startDelay) {
        this.startDelay = startDelay;
        return this;
    }



    public AnimationBuilder timingFunction(String timingFunction) {
        this.timingFunction = timingFunction;
        return this;
    }

    public AnimationBuilder trigger(String trigger) {
        this.trigger = trigger;
        return this;
    }

}
