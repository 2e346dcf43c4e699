/*
 * Builds "ScaleBackground" animations: the base fields plus a new background image string and an
 * end-position element. That element is referred to by its view id string, which is read when
 * build runs.
 */
package com.velreren.animation.layer.animation.builder;

import android.view.View;

import com.velreren.animation.layer.model.Animation;

public class ScaleBackgroundBuilder extends AnimationBuilder {

    private String newBackgroundImage;

    private View endPositionElement;

    public ScaleBackgroundBuilder(View targetView) {
        super(targetView);
    }

    @Override
    public  Animation build() {
        Animation animation = buildBaseAnimation();
        animation.setType("ScaleBackground");
        animation.setNewBackgroundImage(newBackgroundImage);
        // endPositionElement must be set before build. Unlike the target, it is not given an id,
        // so a view without an id gives "-1".
        animation.setEndPositionElement(String.valueOf(endPositionElement.getId()));
        return animation;
    }

    public ScaleBackgroundBuilder endPositionElement(View endPositionElement) {
        this.endPositionElement = endPositionElement;
        return this;
    }

    public ScaleBackgroundBuilder newBackgroundImage(String newBackgroundImage) {
        this.newBackgroundImage = newBackgroundImage;
        return this;
    }
}
