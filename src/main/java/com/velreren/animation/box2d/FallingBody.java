/*
 * A FrameLayout that turns each child into a circular dynamic body in a JBox2D world and moves the
 * child to match its body. onSizeChanged fixes the scale, with the world 8 m wide. onLayout
 * rebuilds the world, its four walls and one body per child, and stores each body in the child's
 * tag. onDraw advances the world, copies each body's position and angle back to its view, and
 * keeps invalidating while parameter.running is true. onDraw uses world and parameter, which are
 * only assigned in initWorld, so a layout pass must come first.
 */
package com.velreren.animation.box2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

/**
 * Box2d刚体下落动画
 */
public class FallingBody extends FrameLayout {
    /**
     * Replaced on every layout pass, so bodies from the previous world go with it.
     */
    private World world;

    /**
     * Stays null until setParameter or the first initWorld, which then fills in defaults.
     */
    private FallingBodyParameter parameter;

    /**
     * 物理世界宽度（米），决定1米有多少像素
     */
    private float worldWidth = 8f;
    /**
     * Both are set in onSizeChanged: a 1080×1920 px view gives 135 px per meter and a height of
     * about 14.2 m.
     */
    private float worldHeight;
    private float pixelsPerMeter;

    /**
     * Walls that initWorld last added to parameter.edges, removed again before the next pass.
     */
    private List<EdgeShape> walls;

    public FallingBody(Context context) {
        this(context, null);
    }

    public FallingBody(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FallingBody(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * 创建一条边
     */
    private EdgeShape createEdge(Vec2 start, Vec2 end) {
        EdgeShape edgeShape = new EdgeShape();
        edgeShape.set(start, end);
        return edgeShape;
    }

    /**
     * 使用边对象创建刚体
     *
     * @param edgeShapes Edge对象arrayList
     */
    private void createBoundaries(List<EdgeShape> edgeShapes) {

        BodyDef bodyDef = new BodyDef();
        Body body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();

        for (EdgeShape e : edgeShapes) {
            fixtureDef.shape = e;
            body.createFixture(fixtureDef);
        }
    }

    /**
     * 创建刚体
     */
    private Body createBody(View view, int index, float friction, float restitution, float density) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        PointF pointF = getViewCenter(view);
        bodyDef.position.set(pointF.x, pointF.y);
        Body body;

        CircleShape circle = new CircleShape();
        circle.setRadius(getViewRadius(view));

        FixtureDef fd = new FixtureDef();
        fd.shape = circle;

        fd.friction = friction;
        fd.restitution = restitution;
        fd.density = density;

        body = world.createBody(bodyDef);
        body.createFixture(fd);

        body.applyForceToCenter(new Vec2(1 + index, 2 + index));

        return body;
    }

    /**
     * 初始化物理世界，创建所有刚体
     */
    private void initWorld() {
        if (parameter == null) {
            parameter = createDefaultParameter();
        }

        // Drops the walls added on the previous pass so that repeated layouts do not stack extra
        // copies, and keeps the caller's own edges.
        if (parameter.edges != null && walls != null) {
            parameter.edges.removeAll(walls);
        }
        // Remembers where the new walls will begin, so the sublist holds exactly the four that
        // addWalls appends. With two caller edges, walls covers entries 2 to 5.
        int wallStart = parameter.edges == null ? 0 : parameter.edges.size();
        addWalls(parameter);
        walls = new ArrayList<>(parameter.edges.subList(wallStart, parameter.edges.size()));
        // With the defaults (0, 9.8), gravity points toward increasing y, which is downward on
        // screen.
        world = new World(new Vec2(parameter.gravityX, parameter.gravityY));

        createBoundaries(parameter.edges);


        // Any tag the child already had is overwritten by its body.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Body body = createBody(view, i, parameter.friction, parameter.restitution, parameter.density);
            view.setTag(body);
        }
    }

    /**
     * For example, x = 100 and width = 200 at 135 px/m give a centre x of (100 + 100) / 135 ≈ 1.48
     * m.
     */
    private PointF getViewCenter(View view) {
        return new PointF(
                (view.getX() + view.getWidth() / 2) / pixelsPerMeter,
                (view.getY() + view.getHeight() / 2) / pixelsPerMeter);
    }

    private float getViewRadius(View view) {
        return view.getWidth() / pixelsPerMeter / 2f;
    }

    private float toDegrees(float rads) {
        return (float) (rads * 180f / Math.PI);
    }

    private void initView() {
        // 使 FallingBody 能调用到 onDraw
        setWillNotDraw(false);
    }

    /**
     * 添加四壁
     */
    public void addWalls(FallingBodyParameter parameter) {
        if (parameter.edges == null) {
            parameter.edges = new ArrayList<>();
        }
        parameter.edges.add(createEdge(new Vec2(0, 0), new Vec2(worldWidth, 0)));

        parameter.edges.add(createEdge(new Vec2(0, 0), new Vec2(0, worldHeight)));

        parameter.edges.add(createEdge(new Vec2(worldWidth, 0), new Vec2(worldWidth, worldHeight)));

        parameter.edges.add(createEdge(new Vec2(0, worldHeight), new Vec2(worldWidth, worldHeight)));
    }

    public FallingBodyParameter createDefaultParameter() {
        FallingBodyParameter parameter = new FallingBodyParameter();
        parameter.running = true;
        parameter.allowSleep = true;
        parameter.gravityX = 0;
        parameter.gravityY = 9.8f;
        parameter.friction = 0.03f;
        parameter.restitution = 0.5f;
        parameter.density = 0.3f;

        return parameter;
    }

    public FallingBodyParameter getParameter() {
        return parameter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Advances a fixed 1/60 s per frame regardless of real elapsed time, with 8 velocity and 8
        // position iterations.
        world.step(1f / 60f, 8, 8);

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            // Children without a Body tag stay where they are.
            if (view.getTag() != null && view.getTag() instanceof Body) {
                Body body = (Body) view.getTag();

                // Converts the body's centre back to pixels and shifts it by half the view's size
                // to get the top-left corner.
                view.setX(body.getPosition().x * pixelsPerMeter - view.getWidth() / 2);
                view.setY(body.getPosition().y * pixelsPerMeter - view.getHeight() / 2);

                view.setRotation(toDegrees(body.getAngle()));
            }
        }

        // Redrawing continues only while running is true; clearing it stops the loop after this
        // frame.
        if (parameter.running) {
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass builds a new world from the children's current positions and replaces
        // the four walls in parameter.edges.
        initWorld();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // pixelsPerMeter must be set before initWorld runs, or every meter conversion divides by
        // zero.
        pixelsPerMeter = w / worldWidth;
        worldHeight = h / pixelsPerMeter;

    }

    /**
     * A null argument is ignored. The physics values are read the next time initWorld runs, while
     * running is read on every frame.
     */
    public void setParameter(FallingBodyParameter parameter) {
        if (parameter != null) {
            this.parameter = parameter;
        }
    }

}
