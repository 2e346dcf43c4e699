/*
 * Hands a falling-body animation's physics settings to its target view. process returns early
 * unless the animation's type is the falling-body type. Otherwise it casts the view to FallingBody
 * and gives it a fresh parameter object that buildParameters fills from the animation's
 * accelerations, friction and restitution.
 */
package com.velreren.animation.layer.box2d;

import android.view.View;

import com.velreren.animation.box2d.FallingBody;
import com.velreren.animation.box2d.FallingBodyParameter;
import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.animation.IAnimationHandler;
import com.velreren.animation.layer.model.Animation;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.common.Vec2;

public class FallingBodyHandler implements IAnimationHandler {

    /**
     * Gravity comes straight from the animation's two accelerations. Density is fixed at 0.3. The
     * single ground edge runs from (0, 9) to (4, 9) in the physics world's coordinates, whatever
     * the view's size.
     */
    private FallingBodyParameter buildParameters(float horizontalAcceleration, float verticalAcceleration,
                                                 float friction, float restitution) {
        FallingBodyParameter parameter = new FallingBodyParameter();
        parameter.setRunning(true);
        parameter.setNeedSensor(true);
        parameter.setGravityX(horizontalAcceleration);
        parameter.setGravityY(verticalAcceleration);

        parameter.setFriction(friction);
        parameter.setRestitution(restitution);
        parameter.setDensity(0.3f);

        // a single fixed edge used as the ground
        List<EdgeShape> edgeShapes = new ArrayList<>();
        EdgeShape edgeShape = new EdgeShape();
        edgeShape.set(new Vec2(0, 9), new Vec2(4, 9));
        edgeShapes.add(edgeShape);
        parameter.setEdges(edgeShapes);

        return parameter;
    }

    @Override
    public void process(LayerPlayer player, Animation animation, View view) {
        // The constant is compared first, so a null type just returns. Past this check the view
        // must be a FallingBody, or the cast throws ClassCastException.
        if (!Animation.TYPE_FALLING_BODY.equals(animation.getType())) {
            return;
        }

        ((FallingBody) view).setParameter(buildParameters(
                animation.getHorizontalAcceleration(),
                animation.getVerticalAcceleration(),
                animation.getFriction(),
                animation.getRestitution()));

    }
}
