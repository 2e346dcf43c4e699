package com.velreren.animation.particle_system;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** A view that shows one particle system, drawing it each frame while it runs. */
public class ParticleSystemView extends View {

    private final ParticleSystem particleSystem = new ParticleSystem(this);

    public ParticleSystemView(Context context) {
        super(context);
    }

    public ParticleSystemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticleSystem getParticleSystem() {
        return particleSystem;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        particleSystem.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        particleSystem.stop();
    }
}
