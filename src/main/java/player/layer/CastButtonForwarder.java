/*
 * Forwards mask-layer calls from the player: cast-button visibility goes only to an
 * EvdeRexInfoLayer, and attachView goes to vipMaskCallback when one is set.
 */
package player.layer;

import android.view.View;
import android.widget.RelativeLayout;

import app.masklayer2.AbsPlayerMaskLayer;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;

/**
 * 投屏按钮显示转发
 *
 */
public class CastButtonForwarder extends PlayerVipView {

    public CastButtonForwarder(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        super(maskLayer, videoView);
    }

    public void setCastVisible(boolean visible) {
        // Only EvdeRexInfoLayer has this button. For any other layer, or no layer, the call does
        // nothing.
        if (this.layer != null && this.layer instanceof EvdeRexInfoLayer) {
            EvdeRexInfoLayer vip = (EvdeRexInfoLayer) this.layer;
            vip.updateCastButton(visible);
        }
    }

    @Override
    public void attachView(View view, RelativeLayout.LayoutParams param) {
        // With no callback set, the view is not attached anywhere.
        if (vipMaskCallback != null) {
            vipMaskCallback.attachView(view, param);
        }
    }
}
