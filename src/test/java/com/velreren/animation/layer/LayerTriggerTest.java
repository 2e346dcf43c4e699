package com.velreren.animation.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.animation.layer.model.Action;
import com.velreren.animation.layer.model.Animation;
import com.velreren.animation.layer.model.Layer;
import com.velreren.animation.particle_system.ParticleSystemView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import animation.trigger.ParticleExplosionTrigger;
import animation.trigger.ParticleSystemTrigger;

/** Layer animations: an event runs the layer's onEvent animations aimed at it, by their type's trigger, on their view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayerTriggerTest {

    private static Animation animation(String type, String trigger, String target) {
        Animation animation = new Animation();
        animation.setType(type);
        animation.setTrigger(trigger);
        animation.setTarget(target);
        return animation;
    }

    @Test
    public void anEventRunsOnlyTheOnEventAnimationsAimedAtIt() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(app);
        View star = new View(app);
        star.setId(12);
        container.addView(star);
        View moon = new View(app);
        moon.setId(13);
        container.addView(moon);
        Animation hit = animation("Probe", "onEvent", "12");
        Layer layer = new Layer();
        layer.setAnimations(Arrays.asList(hit, animation("Probe", "onEvent", "13"),
                animation("Probe", "onDismiss", "12")));
        LayerPlayer player = new LayerPlayer(app);
        List<Animation> ran = new ArrayList<>();
        List<View> on = new ArrayList<>();
        player.getAnimationEngine().register("Probe", (p, a, v) -> { ran.add(a); on.add(v); });
        player.showLayer(container, layer);

        assertTrue(player.getAnimationEngine().onEvent("12"));

        assertEquals(1, ran.size());
        assertSame(hit, ran.get(0));
        assertSame(star, on.get(0));
    }

    @Test
    public void twoParticleAnimationsEachStartTheirOwnSystem() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(screen);
        ParticleSystemView first = new ParticleSystemView(screen);
        container.addView(first);
        ParticleSystemView second = new ParticleSystemView(screen);
        container.addView(second);
        screen.setContentView(container);
        Animation particles = animation("ParticleSystem", "onEvent", "1");
        particles.setUrl("http://127.0.0.1:9/texture.png");
        ParticleSystemTrigger trigger = new ParticleSystemTrigger();
        trigger.trigger(null, particles, first);
        trigger.trigger(null, particles, second);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.getParticleSystem().isRunning());
        assertTrue(second.getParticleSystem().isRunning());
    }

    @Test
    public void anExplosionRunsItsEndActionWhenItEnds() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View target = new View(screen);
        screen.setContentView(target, new ViewGroup.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        Action start = new Action();
        start.setType("start");
        Action end = new Action();
        end.setType("end");
        Animation explosion = animation("ParticleExplosion", "onEvent", "1");
        explosion.setOnAnimationStart(start);
        explosion.setOnAnimationEnd(end);
        LayerPlayer player = new LayerPlayer(screen);
        List<String> ran = new ArrayList<>();
        player.getCallbacks().register("start", params -> ran.add("start"));
        player.getCallbacks().register("end", params -> ran.add("end"));
        new ParticleExplosionTrigger().trigger(player, explosion, target);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("end", ran.get(ran.size() - 1));
    }
}
