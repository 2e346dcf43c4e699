/*
 * Applies physics settings to a view when an animation item of type "FallingBody" fires. The
 * trigger method ignores every other item type, casts the view, and hands it a parameter object.
 * That object is built from the item's gravity, friction and restitution, plus fixed values:
 * started immediately, sleep allowed, one ground edge, and density 0.3.
 */
package app.animation;

import android.view.View;

import animation.trigger.AnimationTrigger;

import com.velreren.animation.box2d.FallingBody;
import com.velreren.animation.box2d.FallingBodyParameter;
import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Animation;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.common.Vec2;

public class FallingBodyEffect implements AnimationTrigger {

    @Override
    public void trigger(LayerPlayer player, Animation item, View view) {
        if (!"FallingBody".equals(item.getType())) {
            return;
        }

        // The cast assumes any "FallingBody" item is bound to a FallingBody view; a different view
        // type throws ClassCastException here.
        FallingBody body = (FallingBody) view;
        FallingBodyParameter param = createFallingBody(item.getGravityX(), item.getGravityY(), item.getFriction(), item.getRestitution());
        body.setParameter(param);
    }

    private FallingBodyParameter createFallingBody(float gx, float gy, float friction, float restitution) {
        FallingBodyParameter param = new FallingBodyParameter();

        //需要立即刷新，来立即开始
        param.setRunning(true);

        //是否允许睡眠
        param.setAllowSleep(true);

        //下落重力
        param.setGravityX(gx);
        param.setGravityY(gy);

        //设置边界，只有一个单条边
        {
            List<EdgeShape> edges = new ArrayList<>();
            EdgeShape e = new EdgeShape();
            // One horizontal segment at y = 9 running from x = 0 to x = 4, given in the physics
            // world's coordinates rather than pixels.
            e.set(new Vec2(0f, 9f), new Vec2(4f, 9f));
            edges.add(e);
            param.setEdges(edges);
        }

        //摩擦力
        param.setFriction(friction);

        //弹性
        param.setRestitution(restitution);

        //密度
        param.setDensity(0.3f);
        return param;
    }
}
