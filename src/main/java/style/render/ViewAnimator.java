/*
 * Declares view animation steps that a style renderer can drive. There are paired enter and exit
 * calls in three forms, plain, scale and fade, two queries that report whether an enter or exit is
 * running, and a reset. Every call receives the renderer, the view, its layout params and the
 * render parameters. The bound on VR requires a renderer for V or for a supertype of V, so one
 * written for View can animate any of its subclasses.
 */
package style.render;

import android.view.View;
import android.view.ViewGroup;

public interface ViewAnimator {

    public <VR extends ViewStyleSetRender<? super V>, V extends View> void animateIn(VR vStyleRender, V v, ViewGroup.LayoutParams layoutParams, RenderParams baseStyleRender);

    public <VR extends ViewStyleSetRender<? super V>, V extends View> void animateOut(VR vStyleRender, V v, ViewGroup.LayoutParams layoutParams, RenderParams baseStyleRender);

    public <VR extends ViewStyleSetRender<? super V>, V extends View> boolean isAnimatingIn(VR vStyleRender, V v, ViewGroup.LayoutParams layoutParams, RenderParams baseStyleRender);

    public <VR extends ViewStyleSetRender<? super V>, V extends View> void scaleIn(VR vStyleRender, V v, ViewGroup.LayoutParams layoutParams, RenderParams baseStyleRender);

    public <VR extends ViewStyleSetRender<? super V>, V extends View> void scaleOut(VR vStyleRender, V v, ViewGroup.LayoutParams layoutParams, RenderParams baseStyleRender);

    public <VR extends ViewStyleSetRender<? super V>, V extends View> boolean isAnimatingOut(VR vStyleRender, V v, ViewGroup.LayoutParams layoutParams, RenderParams baseStyleRender);

    public <VR extends ViewStyleSetRender<? super V>, V extends View> void fadeIn(VR vStyleRender, V v, ViewGroup.LayoutParams layoutParams, RenderParams baseStyleRender);

    public <VR extends ViewStyleSetRender<? super V>, V extends View> void fadeOut(VR vStyleRender, V v, ViewGroup.LayoutParams layoutParams, RenderParams baseStyleRender);

    public <VR extends ViewStyleSetRender<? super V>, V extends View> void reset(VR vStyleRender, V v, ViewGroup.LayoutParams layoutParams, RenderParams baseStyleRender);

}
