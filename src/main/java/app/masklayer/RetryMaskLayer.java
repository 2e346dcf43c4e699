/*
 * Error overlay variant that offers retry: each show call runs the base update and then shows the
 * retry button while the retry limit has not been reached. initViews binds the retry button's
 * click handler after the base views are inflated.
 */
package app.masklayer;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;

import app.masklayer2.MaskLayerHost;

import app.player2.PlayerError2;

import org.teldetix.video.data.PlayerError;

public class RetryMaskLayer extends BaseMaskLayer {

    public RetryMaskLayer(ViewGroup parentView, QYPlayerMaskLayerConfig maskLayerConfig, MaskLayerHost maskLayerHost) {
        super(parentView, maskLayerConfig, maskLayerHost);
    }

    @Override
    public void showErrorInfo(PlayerError2 errorInfo) {
        super.showErrorInfo(errorInfo);
        showRetryButton();
    }

    @Override
    public void showPlayerError(PlayerError playerError) {
        super.showPlayerError(playerError);
        showRetryButton();
    }

    @Override
    public void showErrorDesc(String descID, String errorCode) {
        super.showErrorDesc(descID, errorCode);
        showRetryButton();
    }

    @Override
    public void initViews() {
        super.initViews();
        initRetryButton();
    }
}
