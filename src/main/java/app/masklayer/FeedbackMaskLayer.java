/*
 * Error overlay variant that always ends in the feedback state: each show call runs the base
 * update and then shows the feedback button in place of retry. initViews binds the feedback button
 * after the base views so it exists before any show call.
 */
package app.masklayer;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;

import app.masklayer2.MaskLayerHost;

import app.player2.PlayerError2;

import org.teldetix.video.data.PlayerError;

public class FeedbackMaskLayer extends BaseMaskLayer {

    public FeedbackMaskLayer(ViewGroup parentView, QYPlayerMaskLayerConfig maskLayerConfig, MaskLayerHost maskLayerHost) {
        super(parentView, maskLayerConfig, maskLayerHost);
    }

    @Override
    public void showErrorInfo(PlayerError2 errorInfo) {
        super.showErrorInfo(errorInfo);
        // False marks feedback as shown by default rather than because retries ran out.
        showFeedbackButton(false);
    }

    @Override
    public void showPlayerError(PlayerError playerError) {
        super.showPlayerError(playerError);
        showFeedbackButton(false);
    }

    @Override
    public void showErrorDesc(String descID, String errorCode) {
        super.showErrorDesc(descID, errorCode);
        showFeedbackButton(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        initFeedbackButton();
    }
}
