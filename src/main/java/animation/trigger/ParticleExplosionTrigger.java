/*
 * Runs ExplosionHelper's explosion effect on a view when the animation id is "ParticleExplosion",
 * dispatching the model's start action when the effect starts and, when it ends, hiding the view
 * before dispatching the end action.
 */
package animation.trigger;

import android.animation.Animator;
import android.view.View;

import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Action;
import com.velreren.animation.layer.model.Animation;

import view.explosion.ExplosionHelper;

/**
 * 粒子爆炸动画的触发
 * 识别的标识为"ParticleExplosion"
 * 实现功能为粒子爆炸效果
 */
public class ParticleExplosionTrigger implements AnimationTrigger {

    @Override
    public void trigger(final LayerPlayer layer, final Animation model, final View view) {
        String animationTag = "ParticleExplosion";
        // 判断动画id的类型
        if (!animationTag.equals(model.getAnimationId())) {
            // Comparing from the constant side means a null id just returns here.
            return;
        }

        // 执行爆炸动画，开始和结束时回调动作
        ExplosionHelper.explode(view, new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                Action onStart = model.getStartAction();
                // Unlike MeshTrigger there is no null check, so a missing start or end action is
                // passed to dispatch as null.
                layer.getCallbacks().dispatch(onStart);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                Action onEnd = model.getEndAction();
                layer.getCallbacks().dispatch(onEnd);

            }
        });
    }
}
