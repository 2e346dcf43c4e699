/*
 * Holds one animation entry read from JSON through Gson, whose @SerializedName keys bind each
 * field, including hyphenated keys such as timing-function and motion-path that no Java name could
 * match. Most members are plain accessors. getInterpolator, getRepeatMode and getParsedPathData
 * turn stored strings into an Interpolator, a ValueAnimator repeat constant and parsed PathData on
 * every call, with no caching. A second set of getters returns the same fields under other names,
 * so both sets always agree. equals and hashCode cover every field.
 */
package com.velreren.animation.layer.model;

import android.animation.ValueAnimator;
import androidx.core.view.animation.PathInterpolatorCompat;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.gson.annotations.SerializedName;
import com.velreren.animation.layer.internal.L;
import com.velreren.animation.layer.motion.PathData;

import java.io.Serializable;

public class Animation implements Serializable {

    /**
     * Type names are matched against the type field by exact, case-sensitive equals.
     * FallingBodyHandler, for one, does nothing for an animation whose type isn't
     * TYPE_FALLING_BODY.
     */
    public static final String TYPE_KEYFRAMES = "KeyFrames";
    public static final String TYPE_MESH = "Mesh";
    public static final String TYPE_MOTION = "Motion";
    public static final String TYPE_SCALE_BACKGROUND = "ScaleBackground";
    public static final String TYPE_PARTICLE_EXPLOSION = "ParticleExplosion";
    public static final String TYPE_QY_ANIMATION = "QYAnimation";
    public static final String TYPE_FALLING_BODY = "FallingBody";

    /**
     * These are the timing-function values getInterpolator recognizes. CUBIC_BEZIER is matched as
     * a prefix followed by four numbers in parentheses, and each of the others only as the whole
     * string.
     */
    public static final String LINEAR = "linear";
    public static final String EASE = "ease";
    public static final String EASE_IN = "ease-in";
    public static final String EASE_OUT = "ease-out";
    public static final String EASE_IN_OUT = "ease-in-out";
    public static final String CUBIC_BEZIER = "cubic-bezier";

    /**
     * REPEAT_MODE_REVERSE is the only repeatMode string that changes behaviour; getRepeatMode
     * treats every other value as restart.
     */
    public static final String REPEAT_MODE_RESTART = "restart";
    public static final String REPEAT_MODE_REVERSE = "reverse";

    public static final String ON_SHOW = "onShow";
    public static final String ON_DISMISS = "onDismiss";
    public static final String ON_EVENT = "onEvent";

    /**
     * Starts as the key-frame type, so an instance built with the no-arg constructor and never
     * given a type behaves as a key-frame animation.
     */
    @SerializedName("type")
    private String type = TYPE_KEYFRAMES;
    /**
     * duration and startDelay are plain ints with no unit conversion or range check here, and both
     * are 0 when unset.
     */
    @SerializedName("duration")
    private int duration;
    @SerializedName("target")
    private String target;
    @SerializedName("trigger")
    private String trigger;
    @SerializedName("timing-function")
    private String timingFunction;
    @SerializedName("repeatCount")
    private int repeatCount;
    @SerializedName("repeatMode")
    private String repeatMode = REPEAT_MODE_RESTART;
    @SerializedName("startDelay")
    private int startDelay;
    @SerializedName("onAnimationStart")
    private Action onAnimationStart;
    @SerializedName("onAnimationEnd")
    private Action onAnimationEnd;
    @SerializedName("description")
    private String description;
    @SerializedName("from")
    private KeyFrame from;
    @SerializedName("to")
    private KeyFrame to;
    @SerializedName("motion-path")
    private String motionPath;
    @SerializedName("viewportWidth")
    private int viewportWidth;
    @SerializedName("viewportHeight")
    private int viewportHeight;
    /**
     * boxPosition takes part in equals and hashCode, so LayoutElement's own equals decides whether
     * two boxes match.
     */
    @SerializedName("boxPosition")
    private LayoutElement boxPosition;

    @SerializedName("url")
    private String url;

    @SerializedName("loop")
    private boolean loop;

    /**
     * FallingBodyHandler reads these four physics settings. Each stays 0 when unset, which gives
     * no gravity on that axis, no friction and no bounce.
     */
    @SerializedName("verticalAcceleration")
    private float verticalAcceleration;
    @SerializedName("horizontalAcceleration")
    private float horizontalAcceleration;
    @SerializedName("friction")
    private float friction;
    @SerializedName("restitution")
    private float restitution;

