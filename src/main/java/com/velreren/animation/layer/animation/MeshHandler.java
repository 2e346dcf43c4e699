/*
 * Plays a "Mesh" animation by handing a MeshBuilder anchored on the target view to
 * VortextView.showMesh. The listener hides the target once the mesh starts and runs the model's
 * start and end actions through the player's action executor. Nothing happens unless the type is
 * "Mesh" and the view's context is an Activity.
 */
package com.velreren.animation.layer.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Animation;
import com.velreren.animation.mesh.MeshBuilder;
import com.velreren.animation.widget.VortextView;

public class MeshHandler implements IAnimationHandler {
    @Override
    public void process(final LayerPlayer player, final Animation animation, final View animationTarget) {
        // Keeps the handler inert if it is registered under a different type name.
        if (!animation.getType().equals("Mesh")) {
            return;
        }
        // showMesh needs an Activity; for any other context no mesh is shown and no actions run.
        if (animationTarget.getContext() instanceof Activity) {
            MeshBuilder meshBuilder = MeshBuilder.create()
                    .setMeshType(1)
                    .setDuration(animation.getDuration())
                    .setAnchorView(animationTarget);
             VortextView.showMesh((Activity) animationTarget.getContext(), meshBuilder, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation1) {
                    // Hidden as the mesh starts, so the mesh takes the view's place; nothing here
                    // makes the view visible again.
                    animationTarget.setVisibility(View.GONE);
                    if (animation.getOnAnimationStart()!=null)
                        player.getActionExecutor().execute(animation.getOnAnimationStart());
                }

                @Override
                public void onAnimationEnd(Animator animation1) {

                    // Null start or end actions are skipped rather than passed to the executor.
                    if (animation.getOnAnimationEnd()!=null)
                        player.getActionExecutor().execute(animation.getOnAnimationEnd());
                }
            });

        }
    }
}
