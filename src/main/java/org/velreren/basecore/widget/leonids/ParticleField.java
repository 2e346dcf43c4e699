/*
 * Custom view that draws a shared list of particles on each draw pass; setParticles must supply
 * the list before the view is first drawn.
 */
package org.velreren.basecore.widget.leonids;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 *  粒子场
 */
class ParticleField extends View {

	private ArrayList<Particle> particles;

	public ParticleField(Context context) {
		super(context);
	}

	public ParticleField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParticleField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParticles(ArrayList<Particle> particles) {
		this.particles = particles;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Iteration holds the list's monitor, so other code that changes the list has to lock the
		// same list object to avoid racing the draw.
		synchronized (particles) {
			for (int i=0; i< particles.size(); i++) {
				Particle p = particles.get(i);
				p.draw(canvas);
			}
		}
	}
}