    @SerializedName("newBackgroundImage")
    private String newBackgroundImage;

    @SerializedName("endPositionElement")
    private String endPositionElement = "-1";

    /** The particle system's emitter mode: 1 places large still particles, any other value rises. */
    @SerializedName("mode")
    private int mode;

    public LayoutElement getBoxPosition() {
        return boxPosition;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public String getEndPositionElement() {
        return endPositionElement;
    }

    public float getFriction() {
        return friction;
    }

    public KeyFrame getFrom() {
        return from;
    }

    public float getHorizontalAcceleration() {
        return horizontalAcceleration;
    }

    /**
     * Maps timingFunction to a new Interpolator on each call by testing the fixed names in order,
     * then the cubic-bezier prefix. A null, unknown or malformed value falls through to
     * AccelerateDecelerateInterpolator, the same curve as "ease".
     */
    public Interpolator getInterpolator() {
        // getTimingFunction is re-read for every test. Putting the constant first keeps a null
        // value from throwing, and the prefix check guards null explicitly.
        if (LINEAR.equals(getTimingFunction())) {
            return new LinearInterpolator();
        }

        if (EASE.equals(getTimingFunction())) {
            return new AccelerateDecelerateInterpolator();
        }

        if (EASE_IN.equals(getTimingFunction())) {
            // The named eases use fixed cubic Bézier control points (x1, y1, x2, y2).
            // PathInterpolatorCompat pins the curve's ends at (0, 0) and (1, 1).
            return PathInterpolatorCompat.create(0.55f, 0.055f, 0.675f, 0.19f);
        }

        if (EASE_OUT.equals(getTimingFunction())) {
            return PathInterpolatorCompat.create(0.215f, 0.61f, 0.355f, 1);
        }

        if (EASE_IN_OUT.equals(getTimingFunction())) {
            return PathInterpolatorCompat.create(0.645f, 0.045f, 0.355f, 1);
        }

        if (getTimingFunction() != null && getTimingFunction().startsWith(CUBIC_BEZIER)) {
            // Example: "cubic-bezier(0.25, 0.1, 0.25, 1)" loses its first 13 characters and its
            // last one, giving "0.25, 0.1, 0.25, 1". Splitting on commas leaves parts such as "
            // 0.1", which still parse because Float.parseFloat ignores surrounding whitespace.
            try {
                // strip the leading "cubic-bezier(" and the trailing ")"
                String parameters = getTimingFunction().substring(13, getTimingFunction().length() - 1).trim();
                String[] p = parameters.split(",");
                // With fewer than four parts nothing is returned here, and the method falls to the
                // default below; parts after the fourth are ignored.
                if (p != null && p.length > 3) {
                    float x1 = Float.parseFloat(p[0]);
                    float y1 = Float.parseFloat(p[1]);
                    float x2 = Float.parseFloat(p[2]);
                    float y2 = Float.parseFloat(p[3]);

                    return PathInterpolatorCompat.create(x1, y1, x2, y2);
                }

            } catch (Exception e) {
                // Any failure lands here and the default is used. A bare "cubic-bezier" makes
                // substring's end index 11 fall below its start of 13 and throw, and a non-numeric
                // part throws NumberFormatException.
                L.e("parsing timing-function: " + getTimingFunction() + " meets error", e);
            }
        }
        return new AccelerateDecelerateInterpolator();
    }

    public String getMotionPath() {
        return motionPath;
    }

    public String getNewBackgroundImage() {
        return newBackgroundImage;
    }

    public Action getOnAnimationEnd() {
        return onAnimationEnd;
    }

    public Action getOnAnimationStart() {
        return onAnimationStart;
    }

    /**
     * Parses motionPath afresh on each call; a null path returns an empty PathData without running
     * the parser.
     */
    public PathData getParsedPathData() {
        if (getMotionPath() == null) {
            return new PathData();
        }
        PathData.Parser parser = new PathData.Parser(getMotionPath());
        return parser.parse();
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * The match is case-sensitive: only the exact string "reverse" yields REVERSE, while null,
     * "restart" or any other text yields RESTART.
     */
    public int getRepeatMode() {
        if (REPEAT_MODE_REVERSE.equals(repeatMode)) {
            return ValueAnimator.REVERSE;
        }
        return ValueAnimator.RESTART;
    }

    public float getRestitution() {
        return restitution;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public String getTarget() {
        return target;
    }

    public String getTimingFunction() {
        return timingFunction;
    }

    public KeyFrame getTo() {
        return to;
    }

    public String getTrigger() {
        return trigger;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public float getVerticalAcceleration() {
        return verticalAcceleration;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setBoxPosition(LayoutElement boxPosition) {
        this.boxPosition = boxPosition;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndPositionElement(String endPositionElement) {
        this.endPositionElement = endPositionElement;
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    public void setFrom(KeyFrame from) {
        this.from = from;
    }

    public void setHorizontalAcceleration(float horizontalAcceleration) {
        this.horizontalAcceleration = horizontalAcceleration;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMotionPath(String motionPath) {
        this.motionPath = motionPath;
    }

    public void setNewBackgroundImage(String newBackgroundImage) {
        this.newBackgroundImage = newBackgroundImage;
    }

    public void setOnAnimationEnd(Action onAnimationEnd) {
        this.onAnimationEnd = onAnimationEnd;
    }

    public void setOnAnimationStart(Action onAnimationStart) {
        this.onAnimationStart = onAnimationStart;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRepeatMode(String repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setRestitution(float restitution) {
        this.restitution = restitution;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTimingFunction(String timingFunction) {
        this.timingFunction = timingFunction;
    }

    public void setTo(KeyFrame to) {
        this.to = to;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    /**
     * Replacing the type changes which handler acts on the entry, and it also changes
     * getAnimationId, which returns this same field.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerticalAcceleration(float verticalAcceleration) {
        this.verticalAcceleration = verticalAcceleration;
    }

    public void setViewportHeight(int viewportHeight) {
        this.viewportHeight = viewportHeight;
    }

    public void setViewportWidth(int viewportWidth) {
        this.viewportWidth = viewportWidth;
    }

    public int getMode() {
        return mode;
    }

    // The names the player's trigger engine (animation.trigger) reads the same fields by.

    /** The target view's id, as the trigger engine names it. */
    public String getTargetId() {
        return target;
    }

    /** The target view's id, as the triggers name it. */
    public String getViewId() {
        return target;
    }

    /** The type, which the trigger engine looks its triggers up by. */
    public String getAnimationId() {
        return type;
    }

    /** The second target of a ScaleBackground animation: the view whose bounds the background zooms into. */
    public String getBackgroundTargetId() {
        return endPositionElement;
    }

    /** An onEvent animation's event, matched against its target as AnimationManager does. */
    public String getEventName() {
        // Returns the same target string as getTargetId and getViewId, so the event name and the
        // target view id can't differ.
        return target;
    }

    /** The action run when the animation starts. */
    public Action getStartAction() {
        return onAnimationStart;
    }

    /** The action run when the animation ends. */
    public Action getEndAction() {
        return onAnimationEnd;
    }

    /** The action the player binds its show callback to: the start action. */
    public Action getShowAction() {
        // Same object as getStartAction, just as getDismissAction returns the same object as
        // getEndAction.
        return onAnimationStart;
    }

    /** The action the player binds its dismiss callback to: the end action. */
    public Action getDismissAction() {
        return onAnimationEnd;
    }

    /** A falling body's horizontal gravity. */
    public float getGravityX() {
        // Same value as getHorizontalAcceleration, which is the name FallingBodyHandler reads;
        // getGravityY likewise mirrors getVerticalAcceleration.
        return horizontalAcceleration;
    }

    /** A falling body's vertical gravity. */
    public float getGravityY() {
        return verticalAcceleration;
    }

    /** The new background picture of a ScaleBackground animation. */
    public String getImageUrl() {
        return newBackgroundImage;
    }

    /** A particle system's texture picture. */
    public String getTextureUrl() {
        return url;
    }

    /**
     * Checks the exact runtime class, so a subclass instance never equals an Animation, then
     * compares every field. Floats go through Float.compare, under which NaN equals NaN but 0.0f
     * and -0.0f differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Animation animation = (Animation) o;

        if (duration != animation.duration)
            return false;
        if (repeatCount != animation.repeatCount)
            return false;
        if (startDelay != animation.startDelay)
            return false;
        if (viewportWidth != animation.viewportWidth)
            return false;
        if (viewportHeight != animation.viewportHeight)
            return false;
        if (loop != animation.loop)
            return false;
        if (Float.compare(animation.verticalAcceleration, verticalAcceleration) != 0)
            return false;
        if (Float.compare(animation.horizontalAcceleration, horizontalAcceleration) != 0)
            return false;
        if (Float.compare(animation.friction, friction) != 0)
            return false;
        if (Float.compare(animation.restitution, restitution) != 0)
            return false;
        // Object fields are null-safe: two nulls match, a null against a value doesn't, and
        // otherwise the field's own equals decides.
        if (type != null ? !type.equals(animation.type) : animation.type != null)
            return false;
        if (target != null ? !target.equals(animation.target) : animation.target != null)
            return false;
        if (trigger != null ? !trigger.equals(animation.trigger) : animation.trigger != null)
            return false;
        if (timingFunction != null ? !timingFunction.equals(animation.timingFunction) : animation.timingFunction != null)
            return false;
        if (repeatMode != null ? !repeatMode.equals(animation.repeatMode) : animation.repeatMode != null)
            return false;
        if (onAnimationStart != null ? !onAnimationStart.equals(animation.onAnimationStart) : animation.onAnimationStart != null)
            return false;
        if (onAnimationEnd != null ? !onAnimationEnd.equals(animation.onAnimationEnd) : animation.onAnimationEnd != null)
            return false;
        if (description != null ? !description.equals(animation.description) : animation.description != null)
            return false;
        if (from != null ? !from.equals(animation.from) : animation.from != null)
            return false;
        if (to != null ? !to.equals(animation.to) : animation.to != null)
            return false;
        if (motionPath != null ? !motionPath.equals(animation.motionPath) : animation.motionPath != null)
            return false;
        if (boxPosition != null ? !boxPosition.equals(animation.boxPosition) : animation.boxPosition != null)
            return false;
        if (url != null ? !url.equals(animation.url) : animation.url != null)
            return false;
        if (newBackgroundImage != null ? !newBackgroundImage.equals(animation.newBackgroundImage) : animation.newBackgroundImage != null)
            return false;
        // mode is compared after the strings but still counts, so two entries that differ only in
        // mode are unequal.
        if (mode != animation.mode)
            return false;
        // This is the usual null-safe mismatch test negated, so it returns true only when
        // endPositionElement matches too.
        return !(endPositionElement != null ? !endPositionElement.equals(animation.endPositionElement) : animation.endPositionElement != null);

    }

    /**
     * Combines the same fields as equals with the usual multiply-by-31 chain; overflow just wraps,
     * which is harmless for a hash.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + duration;
        result = 31 * result + (target != null ? target.hashCode() : 0);
        result = 31 * result + (trigger != null ? trigger.hashCode() : 0);
        result = 31 * result + (timingFunction != null ? timingFunction.hashCode() : 0);
        result = 31 * result + repeatCount;
        result = 31 * result + (repeatMode != null ? repeatMode.hashCode() : 0);
        result = 31 * result + startDelay;
        result = 31 * result + (onAnimationStart != null ? onAnimationStart.hashCode() : 0);
        result = 31 * result + (onAnimationEnd != null ? onAnimationEnd.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (motionPath != null ? motionPath.hashCode() : 0);
        result = 31 * result + viewportWidth;
        result = 31 * result + viewportHeight;
        result = 31 * result + (boxPosition != null ? boxPosition.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (loop ? 1 : 0);
        // The test treats -0.0f as equal to +0.0f, so both hash to 0 even though equals tells them
        // apart. Unequal objects may share a hash, so the contract holds.
        result = 31 * result + (verticalAcceleration != +0.0f ? Float.floatToIntBits(verticalAcceleration) : 0);
        result = 31 * result + (horizontalAcceleration != +0.0f ? Float.floatToIntBits(horizontalAcceleration) : 0);
        result = 31 * result + (friction != +0.0f ? Float.floatToIntBits(friction) : 0);
        result = 31 * result + (restitution != +0.0f ? Float.floatToIntBits(restitution) : 0);
        result = 31 * result + (newBackgroundImage != null ? newBackgroundImage.hashCode() : 0);
        result = 31 * result + (endPositionElement != null ? endPositionElement.hashCode() : 0);
        result = 31 * result + mode;
        return result;
    }
}
