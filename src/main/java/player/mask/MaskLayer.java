/*
 * Mask layer that places a RelativeLayout container into a parent view. attachTo records the
 * parent and can swap the container. refresh first removes any earlier copy through prepareView,
 * then runs the superclass refresh, then adds the container to fill the parent. The attached flag
 * tracks whether the container is currently added, and isDisplayable reports it.
 */
package player.mask;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;

/**
 * 扩展蒙层，适配蒙层接口
 */
public class MaskLayer extends AbsPlayerMaskLayer {
    private MaskLayerWrapper mPlayerMaskLayerListener;

    /**
     * Fields layoutContainer, parentView and attached come from the superclass. A null
     * container makes refresh do nothing until attachTo supplies one.
     */
    public MaskLayer(QYPlayerMaskLayerConfig config, ViewGroup viewParent, RelativeLayout layoutContainer) {
        super(viewParent, config);
        this.layoutContainer = layoutContainer;
    }

    @Override
    public void setDelegate(MaskLayerWrapper listener) {
        mPlayerMaskLayerListener = listener;
    }

    @Override
    public void refresh() {
        if (layoutContainer == null) {
            return;
        }
        // Removing first keeps the container from being added twice; addView on a view that
        // already has a parent throws IllegalStateException.
        prepareView();
        super.refresh();
        if (parentView != null) {
            parentView.addView(layoutContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
        }
    }

    @Override
    public void attachTo(ViewGroup parent, RelativeLayout layoutContainer) {
        if (parent == null) {
            return;
        } else if (parentView != null) {
            // The old parent's children are removed before switching, so the container and root
            // view never sit in two parents.
            parentView.removeView(this.layoutContainer);
            if (rootView != null) {
                parentView.removeView(rootView);
            }
        }
        // A null container argument keeps the current container.
        if (layoutContainer != null) {
            this.layoutContainer = layoutContainer;
        }
        parentView = parent;
    }

    @Override
    public Object createView() {
        // The layer itself serves as its view object.
        return this;
    }

    @Override
    public void prepareView() {
        if (parentView != null && attached) {
            parentView.removeView(layoutContainer);
            attached = false;
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public boolean isDisplayable() {
        return attached;
    }
}
