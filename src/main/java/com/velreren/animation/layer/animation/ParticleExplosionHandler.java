/*
 * Plays a "ParticleExplosion" animation by passing the target view to ExplosionHelper.explode with
 * a listener. The listener forwards the start and end callbacks to the player's action executor
 * and hides the target when the explosion ends. Cancel and repeat are ignored.
 */
package com.velreren.animation.layer.animation;

import android.animation.Animator;
import android.view.View;

import view.explosion.ExplosionHelper;
import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Action;
import com.velreren.animation.layer.model.Animation;

public class ParticleExplosionHandler implements IAnimationHandler {
    @Override
    public void process(final LayerPlayer player,final Animation animation,final View animationTarget) {
        if (!"ParticleExplosion".equals(animation.getType())) {
            return;
        }

        ExplosionHelper.explode(animationTarget,new Animator.AnimatorListener(){

            @Override
            public void onAnimationStart(Animator animator) {
                Action action = animation.getOnAnimationStart();
                player.getActionExecutor().execute(action);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The target is hidden only at the end, not at the start as MeshHandler does.
                animationTarget.setVisibility(View.GONE);

                Action action = animation.getOnAnimationEnd();
                player.getActionExecutor().execute(action);

            }

            // A cancelled explosion runs no end action, and this handler does not hide the view.
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
