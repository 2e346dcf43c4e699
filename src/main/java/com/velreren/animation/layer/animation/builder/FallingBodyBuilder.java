/*
 * Builds "FallingBody" animations: the base fields plus vertical and horizontal acceleration,
 * friction and restitution. Each of the four floats is 0 unless its setter is called. The setters
 * return FallingBodyBuilder, so in one chain they must come before the inherited setters, which
 * return the base type.
 */
package com.velreren.animation.layer.animation.builder;

import android.view.View;

import com.velreren.animation.layer.model.Animation;

public class FallingBodyBuilder extends AnimationBuilder {



    private float verticalAcceleration;

    private float horizontalAcceleration;

    private float friction;

    private float restitution;

    public FallingBodyBuilder(View targetView) {
        super(targetView);
    }

    @Override
    public Animation build() {
        Animation animation = buildBaseAnimation();
        // AnimationManager chooses the handler by this string, so it must match the name a handler
        // was registered under.
        animation.setType("FallingBody");
        animation.setVerticalAcceleration(verticalAcceleration);
        animation.setHorizontalAcceleration(horizontalAcceleration);
        animation.setFriction(friction);
        animation.setRestitution(restitution);

        return animation;
    }

    /**
     * Stored as given, with no range check; any float, including a negative one, goes into the
     * animation.
     */
    public FallingBodyBuilder friction(float friction) {
        this.friction = friction;
        return this;
    }

    public FallingBodyBuilder horizontalAcceleration(float horizontalAcceleration) {
        this.horizontalAcceleration = horizontalAcceleration;
        return this;
    }

    public FallingBodyBuilder restitution(float restitution) {
        this.restitution = restitution;
        return this;
    }

    public FallingBodyBuilder verticalAcceleration(float verticalAcceleration) {
        this.verticalAcceleration = verticalAcceleration;
        return this;
    }
}
