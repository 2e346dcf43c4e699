/*
 * Uses a RelativeLayout supplied by the caller as a mask layer. initView builds nothing, and show
 * and hide add that layout to the parent view at full size or remove it, with mIsShowing recording
 * whether it is attached.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.customlayer;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

public class CustomMaskLayer extends AbsPlayerMaskLayer {

    private AbsPlayerMaskPresenter mPresenter;

    public CustomMaskLayer(QYPlayerMaskLayerConfig config, ViewGroup parentView, RelativeLayout customParent){
        super(parentView, config);
        // The caller's layout takes the place of the layout that other layers inflate in initView,
        // and a null layout makes show do nothing.
        this.parentLayout = customParent;
    }

    @Override
    public void initView() {

    }

    @Override
    public Object getIView() {
        return this;
    }

    @Override
    public void show() {
        if (this.parentLayout == null) {
            return;
        }
        // Removes any attached copy first, because addView throws when the child already has a
        // parent.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(this.parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // mIsShowing turns true only after the layout is really added, so with no parent view
            // it stays false even after super.show.
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(this.parentLayout);
            mIsShowing = false;
        }
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }
}
