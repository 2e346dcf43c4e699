/*
 * Presenter for the custom layer. It binds itself to the layer, forwards show, hide and isShowing
 * to the layer, and answers immersive queries from the player config; it renders no data and
 * handles no clicks.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.customlayer;

import android.view.View;

import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.velreren.baselib.cutout.ImmersiveCompat;

public class CustomMaskPresenter extends AbsPlayerMaskPresenter {

    private QYVideoView mQYVideoView;

    public CustomMaskPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView qyVideoView){
        // Both constructor arguments go through PreconditionUtils.requireNonNull with a message.
        this.maskLayer = PreconditionUtils.requireNonNull(maskLayer, "AbsPlayerMaskLayer cannot be null");
        this.mQYVideoView = PreconditionUtils.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);
    }

    @Override
    public Object getIPresenter() {
        return this;
    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }

    @Override
    public void hide() {
        if (maskLayer != null) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public boolean isEnableImmersive(View anchor) {
        if (anchor == null) {
            return false;
        }
        // Both the player's function config and ImmersiveCompat must allow immersive mode for the
        // given anchor.
        return mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive() && ImmersiveCompat
            .isEnableImmersive(anchor);
    }
}
