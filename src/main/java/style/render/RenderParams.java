package style.render;

import com.velreren.qyui.style.StyleSet;

/**
 * One render request: the style set to apply, the mode whose steps apply it, and the size of the
 * container the view is laid out in.
 */
public class RenderParams {

    private final StyleSet styleSet;
    private final ViewAnimator layoutSetter;
    private final int containerViewWidth;
    private final int containerViewHeight;

    public RenderParams(StyleSet styleSet, ViewAnimator layoutSetter, int containerViewWidth, int containerViewHeight) {
        this.styleSet = styleSet;
        this.layoutSetter = layoutSetter;
        this.containerViewWidth = containerViewWidth;
        this.containerViewHeight = containerViewHeight;
    }

    public StyleSet getStyleSet() {
        return styleSet;
    }

    public ViewAnimator getLayoutSetter() {
        return layoutSetter;
    }

    public int getContainerViewWidth() {
        return containerViewWidth;
    }

    public int getContainerViewHeight() {
        return containerViewHeight;
    }
}
