/*
 * Plays a mesh effect anchored on a view when the animation id is "Mesh" and the view's context is
 * an Activity, hiding the view when the mesh starts and dispatching the model's start and end
 * actions, when present, through the layer's callbacks.
 */
package animation.trigger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Animation;
import com.velreren.animation.widget.VortextView;

import com.velreren.animation.mesh.MeshBuilder;

/**
 * 支持对配置中aniamtionId的类型为Mesh的动画
 */
public class MeshTrigger implements AnimationTrigger {

    @Override
    public void trigger(final LayerPlayer layer, final Animation model, final View view) {
        // Any other id, or a context that is not an Activity, does nothing; a null id throws here,
        // and TriggerManager catches and logs it.
        String animationTag = "Mesh";
        // 判断动画id的类型
        if (model.getAnimationId().equals(animationTag) && (view.getContext() instanceof Activity)) {
            MeshBuilder config = MeshBuilder.create().setMeshType(1).setDuration(model.getDuration()).setAnchorView(view);
            VortextView.showMesh((Activity) view.getContext(), config, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (model.getEndAction() != null) {
                        layer.getCallbacks().dispatch(model.getEndAction());
                    }
                }

                // The view stays visible until the mesh actually starts, and nothing here makes it
                // visible again afterwards.
                @Override
                public void onAnimationStart(Animator animation) {
                    // 隐藏view
                    view.setVisibility(View.GONE);
                    // 触发开始动作
                    if (model.getStartAction() != null) {
                        layer.getCallbacks().dispatch(model.getStartAction());
                    }
                }
            });
        }
    }
}
