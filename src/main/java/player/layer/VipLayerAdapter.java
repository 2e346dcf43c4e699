/*
 * Forwards attachView to vipMaskCallback when one is set. It routes cast-button visibility to the
 * wrapped layer, which acts on it only when it is a PlayerCommonVipLayer; a null or other layer
 * ignores the call.
 */
package player.layer;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import app.masklayer2.AbsPlayerMaskLayer;

public class VipLayerAdapter extends PlayerVipView {

    public VipLayerAdapter(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        super(layer, videoView);
    }

    public void setCastButtonVisible(boolean visible) {
        if (layer == null) {
            return;
        }

        if (layer instanceof PlayerCommonVipLayer) {
            ((PlayerCommonVipLayer) layer).setCastButtonVisible(visible);
        }
    }

    @Override
    public void attachView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (vipMaskCallback != null) {
            vipMaskCallback.attachView(view, layoutParams);
        }
    }
}
