package com.velreren.animation.box2d;

import java.util.List;

import org.jbox2d.collision.shapes.EdgeShape;

/**
 * FallingBody参数，用于自定义FallingBody
 */
public class FallingBodyParameter {
    //刚体重力加速度 x、y轴
    float gravityX;
    /**
     * Acceleration in m/s², with positive y pointing down the screen.
     */
    float gravityY;

    /**
     * 刚体密度
     */
    float density;

    /**
     * 刚体和墙面摩擦系数，0-1 之间，值越大磨擦阻力越大
     */
    float friction;
    /**
     * 刚体和墙面的型变，值越大弹性越大
     */
    float restitution;

    /**
     * Whether the bodies should follow the phone's tilt (gravity from the sensor). FallingBody keeps
     * the fixed gravity above for now; nothing reads this yet.
     */
    boolean needSensor;

    public void setNeedSensor(boolean needSensor) {
        this.needSensor = needSensor;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * FallingBody appends its four walls to this same list whenever it builds the world.
     */
    public void setEdges(List<EdgeShape> edges) {
        this.edges = edges;
    }

    public void setRestitution(float restitution) {
        this.restitution = restitution;
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    public void setAllowSleep(boolean allowSleep) {
        this.allowSleep = allowSleep;
    }

    public void setGravityY(float gravityY) {
        this.gravityY = gravityY;
    }

    public void setGravityX(float gravityX) {
        this.gravityX = gravityX;
    }

    /**
     * 四壁
     */
    List<EdgeShape> edges;

    boolean allowSleep;
    /**
     * FallingBody.onDraw reads this each frame. False stops further redraws.
     */
    boolean running;
}
