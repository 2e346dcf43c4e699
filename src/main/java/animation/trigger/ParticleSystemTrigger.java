/*
 * Starts a particle system inside a ParticleSystemView when the animation id is "ParticleSystem".
 * trigger sets the texture and particle size at once, then posts a layout step to the view so the
 * emitter can be sized from the view's width and height. layoutParticles reads the shared
 * particleSystem field, picks one of two fixed ParticleConfig presets from the model's mode, sets
 * the emitter and starts it.
 */
package animation.trigger;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.velreren.animation.layer.CallbackRegistry;
import com.velreren.animation.layer.LayerManager;
import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Animation;
import com.velreren.animation.particle_system.ParticleConfig;
import com.velreren.animation.particle_system.ParticleSystem;
import com.velreren.animation.particle_system.ParticleSystemView;

import res.Drawables;

/**
 * 粒子系统动画
 * 识别的为 "ParticleSystem"
 */
public class ParticleSystemTrigger implements AnimationTrigger {
    /**
     * This field is overwritten on each trigger. The posted layout step sets it again from its
     * own view before use, so each trigger lays out its own system.
     */
    public ParticleSystem particleSystem;

    /**
     * Preset for every mode other than 1, built fresh on each call, with each start pair equal to
     * its end pair.
     */
    private ParticleConfig createSmallParticleConfig() {
        ParticleConfig config = new ParticleConfig();
        config.lifetime.set(3000f, 100f);
        config.startSize.set(56f, 28f);
        config.endSize.set(56f, 28f);
        config.startSpeed.set(30f, 20f);
        config.endSpeed.set(30f, 20f);
        config.startAngle.set(270f, 30f);
        config.endAngle.set(270f, 30f);
        config.startScale.set(0.22f, 0.2f);
        config.endScale.set(0.22f, 0.2f);
        config.startAlpha.set(0.25f, 0.15f);
        config.endAlpha.set(0.25f, 0.15f);
        config.startRed.set(0.7f, 0.05f);
        config.endRed.set(0.7f, 0.05f);
        config.startGreen.set(0.8f, 0.05f);
        config.endGreen.set(0.8f, 0.05f);
        config.startBlue.set(0.8f, 0.05f);
        config.endBlue.set(0.8f, 0.05f);
        return config;
    }

    /**
     * Preset for mode 1: scale goes from (0.05, 0.06) to (0.3, 0.2), alpha from (0.5, 0.5) to (1,
     * 0.1) and size from (200, 5) to (220, 5), with speed and angle all zero.
     */
    private ParticleConfig createLargeParticleConfig() {
        ParticleConfig config = new ParticleConfig();
        config.lifetime.set(8000f, 5000f);
        config.startSize.set(200f, 5f);
        config.endSize.set(220f, 5f);
        config.startSpeed.set(0f, 0f);
        config.endSpeed.set(0f, 0f);
        config.startAngle.set(0f, 0f);
        config.endAngle.set(0f, 0f);
        config.startScale.set(0.05f, 0.06f);
        config.endScale.set(0.3f, 0.2f);
        config.startAlpha.set(0.5f, 0.5f);
        config.endAlpha.set(1f, 0.1f);
        config.startRed.set(0.7f, 0.05f);
        config.endRed.set(0.7f, 0.05f);
        config.startGreen.set(0.8f, 0.05f);
        config.endGreen.set(0.8f, 0.05f);
        config.startBlue.set(0.8f, 0.05f);
        config.endBlue.set(0.8f, 0.05f);
        return config;
    }

    @Override
    public void trigger(final LayerPlayer layer, final Animation model, View view) {
        String animationTag = "ParticleSystem";
        // 判断动画id的类型
        if (!animationTag.equals(model.getAnimationId())) {
            return;
        }

        // Any other view type throws ClassCastException here, which TriggerManager catches and
        // logs.
        final ParticleSystemView particleSystemView = ((ParticleSystemView) view);
        particleSystem = particleSystemView.getParticleSystem();
        // Without a texture URL the bundled drawable is used, and it has to be a BitmapDrawable
        // for the cast to work.
        if (model.getTextureUrl() == null) {
            Drawable drawable = view.getContext().getResources().getDrawable(Drawables.particleTexture);
            particleSystem.setTexture(((BitmapDrawable) drawable).getBitmap());
        } else {
            // 通过引擎加载纹理图片
            LayerManager.getInstance().getEngine().loadImage(view.getContext(), model.getTextureUrl(), new CallbackRegistry.ImageCallback() {
            });
        }

        particleSystem.setParticleSize(64.0f);
        final int mode = model.getMode();
        // The step runs later from the view's message queue, normally after layout, so the sizes
        // read are not the zeros of an unmeasured view.
        particleSystemView.post(new Runnable() {
            @Override
            public void run() {
                int viewWidth = particleSystemView.getWidth();
                int viewHeight = particleSystemView.getHeight();
                particleSystem = particleSystemView.getParticleSystem();
                layoutParticles(mode, viewWidth, viewHeight);
            }
        });

    }

    /**
     * Example: a 500x300 view in mode 1 gets emitter range (250, 0, 150, 0), emit mode 0 and rate
     * 38; any other mode gets (500, 600, 300, 360), emit mode 1 and rate 9.
     */
    private void layoutParticles(int mode, int viewWidth, int viewHeight) {
        if (mode != 1) {
            particleSystem.setEmitMode(1);
            particleSystem.setEmissionRate(9.0f);
            particleSystem.setConfig(createSmallParticleConfig());
            particleSystem.setEmitterRange(viewWidth, (int) (viewWidth * 1.2), viewHeight, (int) (viewHeight * 1.2));
        } else {
            particleSystem.setEmitMode(0);
            particleSystem.setEmissionRate(38.0f);
            particleSystem.setConfig(createLargeParticleConfig());
            particleSystem.setEmitterRange(viewWidth / 2, 0, viewHeight / 2, 0);
        }
        particleSystem.start();
    }

}
