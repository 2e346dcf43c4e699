/*
 * Presenter for the library download mask. It binds itself to the layer, pulls the current
 * playback error from the video view's mask data source and passes it to the layer, and forwards
 * click events to an outside listener after hiding the layer. It also supplies the player style
 * that the layer uses to pick its success path. release both hides the layer and lets it
 * unregister its download callback.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.bigcoredownload;

import android.view.View;

import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

import org.teldetix.video.constants.PlayerStyle;

public class PridaViaDownloadPresenter extends AbsPlayerMaskPresenter<PridaViaDownloadContract.IPresenter>
        implements PridaViaDownloadContract.IPresenter {

    private QYVideoView mQYVideoView;
    private PridaViaDownloadContract.IView mExpandView;
    private IMaskLayerEventClickListener mClickListener;

    public PridaViaDownloadPresenter(AbsPlayerMaskLayer pridaViaDownloadView, QYVideoView qyVideoView) {
        maskLayer = PreconditionUtils.requireNonNull(pridaViaDownloadView, "PridaViaDownloadView cannot be null");
        mQYVideoView = PreconditionUtils.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        // Gives the layer its mPresenter and, because getIPresenter returns this, its
        // mExpandPresenter as well.
        maskLayer.setPresenter(this);
        if (maskLayer.getIView() instanceof PridaViaDownloadContract.IView) {
            mExpandView = (PridaViaDownloadContract.IView) maskLayer.getIView();
        }
    }

    @Override
    public PridaViaDownloadContract.IPresenter getIPresenter() {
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
    public void renderWithData() {
        IMaskLayerDataSource dataSource = mQYVideoView.getMaskLayerDataSource();
        if (mExpandView != null) {
            // The legacy error wins when both are present; the V2 error is passed as a new
            // PlayerErrorV2 built from the data source value. Nothing renders when neither exists.
            if (dataSource.getPlayerErrorData() != null) {
                mExpandView.renderWithData(dataSource.getPlayerErrorData());
            } else if (dataSource.getPlayerErrorV2Data() != null) {
                mExpandView.renderWithDataV2(new org.teldetix.video.data.PlayerErrorV2(dataSource.getPlayerErrorV2Data()));
            }
        }
    }

    @Override
    public void setClickListener(final IMaskLayerEventClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onClickEvent(int eventType) {
        // Every event, including back (1) and reload-done (13), hides the mask before the listener
        // is told.
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        if (mClickListener != null) {
            mClickListener.onClickEvent(eventType);
        }
    }

    @Override
    public void release() {
        // Hides without checking isShowing; the layer's own hide ignores a layer that is not
        // attached.
        if (maskLayer != null) {
            maskLayer.hide();
        }

        if (mExpandView != null) {
            // Lets the layer drop its download callback.
            mExpandView.release();
        }
    }

    @Override
    public PlayerStyle getPlayerStyle() {
        // Returns null when there is no video view, and the layer then takes its non-SIMPLE
        // success path.
        return mQYVideoView == null ? null : mQYVideoView.getPlayStyle();
    }

    @Override
    public boolean isEnableImmersive(View mPlayerLayerView) {
        if (null == mPlayerLayerView) {
            return false;
        }
        // Needs both the function config flag and ImmersiveCompat's check on the given view.
        return ((mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive()
                && ImmersiveCompat.isEnableImmersive(mPlayerLayerView)));
    }

    @Override
    public boolean isShowing() {
        if (maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

}
