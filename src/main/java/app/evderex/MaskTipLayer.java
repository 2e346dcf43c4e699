/*
 * Mask layer that shows a text tip with a retry button. showTip replaces the code text only when
 * the title is non-empty, so an empty title keeps the previous text. Each call also re-binds the
 * retry button so that clicking it shows the network tip.
 */
package app.evderex;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import app.masklayer.BaseMaskLayer;

public class MaskTipLayer extends BaseMaskLayer {

    public MaskTipLayer(ViewGroup parent, QYPlayerMaskLayerConfig config) {
        super(parent, config, null);
    }

    public void showTip(String title) {
        if (!TextUtils.isEmpty(title) && codeText != null) {
            codeText.setText(title);
        }
        initRetryButton();
        showRetryButton();
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNetworkTip();
                }
            });
        }
    }
}
