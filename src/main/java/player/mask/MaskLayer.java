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
     * Fields mLayoutContainer, mParentView and mAttached come from the superclass. A null
     * container makes refresh do nothing until attachTo supplies one.
     */
    public MaskLayer(QYPlayerMaskLayerConfig config, ViewGroup viewParent, RelativeLayout layoutContainer) {
        super(viewParent, config);
        mLayoutContainer = layoutContainer;
    }

    @Override
    public void setDelegate(MaskLayerWrapper listener) {
        mPlayerMaskLayerListener = listener;
    }

    @Override
    public void refresh() {
        if (mLayoutContainer == null) {
            return;
        }
        // Detach first so the container is never added to a parent while it still has one, which
        // addView rejects.
        prepareView();
        super.refresh();
        if (mParentView != null) {
            mParentView.addView(mLayoutContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAttached = true;
        }
    }

    @Override
    public void attachTo(ViewGroup parent, RelativeLayout layoutContainer) {
        // A null parent leaves the current parent and container unchanged. A null layoutContainer
        // keeps the existing container.
        if (parent == null) {
            return;
        } else if (mParentView != null) {
            mParentView.removeView(mLayoutContainer);
            if (mRootView != null) {
                mParentView.removeView(mRootView);
            }
        }
        if (layoutContainer != null) {
            mLayoutContainer = layoutContainer;
        }
        mParentView = parent;
    }

    @Override
    public Object createView() {
        return this;
    }

    @Override
    public void prepareView() {
        if (mParentView != null && mAttached) {
            mParentView.removeView(mLayoutContainer);
            mAttached = false;
        }
    }

    @Override
    public void initViews() {

    }

    /**
     * True only between a refresh that added the container and the next prepareView.
     */
    @Override
    public boolean isDisplayable() {
        return mAttached;
    }
}
